/*
 * Shows screen content nodes in a control panel, or starts a screen capture, depending on the
 * extras of the launching intent. With isOCR set, onCreate reads the saved mode and startCapture
 * asks for the media projection permission with request code 1000; onActivityResult then hands the
 * result to CaptureScreenService, or finishes on refusal. With isCopyEVO or other extras, the
 * nodes come from a JSON string, a JSON file behind the intent Uri or a parcelable list, and go to
 * the presenter. awaitingResult links startCapture to onPause, which otherwise finishes the
 * activity whenever it pauses, and connection plus bound decide what onDestroy unbinds.
 */
package com.evrorio.searchEVO.screenContent

import android.app.Activity
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import panel.ControlAdapter
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.settings
import base.BaseActivity
import cache.ScreenshotCache
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.ScreenContent.screenshot.CaptureScreenService
import content.CaptureServiceConnection
import content.CaptureStarter
import content.CaptureState
import content.ScreenContentLoader
import content.ScreenContentMode
import content.ScreenContentNode
import content.ScreenContentPresenter
import content.SettingsSync
import content.ViewControlSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import panel.ControlPanel
import util.ActivityRunnable
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlin.math.max

class ScreenContentActivity : BaseActivity() {
    var awaitingResult = false          // Waiting for the screen capture permission result
    var captureRequestTime: Long = 0    // Time of the screen capture request
    var connection: ServiceConnection? = null
    var panel: ControlPanel? = null
    var presenter: ScreenContentPresenter? = null
    var captureState: CaptureState? = null
    /**
     * Guards setContentView so the layout is set at most once per instance.
     */
    var contentViewSet = false
    var bound = false
    var finishing = false

    /**
     * Runs the screen content setup on the main thread
     *
     * @param activity ScreenContentActivity
     */
    suspend fun loadScreenContent(activity: ScreenContentActivity) = withContext(Dispatchers.Main) {
        // The construction runs on the main thread whatever dispatcher the caller is on; callers
        // in this class ignore the returned loader.
        ScreenContentLoader(activity)
    }

    /**
     * Save mode as default
     *
     * @param activity ScreenContentActivity
     * @param single mode to save
     * @param persist whether the mode is saved
     */
    fun saveMode(activity: ScreenContentActivity, single: Int, persist: Boolean) {
        // When persist is false nothing is written; otherwise the mode is stored by name under
        // screenContent_mode_def, a different key from the screenContent_mode that onCreate reads.
        if (persist)
            settings.edit().putString(
                "screenContent_mode_def",
                ScreenContentMode.nameOf(single)
            ).apply()
    }

    override fun finish() {
        super
            .finish()
        // finishing is set only after super.finish() has been called, and the override also
        // replaces the exit animation with a fade.
        finishing = true
        overridePendingTransition(android.R.anim.fade_in, R.anim.alpha_disappear)
    }

    /**
     * Receives a captured bitmap, which may be null.
     */
    interface BitmapCallback {
        fun onBitmap(bitmap: Bitmap?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super
            .onActivityResult(requestCode, resultCode, data)
        // Any result ends the wait, so from here on onPause finishes the activity again.
        awaitingResult = false
        // 1000 is the request code startCapture passes to startActivityForResult; a denied
        // permission or any other request code closes the activity.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            val serviceIntent = Intent(
                this@ScreenContentActivity,
                CaptureScreenService::class.java
            )
            // The service gets the permission result code and the returned data Intent as the
            // extras code and data.
            serviceIntent.putExtra("code", resultCode)
            serviceIntent.putExtra("data", data)

            // The start is held back until at least 300 ms after the request: a result after 120
            // ms waits 300 - 120 = 180 ms, and one after 450 ms gives -150, clamped to 0.
            Handler(Looper.getMainLooper()).postDelayed(
                ActivityRunnable(
                    this@ScreenContentActivity, 16, serviceIntent
                ),
                max(
                    0L,
                    300 - (System.currentTimeMillis() - captureRequestTime)
                )
            )
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        super
            .onBackPressed()
        // The panel's models are saved only when its view is showing; otherwise the activity just
        // finishes.
        if (panel != null && panel!!.mView != null && panel!!.mView!!.visibility == View.VISIBLE) {
            lifecycleScope.launch {
                val context = this@ScreenContentActivity.applicationContext
                // The models come from the panel's RecyclerView adapter, which is cast to
                // ControlAdapter.
                val list = presenter?.panel?.recyclerView?.let { (it.adapter as ControlAdapter).models }!!
                // super.onBackPressed() has already finished the activity, so the save must not be
                // cancelled with lifecycleScope when it is destroyed.
                withContext(NonCancellable + Dispatchers.Default) {
                    ViewControlSaver(
                        context,
                        list
                    )
                }

                // finish() runs only after the save has returned.
                finish()
            }
        } else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super
            .onCreate(savedInstanceState)

        // hasExtra is true whenever the intent carries any extras, so it is also true when either
        // flag is set.
        val isOCR = intent.getBooleanExtra("isOCR", false)
        val isCopy = intent.getBooleanExtra("isCopyEVO", false)
        val hasExtra = intent.extras != null

