package database

/** The DAO accessors under the name the app manager uses. */
typealias DaoProvider = db.DatabaseProvider
