/*
 * Handles long presses for the main screen and the screen-content screen, with the kind picking
 * the action. Kind 0 opens the QR scanner and kind 1 clears the search box. Kind 2 acts on the
 * header's query class. Kind 3 closes the menu and opens the scanner, and any other kind starts a
 * capture on the screen-content activity. Every branch returns true.
 */
package app.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.MainActivity;
import com.evrorio.searchEVO.QRCodeActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.SearchAddActivity;
import com.evrorio.searchEVO.ShortcutAddActivity;

import java.util.Objects;

import app.query.QueryClassifier;

public final class MainLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public MainLongClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.target = mainActivity;
    }

    /**
     * The other constructor must be given kinds 0 to 3, because any other kind casts target to
     * ScreenContentActivity.
     */
    public MainLongClickListener(ScreenContentActivity screenContentActivity) {
        this.kind = 4;
        this.target = screenContentActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Every branch returns true, so the long press is consumed and no ordinary click follows
        // it.
        int i = this.kind;
        if (i == 0) {
            MainActivity mainActivity = (MainActivity) this.target;
            Activity activity = mainActivity;
            Objects.requireNonNull(activity);
            // Request code 400 matches the one the click listener uses for QRCodeActivity, so both
            // paths share the same result handling.
            activity.startActivityForResult(new Intent(activity.getApplicationContext(), QRCodeActivity.class), 400);
            return true;
        } else if (i != 1) {
            if (i == 2) {
                MainActivity mainActivity2 = (MainActivity) this.target;
                // Class 0 pins non-empty clipboard text. Class 1 clears the history store and
                // reloads history. Classes 2 and 3 open an add screen and finish this one. Other
                // classes do nothing.
                int s = QueryClassifier.classify(mainActivity2.dataStore.header.mode);
                if (s == 0) {
                    if (!mainActivity2.dataStore.clipboardText.equals("")) {
                        mainActivity2.itemActions.addFastPin(mainActivity2.dataStore.clipboardText);
                    }
                    return true;
                } else if (s != 1) {
                    Activity activity2 = mainActivity2;
                    if (s == 2) {
                        activity2.startActivity(new Intent(mainActivity2.getApplicationContext(), SearchAddActivity.class));
                    } else if (s == 3) {
                        activity2.startActivity(new Intent(mainActivity2.getApplicationContext(), ShortcutAddActivity.class));
                    } else {
                        return true;
                    }
                    // This activity is finished after either add screen is started, and only in
                    // those two cases.
                    activity2.finish();
                    return true;
                } else {
                    // The history table is cleared first and then reloaded with loadHistory(true),
                    // so the shown history follows the emptied store.
                    mainActivity2.dataStore.historyStore.clearTable();
                    mainActivity2.dataStore.loadHistory(true);
                    return true;
                }
            } else if (i != 3) {
                ScreenContentActivity screenContentActivity = (ScreenContentActivity) this.target;
                // No capture mode is chosen while isLoading is set, but the press is still
                // consumed.
                if (!screenContentActivity.isLoading) {
                    screenContentActivity.chooseCaptureMode(true);
                }
                return true;
            } else {
                MainActivity mainActivity3 = (MainActivity) this.target;
                // Matches case 12 of the click listener: the menu is hidden, then the scanner
                // opens with request code 400.
                mainActivity3.moreFeatures.animateHide();
                mainActivity3.startActivityForResult(new Intent(mainActivity3.getApplicationContext(), QRCodeActivity.class), 400);
                return true;
            }
        } else {
            ((MainActivity) this.target).searchBox.setText("");
            return true;
        }
    }
}
