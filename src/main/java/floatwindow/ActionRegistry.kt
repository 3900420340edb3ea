package floatwindow

/** The one registry of the app's own windows (corner.ActionRegistry) under the name EdgeActivity imports. */
typealias ActionRegistry = corner.ActionRegistry
