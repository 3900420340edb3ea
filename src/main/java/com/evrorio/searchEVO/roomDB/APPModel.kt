package com.evrorio.searchEVO.roomDB

import androidx.room.Entity
import androidx.room.Index

/**
 * An installed app (one row per package and user). State bits: 0x10 shown in results, 0x20 pinned
 * to the quick view, 0x40 shown among the recent apps.
 */
@Entity(indices = [Index(value = ["feature"], unique = true)])
class APPModel : UsageModel() {
    /** Setting the name also sets its pinyin and initials. */
    var name: String = ""
        set(value) {
            field = value
            pinyin = pinyinOf(value)
            initials = initialsOf(value)
        }
    var pinyin: String = ""
    var initials: String = ""
    var pkgName: String = ""
    var userId: Int = 0
    var lastUsageTime: Long = 0

    var packageName: String
        get() = pkgName
        set(value) {
            pkgName = value
        }

    val pkg: String
        get() = pkgName

    var lastTimeUsed: Long
        get() = lastUsageTime
        set(value) {
            lastUsageTime = value
        }
}
