package core

import dao.AppUsageRepository
import dao.HistoryDao
import dao.SearchDao

/** The DAOs the edge window looks items up in, by the feature an edge entry keeps. */
val appUsageRepository: AppUsageRepository
    get() = db.DatabaseProvider.appDao()

/** Searched keywords. */
val textRepository: HistoryDao
    get() = db.DatabaseProvider.historyDao()

val searchDao: SearchDao
    get() = db.DatabaseProvider.searchDao()

val otherRepository: OtherRepository
    get() = OtherRepository
