package callbacks;

import android.widget.TextView;

import java.util.Comparator;

/**
 * Orders of screen-content items: ROW_ORDER top to bottom, the others left to right inside a row.
 */
public final class SelectionOrder {
    public static final Comparator<TextView> ROW_ORDER = new Comparator<TextView>() {
        @Override
        public int compare(TextView a, TextView b) {
            return Float.compare(a.getY(), b.getY());
        }
    };
    public static final Comparator<TextView> LEFT_TO_RIGHT = new Comparator<TextView>() {
        @Override
        public int compare(TextView a, TextView b) {
            return Float.compare(a.getX(), b.getX());
        }
    };
    public static final Comparator<TextView> LAST_ROW_LEFT_TO_RIGHT = LEFT_TO_RIGHT;

    private SelectionOrder() {
    }
}