        if (isOCR || isCopy || hasExtra) {
            if (!contentViewSet) {
                contentViewSet = true
                setContentView(R.layout.activity_screen_content)
            }
        }

        // The OCR path loads the screen content and starts a capture in the saved mode.
        if (isOCR) {
            lifecycleScope.launch {
                loadScreenContent(this@ScreenContentActivity)
            }

            // A missing setting defaults to ASSIST, and the null check falls back to ASSIST as
            // well.
            val mode = settings.getString("screenContent_mode", "ASSIST")
            startCapture(ScreenContentMode.fromName(mode ?: "ASSIST"))
        } else {
            if (isCopy) {
                lifecycleScope.launch {
                    loadScreenContent(this@ScreenContentActivity)

                    // prepare() is called before any nodes are handed to the presenter.
                    presenter?.prepare()

                    // Each array element is parsed with ScreenContentNode.fromJson and null
                    // results are skipped, so an array of 3 objects with one rejected gives a list
                    // of 2.
                    val nodeList = intent.getStringExtra("ScreenContentNodeJson")
                        ?.let { json ->
                            JSONArray(json).run {
                                ArrayList<ScreenContentNode>().apply {
                                    repeat(length()) { i ->
                                        val obj = getJSONObject(i)
                                        ScreenContentNode.fromJson(obj)
                                            ?.let { node ->
                                                add(node)
                                            }
                                    }
                                }
                            }
                        }

                    // Without a node list in the extras, it is read from the file behind the intent's Uri
                    nodeList?.let { presenter?.setNodes(it) }
                        ?: presenter?.setNodes(
                            intent.data?.let { data ->
                                val pfd = try {
                                    // A Uri that cannot be opened makes this block yield null, and
                                    // setNodes receives null instead of the exception propagating.
                                    contentResolver.openFileDescriptor(data, "r")
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                    return@let null
                                }
                                // The file is read line by line and the lines are joined without
                                // separators before being parsed as one JSON array.
                                val reader = BufferedReader(
                                    InputStreamReader(
                                        FileInputStream(pfd?.fileDescriptor),
                                        StandardCharsets.UTF_8
                                    )
                                )
                                val builder = StringBuilder()
                                var line: String?
                                do {
                                    line = reader.readLine()
                                    if (line != null) {
                                        builder.append(line)
                                    }
                                } while (line != null)
                                reader.close()
                                pfd?.close()
                                // Same parsing as for the extra: objects that fromJson rejects are
                                // dropped.
                                JSONArray(builder.toString())
                                    .let { array ->
                                        ArrayList<ScreenContentNode>()
                                            .apply {
                                                repeat(array.length()) {
                                                    array.getJSONObject(it)
                                                        .let { obj ->
                                                            ScreenContentNode.fromJson(obj)
                                                                ?.let { node ->
                                                                    add(
                                                                        node
                                                                    )
                                                                }
                                                        }
                                                }
                                            }
                                    }
                            }
                        )
                }
            } else if (!hasExtra) {
                // With no extras at all no layout is set; only a settings sync runs on the IO
                // dispatcher after 150 ms, and the return ends onCreate.
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(150)

                    SettingsSync(this@ScreenContentActivity, settings)
                        .sync(false, true)
                }
                return
            } else {
                lifecycleScope.launch {
                    loadScreenContent(this@ScreenContentActivity)

                    presenter?.prepare()

                    // getParcelableArrayList returns null when the key is absent, and that null
                    // goes to setNodes.
                    presenter?.setNodes(
                        intent.extras
                            ?.getParcelableArrayList<ScreenContentNode>("ScreenContentNode")
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super
            .onDestroy()
        // Unbinding here ties the service connection's lifetime to the activity.
        unbindCapture()
    }

    override fun onPause() {
        super
            .onPause()
        // The permission dialog pauses this activity, and awaitingResult keeps it open then; any
        // other pause closes it.
        if (!awaitingResult)
            finish()
        // An active capture is cleared together with the cached screenshot, and garbage collection
        // is requested to release its memory.
        if (CaptureState.active) {
            CaptureState.active = false
            ScreenshotCache.cached = null

            System.gc()
            Runtime.getRuntime().gc()
        }
    }

    fun startCapture(single: Int) {
        // CaptureStarter is launched in a coroutine on the main thread, so it may run after the
        // permission request below has already been started.
        lifecycleScope.launch(Dispatchers.Main) {
            CaptureStarter(this@ScreenContentActivity)
        }

        // The connection keeps the chosen mode, and unbindCapture later uses this field.
        connection = CaptureServiceConnection(this@ScreenContentActivity, single)

        val mgr = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val intent = mgr.createScreenCaptureIntent()
        // captureRequestTime feeds the 300 ms delay computed in onActivityResult.
        captureRequestTime = System.currentTimeMillis()
        awaitingResult = true
        startActivityForResult(intent, 1000)
    }

    fun unbindCapture() {
        // Both a connection and the bound flag are required, and bound is cleared before unbinding
        // so a repeated call does nothing.
        if (connection != null && bound) {
            bound = false
            unbindService(connection!!)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
