/*
 * Launches whatever activity the app's manifest names as its launcher, then dumps that screen to
 * standard output. start builds the activity, lets delayed main-looper work run, and passes the
 * window's root view to print. print walks the view tree depth first, writing one line per visible
 * view. Last, start reports the next activity the screen started, if any.
 */
package com.evrorio.searchEVO;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host: the manifest's launcher intent through the real Application, then
 * prints what the screen shows. Run with the README's start command; it is not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names its activity only as a class name, so the class is loaded by
        // reflection; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs main-looper tasks posted up to one second ahead, so delayed UI work shows up in the
        // dump.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        // peek leaves the intent in the shadow's queue rather than consuming it.
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        System.out.println("== started: " + (next == null ? "nothing" : next));
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with its whole subtree, because the
        // return comes before the recursion into children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = "";
        try {
            // Ids that do not map to a resource entry, such as ids generated at run time, make
            // getResourceEntryName throw, so the catch prints the raw number instead.
            name = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            name = "#" + view.getId();
        }
        // A line looks like `  TextView#title text="Hi"`, with two spaces of indent per level of
        // nesting.
        StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName() + name);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" text=\"").append(text.getText()).append('"');
            if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" image");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
