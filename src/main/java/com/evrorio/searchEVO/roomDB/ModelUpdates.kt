package com.evrorio.searchEVO.roomDB

import db.DatabaseProvider

/**
 * Writes rows of any table of [DataBase] through the DAO of the row's type. After an insert the
 * model carries its new id.
 */
object ModelUpdates {
    suspend fun updateApp(model: APPModel): Int = DatabaseProvider.appDao().update(model)

    suspend fun updateShortcut(model: ShortcutsModel): Int = DatabaseProvider.shortcutDao().update(model)

    suspend fun updateContact(model: ContactModel): Int = DatabaseProvider.contactDao().update(model)

    /** Inserts the models; returns their new row ids in the same order. */
    suspend fun insert(vararg models: UsageModel): List<Long> = models.map { model ->
        val id = when (model) {
            is APPModel -> DatabaseProvider.appDao().insert(model)
            is ShortcutsModel -> DatabaseProvider.shortcutDao().insert(model)
            is SearchModel -> DatabaseProvider.searchDao().insert(model)
            is ContactModel -> DatabaseProvider.contactDao().insert(model)
            is HistoryModel -> DatabaseProvider.historyDao().insert(model)
            is PinModel -> DatabaseProvider.pinDao().insert(model)
            else -> throw IllegalArgumentException("not a table of DataBase: " + model.javaClass.name)
        }
        model.id = id.toInt()
        id
    }

    /** Updates the models' rows (matched by id); returns the number of rows changed. */
    suspend fun update(vararg models: UsageModel): Int = models.sumOf { model ->
        when (model) {
            is APPModel -> DatabaseProvider.appDao().update(model)
            is ShortcutsModel -> DatabaseProvider.shortcutDao().update(model)
            is SearchModel -> DatabaseProvider.searchDao().update(model)
            is ContactModel -> DatabaseProvider.contactDao().update(model)
            is HistoryModel -> DatabaseProvider.historyDao().update(model)
            is PinModel -> DatabaseProvider.pinDao().update(model)
            else -> throw IllegalArgumentException("not a table of DataBase: " + model.javaClass.name)
        }
    }
}
