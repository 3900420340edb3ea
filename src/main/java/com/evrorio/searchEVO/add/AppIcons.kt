package com.evrorio.searchEVO.add

import android.content.Context
import app.db.AppEntry
import app.db.AppRecordStore
import util.SearchIconHelper

/**
 * Loads the icons of the indexed apps (the list the app chooser offers) into SearchIconHelper's
 * icon cache, so showing a chosen app's icon does not wait on the package manager. Runs off the
 * main thread.
 */
fun preloadIcons(context: Context) {
    val appContext = context.applicationContext
    for (entry in AppRecordStore.getApkStore(appContext).listAll()) {
        val pkgName = (entry as AppEntry).pkgName ?: continue
        SearchIconHelper.cachedIcon(appContext, pkgName)
    }
}
