package com.evrorio.searchEVO.roomDB

import androidx.room.PrimaryKey
import app.util.CommonUtils
import java.security.MessageDigest
import java.util.UUID

/**
 * The columns every table of [DataBase] shares: `id`, `feature`, `priority`, `order`, `state` and
 * `icon`. The other versions' screens read these under several names (flags = state, count =
 * priority, iconPath = icon); those are plain views of the same columns, not columns of their own.
 */
abstract class UsageModel {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * The item's stable key, which edge and quick-view entries keep to find it again. Unique in
     * APPModel, ShortcutsModel, ContactModel and HistoryModel, so a new item gets a random one.
     */
    var feature: String = UUID.randomUUID().toString()

    /** How often the item was used; lists put higher values first. */
    var priority: Int = 0

    /** Place of the item in the quick view; a newly pinned item goes after the largest one. */
    var order: Int = 0

    /** Bit flags; each table says what its bits mean. */
    var state: Int = 0

    /** Path of the item's icon file, "" for none. */
    @set:JvmName("assignIcon")
    var icon: String = ""

    var flags: Int
        get() = state
        set(value) {
            state = value
        }

    val count: Int
        get() = priority

    val iconPath: String
        get() = icon

    /** The row id, the key an edge entry stores beside the feature. */
    val key: Int
        get() = id

    /** MD5 of the feature (hex), so an edge entry can be matched without storing the text twice. */
    val encryptedFeature: String
        get() = MessageDigest.getInstance("MD5").digest(feature.toByteArray())
            .joinToString("") { "%02x".format(it) }

    fun hasFlag(bit: Int): Boolean = state and bit == bit

    fun setFlag(bit: Int, on: Boolean) {
        state = if (on) state or bit else state and bit.inv()
    }

    fun setIcon(path: String?) {
        icon = path ?: ""
    }

    fun setIconPath(path: String?) {
        icon = path ?: ""
    }

    fun attachIcon(path: String?) {
        icon = path ?: ""
    }

    companion object {
        /** Pinyin of a name, as the live stores index it (app.util.CommonUtils). */
        @JvmStatic
        fun pinyinOf(text: String): String = CommonUtils.toPinyin(text)

        /** Initials of a name; one character or fewer is kept as "", as in the live stores. */
        @JvmStatic
        fun initialsOf(text: String): String = CommonUtils.getInitials(text).let { if (it.length <= 1) "" else it }
    }
}
