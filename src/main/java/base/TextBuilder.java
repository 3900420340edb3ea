package base;

/** Starts a StringBuilder holding the given text. */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder from(String text) {
        return new StringBuilder(text);
    }
}
