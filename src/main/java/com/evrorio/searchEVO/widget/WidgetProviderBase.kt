/*
 * Draws and keeps a home-screen widget's background and search-engine icon, and pushes them to
 * every placed instance. Broadcasts from sendUpdate reach onReceive, which redraws the background
 * with updateBackground, sets the logo with updateIcon, or both, then adds the last saved
 * background and the tap intent before pushing the views after a delay. Backgrounds are bitmap
 * files under filesDir/widget, named by widget id and save time. Per-widget orientation and width
 * live in default SharedPreferences.
 */
package com.evrorio.searchEVO.Widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews

import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager

import com.evrorio.searchEVO.MainActivity
import com.evrorio.searchEVO.R

import app.db.AppRecordStore

import extensions.dp2px

import java.io.File

import kotlinx.coroutines.runBlocking

import runnables.WidgetBackgroundRunnable

import utils.GlobalMethods
import utils.deleteFilePrefix
import utils.drawableToBitmap
import utils.save

class WidgetProviderBase : AppWidgetProvider() {
    /**
     * Counts background updates scheduled on this instance; -1 means none yet.
     * onAppWidgetOptionsChanged reads it to time its push.
     */
    var updateStep = -1

    /**
     * Redraws the rounded background when the width changed or force is set, saves it and
     * schedules WidgetBackgroundRunnable to put it into views. Returns that runnable's delay in
     * ms, or 0 when nothing was drawn; callers add it to their push delay.
     */
    @Suppress("Deprecation")
    fun updateBackground(
        context: Context,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews,
        appWidgetId: Int,
        force: Boolean
    ): Int {
        if (appWidgetId <= 0) return 0
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = displayManager.displays

        // Takes the first entry of the display list, the default display; its orientation is what
        // gets stored and compared.
        val primaryDisplay = display[0]
        val displayOrientation = context.createDisplayContext(primaryDisplay).resources.configuration.orientation
        // The orientation is remembered on first use; later calls in another orientation are skipped
        val oldDisplayOrientation: Int = sp.getInt("widget_orientation_$appWidgetId", 0)
        // 0 marks no stored value yet, so the first orientation seen is kept for this id.
        if (oldDisplayOrientation == 0) {
            sp.edit().putInt("widget_orientation_$appWidgetId", displayOrientation).apply()
        } else if (oldDisplayOrientation != displayOrientation) {
            return 0
        }

        // Defaults to 400 when no width was stored.
        val oldWidth = sp.getInt("widget_width_$appWidgetId", 400)
        // This reads the context's configuration, not the display orientation above. It picks min
        // width in portrait and max width otherwise.
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // Example: if the option converts to 500 px, newWidth is (500 * 1.12).toInt() = 560.
        val newWidth: Int = (options.getInt(
            if (isPortrait) AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
            else AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
            0
        ).dp2px * 1.12).toInt()
        // Zero means the host reported no width; unless forced, an unchanged width keeps the saved
        // bitmap.
        if (newWidth == 0 || (newWidth == oldWidth && !force)) {
            return 0
        }
        sp.edit().putInt("widget_width_$appWidgetId", newWidth).apply()

        // -1 follows system dark mode, 1 forces light, 2 forces dark, and any other number falls
        // back to light.
        val themeModeStr = sp.getString("themeChangeMode", "-1")!!
        val themeMode = themeModeStr.toInt()
        val isNightMode =
            when (themeMode) {
                -1 -> GlobalMethods.isSystemDarkMode(context)
                1 -> false
                2 -> true
                else -> false
            }
        val padding = sp.getInt("horizontal_padding_widget", 0).dp2px.toInt()
        // Padding is removed from both sides: with newWidth 560 and 20 px padding the bitmap is
        // 520 px wide and 53 dp high.
        val width = newWidth - padding * 2
        val spE = PreferenceManager.getDefaultSharedPreferences(context)
        val cornerRadius = spE.getInt("card_corner_radius_widget", 30).dp2px
        val bgColor = if (isNightMode) spE.getInt("widget_background_color_night", context.getColor(R.color
            .transparent_night)) else spE.getInt("widget_background_color_light", context.getColor(R.color
            .transparent_light))
        val gd = GradientDrawable()
        gd.setColor(bgColor)
        gd.cornerRadius = cornerRadius
        val bitmap = drawableToBitmap(gd, width, 53.dp2px.toInt())
        val fileName = "widget_bg_${appWidgetId}_"
        val dirWidget = File("${context.filesDir}${File.separator}widget")
        if (!dirWidget.exists()) dirWidget.mkdir()
        // Older files for this id are deleted first, so normally one remains. The millisecond
        // suffix gives each save a new path.
        deleteFilePrefix(dirWidget.path, fileName)
        var path = dirWidget.path
        path += File.separator + fileName + System.currentTimeMillis()
        bitmap.save(path)
        val f = File(path)
        // Each consecutive update is staggered by another 300 ms; a forced update starts over
        updateStep = if (force) -1 else updateStep
        // Example: three unforced calls give delays 0, 300 and 600 ms.
        updateStep++
        Handler(Looper.getMainLooper()).postDelayed(
            WidgetBackgroundRunnable(f, context, views, padding, this),
            updateStep * 300L
        )
        return updateStep * 300
    }

