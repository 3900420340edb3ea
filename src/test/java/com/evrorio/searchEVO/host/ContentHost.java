/*
 * Shared helpers for screen-content, word-split and service tests running under Robolectric. idle
 * advances the main looper by simulated time, and waitFor, launch and tap are built on it.
 * nextStarted drains the application's queue of started activities until it finds one matching a
 * class. blocks reads one text per screen-content child, and child and tap use it to locate and
 * click those children. node and windowChanged build fake accessibility input that stands for
 * another app's window.
 */
package com.evrorio.searchEVO.host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the screen-content, word-split and service tests. */
public final class ContentHost {
    private ContentHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runs the main looper's tasks due in the next ms milliseconds. */
    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background work (HTTP, the segmenter) finish, running main-looper tasks meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 180);
    }

    /** Like waitFor, but gives up after the given seconds. */
    public static void waitFor(BooleanSupplier done, long seconds) {
        // The deadline is in nanoseconds; the default 180 seconds gives 1.8e11, which is far
        // inside the range of a long.
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; System.nanoTime() < end; ) {
            // Each round first runs 10 ms of looper time, so results that background threads
            // posted to the main thread are applied before the condition is checked. It then
            // sleeps 10 ms of real time so those threads can progress.
            idle(10);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The next started activity Intent that resolves to type; earlier ones are dropped. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        return nextStarted(type.getName());
    }

    public static Intent nextStarted(String type) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so any non-matching starts ahead
        // of the match are consumed and lost to later calls.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                // Implicit intents are resolved through the package manager to find their activity
                // class; an intent that resolves to nothing yields null and never matches.
                ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
                name = info == null ? null : info.activityInfo.name;
            }
            if (type.equals(name)) return intent;
        }
        fail("no start of " + type);
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertNotNull(intent);
        // setup takes the activity through its lifecycle until it is resumed and visible; idle
        // then runs 20 ms of posted tasks.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(20);
        return activity;
    }

    /** The texts of the screen-content blocks. */
    public static List<String> blocks(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        // A null layout yields an empty list.
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            // A text stored under the tag key ScreenContentItemText wins; without it the child
            // must be a TextView, or the cast throws.
            Object text = layout.getChildAt(i).getTag(R.id.ScreenContentItemText);
            texts.add(text != null ? text.toString() : ((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** A finger tap in the middle of child, given to its parent. */
    public static void tap(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        Rect hit = new Rect();
        // The hit rect is in the parent's coordinates, which is why the events go to the parent.
        // For a rect of (0,100,200,150), the tap lands at (100,125).
        child.getHitRect(hit);
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, hit.exactCenterX(), hit.exactCenterY(), 0));
        // A down and an up at the same point 50 ms apart are read as a click.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, hit.exactCenterX(), hit.exactCenterY(), 0));
        idle(20);
    }

    /** The child of layout showing text. */
    public static View child(ViewGroup layout, String text) {
        List<String> texts = blocks(layout);
        // indexOf returns the first match, so with duplicate texts the first child is chosen. That
        // index is also the child's index, because blocks adds exactly one entry per child in
        // order.
        int at = texts.indexOf(text);
        if (at < 0) fail(text + " not in " + texts);
        return layout.getChildAt(at);
    }

    /** An on-screen node of another app's window, with its text and box. */
    public static AccessibilityNodeInfo node(String className, CharSequence text, int left, int top, int right, int bottom,
                                             AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        node.setBoundsInScreen(new Rect(left, top, right, bottom));
        // Children are linked through the shadow rather than through a real window hierarchy.
        for (AccessibilityNodeInfo child : children) shadowOf(node).addChild(child);
        return node;
    }

    public static AccessibilityEvent windowChanged(String className) {
        // The event carries only a class name, which stands for the window that came to the front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        return event;
    }
}
