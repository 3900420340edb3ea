package action

/** The app's action names (actions.ActionEvent) under the name EdgeActivity imports. */
typealias ActionEvent = actions.ActionEvent