    /**
     * Sets widget_IV1 to a FileProvider content URI for the logo file, not a raw path. The lookup
     * blocks the calling thread.
     */
    fun updateIcon(context: Context, views: RemoteViews, appWidgetId: Int) {
        if (appWidgetId <= 0) return
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // The engine MainActivity made current (its id, default 1).
        val engineId = sp.getInt("curSearchEng", 1)
        // The DAO lookup finishes before the caller posts the views. Nothing is set when no engine
        // has this id or its icon file is missing.
        runBlocking {
            val st = AppRecordStore.getSearchStore(context)
            val item = st.findSearchById(engineId)
            item?.logoPath?.let { path ->
                val icon = File(path)
                if (icon.exists()) {
                    val fileUri =
                        FileProvider.getUriForFile(context, "com.evrorio.searchEVO.fileprovider", icon)
                    views.setImageViewUri(R.id.widget_IV1, fileUri)
                }
            }
        }
    }

    /**
     * Puts the background last drawn for this widget into views: a full update replaces all the
     * widget showed, so views pushed without a newly drawn background would erase it.
     */
    fun keepBackground(context: Context, views: RemoteViews, appWidgetId: Int) {
        // The names differ only in the millisecond suffix, so the greatest name is the newest
        // save. The method returns when the directory or any match is missing. The runnable then
        // runs at once rather than being posted.
        val last = File("${context.filesDir}${File.separator}widget")
            .listFiles { file -> file.name.startsWith("widget_bg_${appWidgetId}_") }
            ?.maxByOrNull { it.name } ?: return
        val padding = PreferenceManager.getDefaultSharedPreferences(context).getInt("horizontal_padding_widget", 0).dp2px.toInt()
        WidgetBackgroundRunnable(last, context, views, padding, this).run()
    }

    /**
     * Every widget uses request code 0 and the same intent, so they share one PendingIntent.
     */
    fun bindClickIntent(context: Context, views: RemoteViews) {
        views.setOnClickPendingIntent(
            R.id.widget_RL, PendingIntent.getActivity(
                context,
                0,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * The superclass first dispatches standard actions to onUpdate, onDeleted or
     * onAppWidgetOptionsChanged. The loop then covers every placed widget of this provider, not
     * only the ids in the intent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, WidgetProviderBase::class.java)
        )
        // It is declared outside the loop, so an action that doesn't draw keeps the previous
        // widget's delay.
        var delay = 0
        appWidgetIds.forEach { appWidgetId ->
            val views = RemoteViews(context.packageName, R.layout.widget_base)
            when (intent.action) {
                AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                    delay = updateBackground(
                        context, appWidgetManager, views, appWidgetId,
                        intent.getBooleanExtra("force", false)
                    )
                    updateIcon(context, views, appWidgetId)
                }
                "com.evrorio.searchEVO.appwidget.action.UPDATE_ICON" -> updateIcon(context, views, appWidgetId)
                "com.evrorio.searchEVO.appwidget.action.UPDATE_BACKGROUND" -> delay = updateBackground(
                    context, appWidgetManager, views, appWidgetId,
                    intent.getBooleanExtra("force", false)
                )
            }
            // This runs for every action, even unmatched ones, so a push never drops the saved
            // background.
            keepBackground(context, views, appWidgetId)
            bindClickIntent(context, views)
            // The extra 100 ms lets the background runnable fill views first; a delay of 300
            // pushes at 400 ms.
            Handler(Looper.getMainLooper()).postDelayed(
                { appWidgetManager.updateAppWidget(appWidgetId, views) },
                100L + delay
            )
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        val views = RemoteViews(context.packageName, R.layout.widget_base)
        // The returned delay is ignored here; the push is timed from updateStep.
        updateBackground(context, appWidgetManager, views, appWidgetId, false)
        keepBackground(context, views, appWidgetId)
        bindClickIntent(context, views)
        // updateStep of -1 or 0 waits 300 ms. updateStep 2 waits 700 ms, which is after the
        // runnable scheduled at 600.
        Handler(Looper.getMainLooper()).postDelayed(
            { appWidgetManager.updateAppWidget(appWidgetId, views) },
            if (updateStep < 1) 300L else updateStep * 300L + 100L
        )
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    /**
     * Removes the background files of deleted widgets; their preferences stay.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds.forEach { appWidgetId ->
            val fileName = "widget_bg_${appWidgetId}_"
            deleteFilePrefix("${context.filesDir}${File.separator}widget", fileName)
        }
    }

    /**
     * Pushes the bare layout with only the tap intent. The background and icon come with the later
     * push in onReceive.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        val views = RemoteViews(context.packageName, R.layout.widget_base)
        bindClickIntent(context, views)
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    /**
     * Sends this provider an explicit broadcast through act with the action, the force flag and
     * all widget ids. Nothing is sent when no widget is placed.
     */
    companion object WidgetUpdater {
        @JvmStatic
        fun broadcastUpdate(sender: Context?, act: Activity, action: String?, force: Boolean) =
            sendUpdate(sender, act, action, force)

        @JvmStatic
        fun sendUpdate(
            sender: Context?,
            act: Activity,
            action: String?,
            force: Boolean = false
        ) {
            val appWidgetManager = AppWidgetManager.getInstance(sender)
            val appWidgetIds = appWidgetManager
                .getAppWidgetIds(ComponentName(sender!!, WidgetProviderBase::class.java))
            if (appWidgetIds.isEmpty()) return
            val intent = Intent(sender, WidgetProviderBase::class.java)
            intent.action = action
            intent.putExtra("force", force)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            act.sendBroadcast(intent)
        }
    }
}
