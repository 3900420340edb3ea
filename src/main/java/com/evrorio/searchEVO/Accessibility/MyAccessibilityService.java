/*
 * Accessibility service that gathers on-screen text for a results screen, types a query into
 * another app's text field, and shows window class names in a floating window. Broadcasts reaching
 * ActionReceiver set the shared flags scanning, screenRequested, collecting and pendingInject.
 * onAccessibilityEvent reads those flags on each window-state change and then schedules the
 * matching delayed runnable. For injection, startInjection records the target class and query
 * before the target app or URI is launched, so the first window whose class name matches triggers
 * the text injection.
 */
package com.evrorio.searchEVO.Accessibility;

import accessibility.DelayedActionRunnable;
import accessibility.InjectRetryRunnable;
import accessibility.NodeOrder;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.camera.DelayedInjectRunnable;
import app.camera.StartActivityRunnable;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;

import injection.RetryInjectRunnable;

import java.util.ArrayList;
import java.util.Comparator;

import app.screen.CopyNode;

import com.lzf.easyfloat.EasyFloat;

public class MyAccessibilityService extends AccessibilityService {
    /**
     * 是否扫描无障碍界面
     */
    public boolean scanning;
    /**
     * 是否应用请求了无障碍界面
     */
    public boolean screenRequested;
    /**
     * 扫描界面类名并显示在悬浮窗内
     */
    public boolean collecting;
    /**
     * 无障碍注入广播接收器
     */
    public ActionReceiver receiver;
    /**
     * 目标页面类名
     */
    public String targetClassName = "";
    /**
     * 目标查询内容
     */
    public String targetQuery = "";
    /**
     * 是否等待进入目标页面后注入文字
     */
    public boolean pendingInject;

