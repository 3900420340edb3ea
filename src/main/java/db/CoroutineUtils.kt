package db

/** The DAO accessors under the name the item chooser uses. */
typealias CoroutineUtils = DatabaseProvider
