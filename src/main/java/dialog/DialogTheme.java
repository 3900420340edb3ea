package dialog;

/**
 * How a ChoiceDialog is presented. Only the default (a centred modal dialog) is used.
 */
public enum DialogTheme {
    DEFAULT
}
