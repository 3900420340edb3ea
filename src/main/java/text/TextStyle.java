package text;

/** Plain-text styles for titles that settings pages build. */
public final class TextStyle {
    private TextStyle() {
    }

    /** The text set off as a label in front of a value: "Size: ". */
    public static String highlight(String text) {
        return text + ": ";
    }
}
