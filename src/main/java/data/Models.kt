package data

import com.evrorio.searchEVO.roomDB.APPModel
import com.evrorio.searchEVO.roomDB.ContactModel
import com.evrorio.searchEVO.roomDB.SearchModel
import com.evrorio.searchEVO.roomDB.ShortcutsModel
import com.evrorio.searchEVO.roomDB.UsageModel

/** The Room entities under the names the other versions' screens import them by. */
typealias AppModel = UsageModel
typealias SearchItem = SearchModel
typealias ShortcutModel = ShortcutsModel
typealias ContactItem = ContactModel
typealias AppUsageRecord = APPModel
