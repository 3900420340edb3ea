package common

import dao.SearchDao

/** The search-engine DAO of the Room database. */
fun searchDao(): SearchDao = db.DatabaseProvider.searchDao()
