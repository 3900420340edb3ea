/*
 * Runs an accessibility service that mostly watches window-state changes and is driven by
 * broadcasts from the app itself: screen-content capture, query injection into a target app, a
 * floating window that shows the current class name, corner controls and automation runs.
 * AccessibilityReceiver turns each broadcast into flags such as screenContentRequested,
 * collecting, or pendingClassName with isPerforming, and widens or narrows the event mask through
 * setEventTypes. onAccessibilityEvent then uses those flags on the next matching window change.
 * startAutomation arms a 5-second timeout that ends in resetAutomation, which clears the pending
 * injection. Coroutines run on Dispatchers.Default under serviceJob, which onCreate creates and
 * onDestroy cancels.
 */
package com.evrorio.searchEVO.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import config.AppPreferences
import automate.AutomatePerformer
import automate.BaseActivity
import automate.ServiceRunnable
import builder.PerformerBuilder
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.screenContent.ScreenContentActivity
import content.ScreenContentNode
import corner.ActionRegistry
import corner.AppState
import corner.CornerActionHolder
import corner.FloatLayoutParams
import data.AppUsageRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.SideBarClickListener
import nodeinfo.NodeWrapper
import runnable.ShowListRunnable
import java.util.ArrayList
import java.util.Comparator
import kotlin.coroutines.CoroutineContext

/**
 * Every bare launch in this class and its inner receiver uses this scope, so coroutines outlive a
 * single broadcast but end when serviceJob is cancelled.
 */
