package model

import com.evrorio.searchEVO.roomDB.APPModel
import com.evrorio.searchEVO.roomDB.ShortcutsModel

/** The Room entities under the names the app manager imports them by. */
typealias AppUsageRecord = APPModel
typealias ShortcutRecord = ShortcutsModel
