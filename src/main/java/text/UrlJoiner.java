package text;

/**
 * Joins two parts of a URL, e.g. a scheme prefix and the rest.
 */
public class UrlJoiner {

    public static String join(String first, String second) {
        return first + second;
    }
}
