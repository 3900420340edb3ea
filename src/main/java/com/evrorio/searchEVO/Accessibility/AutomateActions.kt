package com.evrorio.searchEVO.accessibility

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import androidx.preference.PreferenceManager
import app.util.CommonUtils
import automate.AutomatePerformer
import com.evrorio.searchEVO.Settings.FreeFormActivity
import kotlinx.coroutines.delay

/*
 * The steps of the other version's accessibility service (MyAccessibilityService.kt) that open a
 * search engine's target and type the query into it.
 */

/** Opens the engine's link (an intent URI, or a web address) in its own task. */
fun runCustomTemplate(service: MyAccessibilityService, freeForm: Boolean, url: String) {
    val intent = try {
        Intent.parseUri(url, 0)
    } catch (e: Exception) {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
    start(service, intent, freeForm)
}

/** Starts an exported activity of another app. */
fun launchExported(service: MyAccessibilityService, freeForm: Boolean, pkgName: String, className: String) {
    val intent = Intent(Intent.ACTION_VIEW).setClassName(pkgName, className)
    start(service, intent, freeForm)
}

/** Starts an activity that is not exported, which only the shell may do (root, `am start`). */
fun launchInternal(service: MyAccessibilityService, pkgName: String, className: String) {
    CommonUtils.runAsRoot("am start -n $pkgName/$className") { }
}

/**
 * Types query into the first text field of the active window, trying 30 times 100 ms apart until
 * the field holds it; done once it does (an empty query is done at once).
 */
suspend fun injectQuery(performer: AutomatePerformer, query: String) {
    if (query.isEmpty()) {
        performer.isDone = true
        return
    }
    repeat(30) {
        if (performer.isCancelled) return
        val field = AutomatePerformer.findEditText(performer.service.rootInActiveWindow)
        if (field != null) {
            val arguments = Bundle()
            arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, query)
            field.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments)
            delay(100)
            field.refresh()
            if (field.text?.toString() == query) {
                performer.isDone = true
                return
            }
        } else {
            delay(100)
        }
    }
}

/**
 * Runs the recorded steps once the engine's app is in front (waiting up to 5 s): each step's node
 * is looked for up to 3 s and clicked; a step that never shows stops the run. Then the query is
 * typed in.
 */
suspend fun performAutomation(performer: AutomatePerformer, query: String) {
    val service = performer.service
    var waited = 0
    while (service.rootInActiveWindow?.packageName?.toString() != performer.app.pkgName && waited < 5000) {
        if (performer.isCancelled) return
        delay(100)
        waited += 100
    }
    for (step in performer.steps()) {
        var node: AccessibilityNodeInfo? = null
        for (attempt in 0 until 30) {
            if (performer.isCancelled) return
            node = AutomatePerformer.find(service.rootInActiveWindow, step)
            if (node != null) break
            delay(100)
        }
        if (node == null) return
        AutomatePerformer.click(node)
        delay(300)
    }
    injectQuery(performer, query)
}

/** Starts intent in a new task; in a free-form window when freeForm, sized as the free-form settings say. */
private fun start(context: Context, intent: Intent, freeForm: Boolean) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    var options: Bundle? = null
    if (freeForm) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val activityOptions = ActivityOptions.makeBasic()
        if (prefs.getBoolean("freeForm_size_enable", true)) {
            activityOptions.setLaunchBounds(FreeFormActivity.FreeFormBounds.computeBounds(context, prefs, true))
        }
        try {
            // WINDOWING_MODE_FREEFORM (5) through the system's hidden setter; without it only the bounds apply.
            ActivityOptions::class.java.getMethod("setLaunchWindowingMode", Int::class.javaPrimitiveType)
                .invoke(activityOptions, 5)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        options = activityOptions.toBundle()
    }
    try {
        context.startActivity(intent, options)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
