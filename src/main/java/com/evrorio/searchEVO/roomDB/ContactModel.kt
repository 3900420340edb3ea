package com.evrorio.searchEVO.roomDB

import androidx.room.Entity
import androidx.room.Index

/**
 * A phone contact (`rawId` is its contacts-provider id). State bit 1: pinned to the quick view.
 */
@Entity(indices = [Index(value = ["feature"], unique = true)])
class ContactModel : UsageModel() {
    /** Setting the name also sets its pinyin and initials. */
    var name: String = ""
        set(value) {
            field = value
            pinyin = pinyinOf(value)
            initials = initialsOf(value)
        }
    var pinyin: String = ""
    var initials: String = ""
    var phone: String = ""
    var email: String = ""
    var rawId: Long = 0

    var number: String
        get() = phone
        set(value) {
            phone = value
        }

    val sortKey: String
        get() = pinyin

    /** The contact's id, which its photo is looked up by. */
    val photo: Long
        get() = rawId

    val photoId: Long
        get() = rawId
}
