package data

/** The DAO accessors under the name the quick view uses. */
typealias CoroutineUtils = db.DatabaseProvider