class MyAccessibilityService : AccessibilityService(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + serviceJob
    /**
     * The coroutineContext getter reads this on every launch, so any launch before onCreate
     * assigns it would throw UninitializedPropertyAccessException.
     */
    private lateinit var serviceJob: Job

    private lateinit var receiver: AccessibilityReceiver

    /**
     * While true, each window change with a usable class name is written into the floating
     * window's TextView.
     */
    private var collecting = false

    /**
     * Fetched lazily on the first screen-off broadcast and reused afterwards.
     */
    private var powerManager: PowerManager? = null

    /**
     * Holds the performer for the latest INJECT or AUTO_MATE request; resetAutomation cancels it
     * if it has not finished.
     */
    private var performer: AutomatePerformer? = null

    // 记录最近一次捕获到的 className & packageName
    private var currentClassName = ""
    /**
     * Both values are overwritten on each window-state event that carries a class name, including
     * keyboard and container windows.
     */
    private var currentPackageName = ""

    // 最近一次捕获到的可用 className
    var lastClassName = ""

    override fun onServiceConnected() {
        super.onServiceConnected()
        Log.d("ScreenContentService", "onServiceConnected: ")
        // 监听 页面改变事件
        val info = serviceInfo
        // Replaces the whole event mask with window-state changes only, which is also what
        // setEventTypes(0) restores later.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        serviceInfo = info

        // onServiceStartup waits 500 ms and starts corner interaction only when corner_enable is
        // set and AppState is not ready yet.
        launch { onServiceStartup(this@MyAccessibilityService) }
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        // Created before any launch in this method, because the retry coroutine below needs it.
        serviceJob = Job()

        receiver = AccessibilityReceiver()
        val filter = IntentFilter().apply {
            addAction("com.evrorio.searchEVO.accessibility.action.SCREEN_CONTENT")
            addAction("com.evrorio.searchEVO.accessibility.action.INJECT")
            addAction("com.evrorio.searchEVO.accessibility.action.COLLECT")
            addAction("com.evrorio.searchEVO.accessibility.action.ENABLE_CORNER")
            addAction("com.evrorio.searchEVO.accessibility.action.AUTO_MATE")
        }

        // 边角键 & 锁屏相关
        if (AppPreferences.settings.getBoolean("corner_enable", false)) {
            // The screen and user-present actions are registered only when corners are enabled, so
            // the matching receiver branches never run otherwise.
            filter.apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_USER_PRESENT)
            }

            // First attempt, made on the main thread one second after creation.
            Handler(Looper.getMainLooper()).postDelayed({
                AppState.startScreenInteract(this)
            }, 1000)

            // 边角未就绪时重试启动
            launch {
                // Retry schedule: after 5 s the loop checks readiness and posts an attempt at
                // about 5, 7, 9, 11, 13 and 15 s, six at most, and stops as soon as
                // AppState.isReady() is true.
                var cnt = 0
                delay(5000)
                while (cnt < 6) {
                    if (AppState.isReady()) break
                    Handler(Looper.getMainLooper()).post { AppState.startScreenInteract(this@MyAccessibilityService) }
                    cnt += 1
                    delay(2000)
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // Below Android 13, ContextCompat guards the receiver with the app's own signature permission.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job also stops a pending corner retry loop and any running injection or
        // automation coroutine.
        serviceJob.cancel()
        unregisterReceiver(receiver)
        // Corner and floating-window holders are dropped by the same keys under which they are
        // registered.
        ActionRegistry.remove("LEFT_BOTTOM")
        ActionRegistry.remove("BOTTOM_LEFT")
        ActionRegistry.remove("RIGHT_BOTTOM")
        ActionRegistry.remove("BOTTOM_RIGHT")
        ActionRegistry.remove("CornerActionView")
    }

    /**
     * An inner class so it can read and set the service's flags; it is registered without a
     * handler, so onReceive runs on the main thread.
     */
    private inner class AccessibilityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evrorio.searchEVO.accessibility.action.SCREEN_CONTENT" -> {
                    // The flag is consumed by the next window-state event, which posts
                    // ServiceRunnable with 0 after 100 ms; the runnable posted here after one
                    // second uses 1.
                    setEventTypes(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                    screenContentRequested = true
                    Handler(Looper.getMainLooper()).postDelayed(ServiceRunnable(this@MyAccessibilityService, 1), 1000)
                }

                "com.evrorio.searchEVO.accessibility.action.INJECT" -> {
                    // 获取 query
                    val query = intent.getStringExtra("query") ?: ""
                    val freeForm = intent.getBooleanExtra("freeForm", false)
                    // A missing modelId reads as 0, and a null result from findById ends the
                    // coroutine without doing anything.
                    val id = intent.getIntExtra("modelId", 0)

                    launch {
                        val app = searchDao().findById(id) ?: return@launch

                        performer = AutomatePerformer(this@MyAccessibilityService, app)

                        // With a url set, the injection is still armed for app.className, then
                        // runCustomTemplate opens the target and the return skips the package
                        // lookup below.
                        if (app.url.isNotEmpty()) {
                            // 配置了 url 时按 url 跳转
                            startAutomation(query, app.className)
                            try {
                                this@MyAccessibilityService.launch { runCustomTemplate(this@MyAccessibilityService, freeForm, app.url) }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            return@launch
                        }

                        val pkgName = app.pkgName
                        val className = app.className
                        startAutomation(query, className)

                        // True only when the target package declares an activity whose name equals
                        // className and which is exported; a missing package or a null activities
                        // array throws inside the try and yields false.
                        val flag = applicationContext
                            .run {
                                try {
                                    val pInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
                                    for (ai in pInfo.activities!!) {
                                        if (className == ai.name) return@run ai.exported
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                return@run false
                            }
                        // Exported activities go through launchExported on the Default dispatcher,
                        // others through launchInternal on the IO dispatcher.
                        if (flag)
                            this@MyAccessibilityService.launch { launchExported(this@MyAccessibilityService, freeForm, pkgName, className) }
                        else this@MyAccessibilityService.launch(Dispatchers.IO) {
                            launchInternal(this@MyAccessibilityService, pkgName, className)
                        }
                    }
                }

                "com.evrorio.searchEVO.accessibility.action.COLLECT" -> {
                    // 是否启动收集服务
                    val start = intent.getBooleanExtra("isStart", false)
                    if (start) {
                        // Collection needs window-state events so that onAccessibilityEvent can
                        // report class names.
                        setEventTypes(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        collecting = true

                        // An already shown collection window is kept and only the collecting flag
                        // is set again.
                        if (ActionRegistry.get("collectClassName") != null) return
                        // 展示悬浮窗
                        val view: View = LayoutInflater.from(applicationContext).inflate(R.layout.float_window, null)
                        view.findViewById<View>(R.id.sideBarIv)?.setOnClickListener(SideBarClickListener(this@MyAccessibilityService, 1, view))
                        // The window is pinned to the right edge, vertically centred, sized to its
                        // content, and does not take focus.
                        val params: FloatLayoutParams = FloatLayoutParams().apply {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            isOverlay = true
                            isFocusable = false
                            type = 3
                        }

                        ActionRegistry.remove("collectClassName")
                        // Stored under this key so onAccessibilityEvent can find the view and a
                        // later start request returns early.
                        ActionRegistry.actions.value["collectClassName"] =
                            CornerActionHolder(this@MyAccessibilityService, "collectClassName").apply {
                                show(view, params)
                            }
                    } else {
                        // Stopping reverts to window-state events only, which the rest of the
                        // service still needs.
                        setEventTypes(0)
                        collecting = false
                    }
                }

                "com.evrorio.searchEVO.accessibility.action.ENABLE_CORNER" -> {
                    AppState.attach(this@MyAccessibilityService, this@MyAccessibilityService)

                    // A missing or false showCorner extra attaches AppState but leaves its
                    // visibility unchanged.
                    if (intent.getBooleanExtra("showCorner", false)) {
                        AppState.setVisible(true)
                    }
                }

                Intent.ACTION_SCREEN_OFF -> {
                    if (powerManager == null) powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    // If the screen is already interactive again by the time this runs, the corner
                    // stays visible.
                    if (powerManager?.isInteractive == true) return

                    AppState.hideCorner()
                }

                // After the user unlocks the device the corner is shown again.
                Intent.ACTION_USER_PRESENT -> AppState.showCorner()

                "com.evrorio.searchEVO.accessibility.action.AUTO_MATE" -> {
                    launch {
                        val isStart = intent.getBooleanExtra("isPerformer", false)
                        val modelId = intent.getIntExtra("modelId", 0)
                        val target = searchDao().findById(modelId) ?: return@launch

                        // Without isPerformer the service also listens for clicks, so clicked
                        // nodes from other apps reach nodeTracker while the list from
                        // ShowListRunnable is shown.
                        if (!isStart) {
                            setEventTypes(AccessibilityEvent.TYPE_VIEW_CLICKED or AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                            Handler(Looper.getMainLooper()).post(ShowListRunnable(this@MyAccessibilityService, 14, target))
                            return@launch
                        }

                        val query = intent.getStringExtra("query") ?: ""
                        val ppb = PerformerBuilder(applicationContext)
                        ppb.setService(this@MyAccessibilityService)
                        ppb.callback = object : PerformerBuilder.Callback {
                            override fun onStart() {
                            }

                            override fun onFinish() {
                            }
                        }
                        // The builder starts on its own, keeps running and shows no window; its
                        // callbacks do nothing here.
                        ppb.autoStart = true
                        ppb.keepAlive = true
                        ppb.showWindow = false

                        // 执行
                        ppb.execute(target.pkgName)
                        val automatePerformer = AutomatePerformer(this@MyAccessibilityService, target)
                        performer = automatePerformer
                        // Suspends this coroutine until performAutomation returns for the query.
                        withContext(Dispatchers.Default) { performAutomation(automatePerformer, query) }
                    }
                }
            }
        }
    }

    /**
     * Called by the 5-second timeout and after each injection; it restores the default event mask
     * and clears the pending target so later window changes do not inject again.
     */
    fun resetAutomation() {
        setEventTypes(0)

        performer?.run {
            // Only a performer that has not finished is marked cancelled, so a completed run stays
            // as it is.
            if (!isDone) {
                isCancelled = true
                service.setEventTypes(0)
                Log.d("AutomatePerformer", "cancel: 超时取消")
            }

        }

        isPerforming = false
        pendingClassName = ""
        pendingQuery = ""
    }

    /**
     * 0 means the default TYPE_WINDOW_STATE_CHANGED; any other value replaces the mask, e.g.
     * TYPE_VIEW_CLICKED (1) or TYPE_WINDOW_STATE_CHANGED (32) gives 33.
     */
    fun setEventTypes(eventType: Int) {
        serviceInfo = serviceInfo.apply {
            eventTypes = if (eventType == 0) AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            else eventType
        }
    }

    /**
     * Set by the SCREEN_CONTENT broadcast and cleared by the first window-state event after it.
     */
    var screenContentRequested = false

    /**
     * Collects text nodes of the active window that lie on screen, sorts them by caculateSize from
     * smallest to largest, and opens ScreenContentActivity with them.
     */
    fun showScreenContent() {
        val root = rootInActiveWindow

        // 存储屏幕上可见的文本节点
        val list = ArrayList<ScreenContentNode>()

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        DisplayMetrics().apply {
            // The display's current pixel size serves as the bounds a node must touch to be kept.
            wm.defaultDisplay.getMetrics(this)

            collectVisibleNodes(list, NodeWrapper(root), widthPixels, heightPixels, 0)
        }

        // 按大小从小到大排列节点
        list.sortWith(Comparator.comparingLong<ScreenContentNode> { it.caculateSize() })

        // 跳转界面
        val intent = Intent(this@MyAccessibilityService, ScreenContentActivity::class.java)
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK replaces
        // any task left by an earlier capture.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putParcelableArrayListExtra("ScreenContentNode", list)

        startActivity(intent)
    }

    private var pendingClassName = ""
    private var pendingQuery = ""

    /**
     * True from startAutomation until resetAutomation; while true a matching window change
     * triggers injection.
     */
    private var isPerforming = false

    /**
     * 启动自动化
     */
    fun startAutomation(query: String, className: String) {
        // The next window-state event whose filtered class name equals className injects query,
        // unless the 5-second timeout resets first.
        pendingClassName = className
        pendingQuery = query
        // 设置事件，TYPE_WINDOW_STATE_CHANGED 以触发 onAccessibilityEvent 监听事件
        setEventTypes(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        isPerforming = true
        // 超时后取消
        // An earlier request's timeout is dropped, so it cannot reset this automation.
        automationTimeoutHandler.removeCallbacks(automationTimeout)
        // Only one timeout is pending at a time, 5000 ms after the latest request.
        automationTimeoutHandler.postDelayed(automationTimeout, 5000)
    }

    private val automationTimeoutHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks in startAutomation can find and drop the
     * earlier posting.
     */
    private val automationTimeout = Runnable { resetAutomation() }

    /**
     * 监听窗口改变事件，主要对 页面改变 事件进行监听
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        when (event.eventType) {
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> {
                // Events without a class name are ignored and leave the previous values in place.
                currentClassName = event.className?.toString() ?: return
                currentPackageName = event.packageName.toString()

                // Keyboard and generic container class names become "", so they neither replace
                // lastClassName nor count as a page; e.g. opening the keyboard keeps lastClassName
                // at the activity shown before.
                val className =
                    if (currentClassName in listOf(
                            "android.inputmethodservice.SoftInputWindow",
                            "android.view.View",
                            "android.widget.FrameLayout",
                            "android.widget.ListView",
                            "android.widget.RelativeLayout",
                            "android.widget.FrameLayout"
                        )
                    ) ""
                    else currentClassName
                if (className.isNotEmpty()) lastClassName = className
                // SoftInputWindow 页面变化不是正常跳转
                if (currentClassName != "android.inputmethodservice.SoftInputWindow") {
                    // Keyboard windows are not reported as package changes.
                    packageListener?.onPackageChanged(currentPackageName)
                }

                if (screenContentRequested) {
                    // 停止事件监听
                    setEventTypes(0)
                    screenContentRequested = false
                    Handler(Looper.getMainLooper()).postDelayed(ServiceRunnable(this@MyAccessibilityService, 0), 100)
                }

                // 执行注入
                if (isPerforming && pendingClassName.contentEquals(className)) {
                    val query = pendingQuery
                    launch {
                        delay(50)
                        performer?.run { withContext(Dispatchers.Default) { injectQuery(this@run, query) } }
                        // Runs after injection returns, so each armed request injects at most
                        // once.
                        this@MyAccessibilityService.resetAutomation()
                    }
                }

                if (collecting && className != "") {
                    val view = ActionRegistry.get("collectClassName")?.view
                    // If the floating window has been removed, collection switches itself off
                    // instead of failing on a null view.
                    if (view == null) collecting = false
                    else (view.findViewById<View>(R.id.floatWindowTV) as TextView).text = className
                }
            }

            AccessibilityEvent.TYPE_VIEW_CLICKED -> {
                val node = event.source ?: return
                // Clicks inside this app are ignored; others hand their source node to nodeTracker
                // when it is set.
                if (node.packageName.toString() == packageName) return
                nodeTracker?.sourceNode = node
            }
        }
    }

    override fun onInterrupt() {
    }

    /**
     * Notified on every window-state event with a class name except keyboard windows.
     */
    var packageListener: PackageChangeListener? = null

    // 页面包名监听
    interface PackageChangeListener {
        fun onPackageChanged(pkg: String)
    }

    object CornerBroadcaster {
        @JvmStatic
        fun sendCornerToggle(context: Context, showCorner: Boolean) {
            context.sendBroadcast(Intent().apply {
                // Handled by AccessibilityReceiver's ENABLE_CORNER branch, which attaches AppState
                // and shows the corner only when showCorner is true.
                this.action = "com.evrorio.searchEVO.accessibility.action.ENABLE_CORNER"
                putExtra("showCorner", showCorner)
            })
        }
    }

    var cachedSettings: AppUsageRecord? = null
    var nodeTracker: BaseActivity? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                AppState.isLandscape = true

                // 横屏且开启横屏隐藏时收起边角
                if (AppPreferences.settings.getBoolean("corner_landscape_hide", false))
                    AppState.hideCorner()
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                AppState.isLandscape = false

                // 横转竖屏，挂回原有位置
                AppState.showCorner()
            }
        }
    }

    companion object {
        /** The quick-settings tile turns the corners on through the service, as CornerBroadcaster does. */
        @JvmStatic
        fun switchCornerByTile(context: Context, showCorner: Boolean) = CornerBroadcaster.sendCornerToggle(context, showCorner)

        private suspend fun onServiceStartup(service: MyAccessibilityService) {
            val flag = AppPreferences.settings.getBoolean("corner_enable", false)
            if (flag) service.apply {
                // The 500 ms pause gives the corner setup started by onCreate a chance to complete
                // before readiness is checked.
                withContext(Dispatchers.Default) { delay(500) }

                if (!AppState.isReady())
                    // Corner interaction is started on the main thread.
                    withContext(Dispatchers.Main) { AppState.startScreenInteract(service) }
            }
        }

        /**
         * Walks the tree depth-first and adds children before their parent, so nested text appears
         * ahead of its container; the root is depth 0 and nodes deeper than 30 are skipped.
         */
        fun collectVisibleNodes(
            outputList: ArrayList<ScreenContentNode>,
            accessibilityNodeInfo: NodeWrapper?,
            screenWidth: Int,
            screenHeight: Int,
            depth: Int
        ) {
            if (depth > 30) return

            val node = accessibilityNodeInfo ?: return
            for (i in 0 until node.childCount()) {
                collectVisibleNodes(
                    outputList,
                    node.info.getChild(i)?.let { NodeWrapper(it) },
                    screenWidth,
                    screenHeight,
                    depth + 1
                )
            }

            val text = node.text()
            if (text != null) {
                val rect = Rect()
                node.info.getBoundsInScreen(rect)
                // Text made only of characters up to a space is skipped; the bounds test keeps any
                // node that touches the screen, e.g. a rect from (-50,-20) to (10,5) is kept
                // because bottom 5 and right 10 are not negative.
                if (text.toString().trim { it <= ' ' } != "" && rect.bottom >= 0 && rect.right >= 0 && rect.top <= screenHeight && rect.left <= screenWidth) {
                    // Nodes that are on screen but hidden from the user are left out as well.
                    if (node.info.isVisibleToUser) {
                        val contentNode = ScreenContentNode(rect, text.toString())
                        outputList.add(contentNode)
                        println("node: $text")
                    }
                }
            }
        }
    }
}
