package event

/** The app's action names (actions.ActionEvent) under the name CornerActivity imports. */
typealias ActionEvent = actions.ActionEvent
