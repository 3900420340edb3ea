package app.appmanager;

/**
 * An action run later by TaskRunner.
 */
public interface AppAction {
    void perform();
}