    /**
     * Measures the default display, collects visible text nodes from the active window's root and
     * hands the sorted list to ScreenContentActivity in a new task.
     */
    public final void launchScreenContent() {
        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics); // 获取屏幕尺寸信息
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        ArrayList<CopyNode> nodes = new ArrayList<>();
        collectNodes(nodes, AccessibilityNodeInfoCompat.wrap(rootNode), width, height,0);
        // Orders the collected nodes by the long key NodeOrder gives each CopyNode, not by the
        // post-order in which collectNodes added them.
        nodes.sort(Comparator.comparingLong(NodeOrder.INSTANCE));
        Intent intent = new Intent(this, ScreenContentActivity.class);
        // A service is not an activity context, so NEW_TASK is needed to start an activity from
        // it; CLEAR_TASK drops any earlier instance of that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // ScreenContentActivity must read the list back under this same extra key.
        intent.putParcelableArrayListExtra("ScreenContentNode", nodes);
        startActivity(intent);
    }

    /**
     * Walks the tree depth-first and adds one CopyNode, holding the screen bounds and text, for
     * each node that has non-blank text and is at least partly on screen.
     */
    public final void collectNodes(ArrayList<CopyNode> nodes, AccessibilityNodeInfoCompat nodeInfo, int width, int height, int depth) {
        // Depths 0 through 20 are visited, so at most 21 levels below and including the root.
        if (depth > 20) {
            Log.d("ScreenContentService", "findEditBox: 递归深度超过20, 停止递归");
            return;
        }
        if (nodeInfo == null || nodeInfo.unwrap() == null) {
            return;
        }
        // Children are visited before the node's own checks, so the children of a WebView are
        // still collected even though the WebView node itself is skipped.
        for (int i = 0; i < nodeInfo.getChildCount(); i++) {
            AccessibilityNodeInfo info = nodeInfo.unwrap().getChild(i);
            collectNodes(nodes, info != null ? AccessibilityNodeInfoCompat.wrap(info) : null, width, height, depth + 1);
        }
        // 判断是不是WebView节点
        if (nodeInfo.getClassName() != null && nodeInfo.getClassName().equals("android.webkit.WebView"))
            return;
        // 判断获取的文字是否为空
        if (nodeInfo.getText() == null || nodeInfo.getText().toString().trim().equals(""))
            return;
        // 判断是否在可视界面内
        Rect rect = new Rect();
        nodeInfo.unwrap().getBoundsInScreen(rect);
        // Only nodes lying wholly outside the screen are dropped; on a 1080x2400 screen a node
        // with top 2500 is skipped, while one spanning top -50 to bottom 100 is kept.
        boolean offScreen = rect.bottom < 0 || rect.right < 0 || rect.top > height || rect.left > width;
        if (!offScreen) {
            CopyNode copyNode = new CopyNode(rect, nodeInfo.getText().toString());
            nodes.add(copyNode);
        }
    }

    /**
     * Handles the three actions registered in onCreate: it only sets flags or launches activities,
     * and onAccessibilityEvent does the follow-up work.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evrorio.searchEVO.accessibility.action.SCREEN_CONTENT".equals(action)) { //界面内容
                scanning = true;
                screenRequested = true;
                // Both flags are set, so the next window-state change also posts
                // DelayedActionRunnable with code 0, in addition to this one posted after 1000 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(MyAccessibilityService.this, 1), 1000);
            } else if ("com.evrorio.searchEVO.accessibility.action.INJECT".equals(action)) { // 无障碍输入
                boolean isUrl = intent.getBooleanExtra("isUrl", false);
                String query = intent.getStringExtra("query");
                String className = intent.getStringExtra("className");
                String pkgName_or_url = intent.getStringExtra("pkgName_or_url");
                if (isUrl) { // 启动Activity是Url
                    // Called before launching, so the target window's state-change event finds
                    // pendingInject already set.
                    startInjection(query, className);
                    try {
                        // A URI that fails to parse or start is only logged; the pending injection
                        // stays armed until the 5000 ms timeout.
                        Intent target_intent = Intent.parseUri(pkgName_or_url, 0);
                        target_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyAccessibilityService.this.startActivity(target_intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // 启动Activity是APP
                    startInjection(query, className);
                    // 判断目标Activity是否可导出
                    PackageManager packageManager = MyAccessibilityService.this.getApplicationContext().getPackageManager();
                    // Any exception in the lookup, such as an unknown package, leaves tag false,
                    // so the background-thread launch path below is taken.
                    boolean tag = false;
                    try {
                        ActivityInfo[] activityInfoList = packageManager.getPackageInfo(pkgName_or_url, PackageManager.GET_ACTIVITIES).activities;
                        for (ActivityInfo info : activityInfoList) {
                            if (className.equals(info.name)) {
                                tag = info.exported;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tag) { // 可导出, 直接启动
                        Intent innerIntent = new Intent("android.intent.action.VIEW");
                        innerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        innerIntent.setClassName(pkgName_or_url, className);
                        try {
                            MyAccessibilityService.this.startActivity(innerIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else { // 不可导出
                        // 在后台线程中启动目标activity
                        new Thread(new StartActivityRunnable(MyAccessibilityService.this, pkgName_or_url, className)).start();
                    }
                }
            } else if ("com.evrorio.searchEVO.accessibility.action.COLLECT".equals(action)) {
                // A missing isStart extra counts as false and turns both flags off.
                boolean isStart = intent.getBooleanExtra("isStart", false);
                if (isStart) {
                    scanning = true;
                    collecting = true;
                } else {
                    scanning = false;
                    collecting = false;
                }
            }
        }
    }

    /**
     * Leaves screenRequested and collecting as they are, but clearing scanning stops
     * onAccessibilityEvent from handling any later event until a broadcast sets scanning again.
     */
    public final void resetState() {
        scanning = false;
        pendingInject = false;
        targetClassName = "";
        targetQuery = "";
    }

    /**
     * Arms injection for the given activity class name and query; a later call overwrites the
     * target and restarts the 5000 ms timeout.
     */
    public final void startInjection(String query, String className) {
        targetClassName = className;
        targetQuery = query;
        scanning = true;
        pendingInject = true;
        // An earlier request's timeout is dropped, so it cannot reset this injection.
        injectionTimeoutHandler.removeCallbacks(injectionTimeout);
        injectionTimeoutHandler.postDelayed(injectionTimeout, 5000);
    }

    /**
     * Both fields are set during construction, so startInjection can use them from the first
     * broadcast on.
     */
    private final Handler injectionTimeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable injectionTimeout = new DelayedActionRunnable(this, 2);

    /**
     * Sets the query as the text of the first EditText in the active window, and in either case
     * posts a retry runnable 100 ms later with the same time value; time above 30 or an empty
     * query ends the call before any lookup.
     */
    public final synchronized void injectText(String query, int time) {
        if (time > 30) return;
        if (query.equals("")) return;
        Log.d("ScreenContentService", "injectText: finding EditBox");
        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
        AccessibilityNodeInfoCompat nodeInfo = findEditBox(AccessibilityNodeInfoCompat.wrap(rootNode), 0);
        if (nodeInfo != null) {
            Log.d("ScreenContentService", "injectText: find EditBox");
            Bundle focusBundle = new Bundle();
            // ACTION_SET_TEXT replaces the field's whole content with the query rather than
            // appending to it.
            focusBundle.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, query);
            nodeInfo.unwrap().performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, focusBundle);
            new Handler(Looper.getMainLooper()).postDelayed(new InjectRetryRunnable(this, rootNode, query, nodeInfo, time), 100);
        } else {
            Log.d("ScreenContentService", "injectText: find EditBox is null");
            new Handler(Looper.getMainLooper()).postDelayed(new RetryInjectRunnable(this, time, query), 100);
        }
    }

    /**
     * Depth-first, pre-order, so the first match in tree order wins. A match needs the class name to equal
     * "android.widget.EditText" exactly. refresh() updates the node before it is read, and depth
     * is capped at 20 like collectNodes.
     */
    public final AccessibilityNodeInfoCompat findEditBox(AccessibilityNodeInfoCompat nodeInfo, int depth) {
        if (depth > 20) {
            Log.d("ScreenContentService", "findEditBox: 递归深度超过20, 停止递归");
            return null;
        }
        if (nodeInfo == null || nodeInfo.unwrap() == null) return null;
        nodeInfo.unwrap().refresh();
        if ("android.widget.EditText".equals(nodeInfo.getClassName())) return nodeInfo;
        if (nodeInfo.getChildCount() == 0) return null;
        for (int i = 0; i < nodeInfo.getChildCount(); i++) {
            AccessibilityNodeInfo info = nodeInfo.unwrap().getChild(i);
            AccessibilityNodeInfoCompat childNode = findEditBox(info != null ? AccessibilityNodeInfoCompat.wrap(info) : null, depth + 1);
            // findEditBox returns either null or an EditText node, so the first child subtree that
            // yields a result ends the loop.
            if (childNode != null && "android.widget.EditText".equals(childNode.getClassName()))
                return childNode;
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Action广播接收器, 接收快捷操作发送的信息
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrorio.searchEVO.accessibility.action.SCREEN_CONTENT");
        intentFilter.addAction("com.evrorio.searchEVO.accessibility.action.INJECT");
        intentFilter.addAction("com.evrorio.searchEVO.accessibility.action.COLLECT");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; sendInjectBroadcast targets
        // this app's own package.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.d("ScreenContentService", "onServiceConnected: ");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes are handled, and only while scanning is set.
        if (scanning && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // A window without a class name counts as the blank name below.
            CharSequence curClassName = event.getClassName() != null ? event.getClassName() : "";
            // These generic class names are treated as blank, so a target class name of "" matches
            // them and the collecting display ignores them.
            if (curClassName.equals("android.inputmethodservice.SoftInputWindow") ||
                    curClassName.equals("android.view.View") ||
                    curClassName.equals("android.widget.FrameLayout") ||
                    curClassName.equals("android.widget.ListView"))
                curClassName = "";
            // One-shot: both flags are cleared on the first matching event, so a screen-content
            // request is served at most once.
            if (screenRequested) {
                scanning = false;
                screenRequested = false;
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(MyAccessibilityService.this, 0), 100);
            }
            // contentEquals compares the characters of the CharSequence; for example, the target
            // "com.example.SearchActivity" matches only an event with exactly that class name.
            if (pendingInject && (targetClassName.contentEquals(curClassName))) {
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedInjectRunnable(this, targetQuery), 50);
                // Runs after the runnable is posted, since the query was already passed to it.
                resetState();
            }
            // Checked after the reset above, so it still runs for the event that triggered
            // injection.
            if (collecting && !curClassName.equals("")) {
                // 获取悬浮窗中的View
                View floatWindowView = EasyFloat.getFloatView("collectClassName");

                if (floatWindowView == null) {
                    // A closed floating window turns collecting off, but scanning stays set.
                    collecting = false;
                } else {
                    TextView textView = floatWindowView.findViewById(R.id.floatWindowTV);
                    textView.setText(curClassName);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Builds the INJECT broadcast that ActionReceiver reads, using the same extra keys; isUrl
     * decides whether pkgName_or_url is parsed as a URI or used as a package name.
     */
    public static void sendInjectBroadcast(Context context, String pkgName_or_url, String className, String query, boolean isUrl) {
        Intent intent = new Intent();
        intent.setAction("com.evrorio.searchEVO.accessibility.action.INJECT");
        intent.setPackage(context.getPackageName());
        intent.putExtra("isUrl", isUrl);
        intent.putExtra("query", query);
        intent.putExtra("pkgName_or_url", pkgName_or_url);
        intent.putExtra("className", className);
        context.sendBroadcast(intent);
    }
}
