package config;

/** Process-wide flags set once in EvoApplication. */
public final class AppFlags {
    public static int mode;

    private AppFlags() {
    }
}
