package com.evrorio.searchEVO.roomDB

import android.content.Intent
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A search engine: a URL template (`url`), or a package with a target class and an action
 * (`otherArg`, Intent.ACTION_PROCESS_TEXT for translation), and an optional automation script.
 * State bit 1: hidden from the quick view.
 */
@Entity
class SearchModel() : UsageModel() {
    /** Setting the name also sets its pinyin and initials. */
    @set:JvmName("assignName")
    var name: String = ""
        set(value) {
            field = value
            pinyin = pinyinOf(value)
            initials = initialsOf(value)
        }
    var pinyin: String = ""
    var initials: String = ""
    var pkgName: String = ""
    var tag: String = ""
    var url: String = ""
    var externUrl: String = ""
    var targetClass: String = ""
    var otherArg: String = ""
    var lastSearchContent: String = ""

    @ColumnInfo(defaultValue = "")
    var automate: String = ""

    constructor(name: String) : this() {
        this.name = name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setPackage(pkgName: String) {
        this.pkgName = pkgName
    }

    val pkg: String
        get() = pkgName

    val sortKey: String
        get() = pinyin

    var className: String
        get() = targetClass
        set(value) {
            targetClass = value
        }

    /** The intent action the engine is started with ("" or [Intent.ACTION_PROCESS_TEXT]). */
    var action: String
        get() = otherArg
        set(value) {
            otherArg = value
        }
}
