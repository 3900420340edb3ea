package app.camera;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Orderings used when filling the quick-view rows.
 */
public class SortOrders {
    /**
     * Most recently used first.
     */
    public static final Comparator<UsageStats> USAGE_STATS =
            (a, b) -> Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
}
