package com.evrorio.searchEVO.roomDB

import androidx.room.Entity
import androidx.room.Index

/** A searched text (keyword) and when it was last searched (`date`, ms). */
@Entity(indices = [Index(value = ["feature"], unique = true)])
class HistoryModel : UsageModel() {
    /** Setting the content also sets its pinyin and initials. */
    var content: String = ""
        set(value) {
            field = value
            pinyin = pinyinOf(value)
            initials = initialsOf(value)
        }
    var pinyin: String = ""
    var initials: String = ""
    var date: Long = 0
}
