/*
 * Holds a text with an integer kind, and toString shows the text only when the kind is 1.
 */
package attrs;

public class TypedText {
    public final int kind;
    public final String text;

    public TypedText(String text, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.text = text;
            return;
        }
        this.text = text;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return this.text;
            // Any other kind prints Object's default class-and-hash form instead of the text.
            default:
                return super.toString();
        }
    }
}
