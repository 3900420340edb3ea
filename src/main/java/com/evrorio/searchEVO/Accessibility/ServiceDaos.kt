package com.evrorio.searchEVO.accessibility

import dao.SearchDao

/** The search-engine DAO of the Room database, for the service's automation requests. */
fun searchDao(): SearchDao = db.DatabaseProvider.searchDao()
