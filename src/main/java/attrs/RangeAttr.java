/*
 * Reads the range from the registry's RangeQuirk, or stores null when the registry has no such
 * quirk.
 */
package attrs;

import android.util.Range;

import quirk.RangeQuirk;
import registry.QuirkRegistry;

public class RangeAttr {
    public final Range<Integer> range;

    public RangeAttr(QuirkRegistry quirks) {
        RangeQuirk rangeQuirk = quirks.get(RangeQuirk.class);
        this.range = rangeQuirk == null ? null : rangeQuirk.range;
    }
}
