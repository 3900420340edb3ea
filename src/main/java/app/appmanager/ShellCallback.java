package app.appmanager;

/**
 * Receives the standard output of a command run by CommonUtils.runAsRoot ("" when it failed).
 */
public interface ShellCallback {
    void onResult(String result);
}
