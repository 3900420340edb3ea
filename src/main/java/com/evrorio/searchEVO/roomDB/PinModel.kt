package com.evrorio.searchEVO.roomDB

import androidx.room.Entity

/** A pinned text. */
@Entity
class PinModel : UsageModel() {
    /** Setting the content also sets its pinyin and initials. */
    var content: String = ""
        set(value) {
            field = value
            pinyin = pinyinOf(value)
            initials = initialsOf(value)
        }
    var pinyin: String = ""
    var initials: String = ""
}
