package repository

import dao.AppUsageRepository

/** The app DAO of the Room database, which keeps each app's last usage time. */
fun usageRepository(): AppUsageRepository = db.DatabaseProvider.appDao()
