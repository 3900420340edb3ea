package actions

import com.evrorio.searchEVO.add.ShortcutAddActivity
import com.evrorio.searchEVO.roomDB.ShortcutsModel
import db.DatabaseProvider

/** The Room shortcut row the shortcut screen edits (its `shortcutId`), or null. */
suspend fun queryShortcut(activity: ShortcutAddActivity): ShortcutsModel? =
    DatabaseProvider.shortcutDao().getById(activity.shortcutId)

suspend fun queryShortcutById(activity: ShortcutAddActivity): ShortcutsModel? =
    DatabaseProvider.shortcutDao().getById(activity.shortcutId)

/**
 * Stores the edited shortcut: updates its row when the screen edits a stored one, else inserts it
 * and keeps the new id on the screen, so a second save updates that row.
 */
suspend fun updateShortcut(activity: ShortcutAddActivity, shortcut: ShortcutsModel) {
    val dao = DatabaseProvider.shortcutDao()
    if (activity.shortcutId > -1) {
        shortcut.id = activity.shortcutId
        dao.update(shortcut)
    } else {
        activity.shortcutId = dao.insert(shortcut).toInt()
        shortcut.id = activity.shortcutId
    }
}

/** Deletes the shortcut the screen edits. */
suspend fun deleteShortcut(activity: ShortcutAddActivity) {
    DatabaseProvider.shortcutDao().deleteById(activity.shortcutId)
}
