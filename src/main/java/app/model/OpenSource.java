package app.model;

/**
 * Which part of a result row started an action: a tap on the row, a long press, a swipe, a drag,
 * or one of the three row buttons (buttonsContainerLl0, Ll1, Ll2).
 */
public enum OpenSource {
    CLICK,
    LONG_CLICK,
    SWIPE,
    DRAG,
    BUTTON_0,
    BUTTON_1,
    BUTTON_2
}
