package com.evrorio.searchEVO.roomDB

import androidx.room.Entity
import androidx.room.Index

/**
 * A shortcut: a system shortcut of an app (`shortcutId`, `intentUri`), a legacy
 * CREATE_SHORTCUT result (`intentUri`, no id) or a URL shortcut, whose URL is kept in the
 * `shortcutId` column (read as [url]). `ownerPkgName` is the app whose manager screen stored it.
 * State bits: 1 kept (no delete button), 2 created through CREATE_SHORTCUT, 4 URL editable,
 * 8 shown in results, 16 pinned to the quick view.
 */
@Entity(indices = [Index(value = ["feature"], unique = true)])
class ShortcutsModel : UsageModel() {
    /** Setting the name also sets its pinyin and initials. */
    var name: String = ""
        set(value) {
            field = value
            pinyin = pinyinOf(value)
            initials = initialsOf(value)
        }
    var appName: String = ""
    var pinyin: String = ""
    var initials: String = ""
    var pkgName: String = ""
    var ownerPkgName: String = ""
    var targetClass: String = ""
    var shortcutId: String = ""
    var intentUri: String = ""

    /** App name and shortcut label together. */
    fun setNames(appName: String, name: String) {
        this.appName = appName
        this.name = name
    }

    fun setPackage(pkgName: String) {
        this.pkgName = pkgName
    }

    fun setOwnerPackage(pkgName: String) {
        ownerPkgName = pkgName
    }

    var url: String
        get() = shortcutId
        set(value) {
            shortcutId = value
        }

    var keyword: String
        get() = initials
        set(value) {
            initials = value
        }

    var packageName: String
        get() = pkgName
        set(value) {
            pkgName = value
        }

    var launchPackage: String
        get() = pkgName
        set(value) {
            pkgName = value
        }

    var className: String
        get() = targetClass
        set(value) {
            targetClass = value
        }
}
