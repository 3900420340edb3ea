package common

/** The DAO accessors under the name the shortcut screen uses. */
typealias CoroutineUtils = db.DatabaseProvider
