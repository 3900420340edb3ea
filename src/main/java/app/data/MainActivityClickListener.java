/*
 * Serves every button of the main screen and of its more-features menu, with the kind given at
 * construction picking the action. Actions include setting the header result, opening the action
 * dialog, revealing the menu, rebuilding the list from stored functions, loading search engines,
 * exiting, pinning text, opening the participle screen, scanning a code and opening settings. The
 * menu is built lazily on its first opening, which also attaches listeners of kinds 8 to 13 to its
 * buttons. Each menu action hides the menu before it acts.
 */
package app.data;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.evrorio.searchEVO.MainActivity;
import com.evrorio.searchEVO.QRCodeActivity;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.SettingsActivity;
import com.evrorio.searchEVO.View.MoreFeatures;
import com.evrorio.searchEVO.View.SearchBox;

import java.util.List;

import app.appmanager.ConfigState;
import app.appmanager.ItemKey;
import app.db.FunctionModel;
import app.model.ItemType;
import app.query.QueryClassifier;
import app.screen.ActionDialog;

public final class MainActivityClickListener
implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    /**
     * kind 0 to 12 have their own branches, and every other value, including 13 used for
     * buttonRight8, falls to the settings branch.
     */
    public MainActivityClickListener(MainActivity mainActivity, int n) {
        this.kind = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which button of the main screen this listener serves
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // When the search row is shown, the typed text becomes the header result with type
                // 5 instead of opening the dialog. SearchBox.resultValue and resultType are
                // static, so other readers see this choice.
                if (mainActivity.quickView.searchRowVisible) {
                    String string = mainActivity.searchBox.getText().toString();
                    SearchBox.resultValue = string;
                    SearchBox.resultType = 5;
                    mainActivity.dataStore.header.updateHeader(string, 5);
                    return;
                }
                new ActionDialog(mainActivity, mainActivity.prefs).show(true);
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // the more-features menu is set up on its first opening
                if (mainActivity.moreFeatures == null) {
                    mainActivity.moreFeatures = (MoreFeatures)mainActivity.findViewById(R.id.moreFeatures);
                    // The menu's x is aligned with the on-screen x of buttonRight1, and its y is
                    // left as laid out.
                    int[] arrn = new int[2];
                    mainActivity.findViewById(R.id.buttonRight1).getLocationOnScreen(arrn);
                    mainActivity.moreFeatures.setX((float)arrn[0]);
                    // buttonRight5 is only shown when the collapse_fab_to_menu preference is set,
                    // though its listeners are attached in every case.
                    if (mainActivity.prefs.getBoolean("collapse_fab_to_menu", false)) {
                        View view2 = mainActivity.findViewById(R.id.buttonRight5);
                        view2.setVisibility(View.VISIBLE);
                    }
                    // The mask gets a touch listener that closes the open menu on a down touch
                    // outside it.
                    mainActivity.findViewById(R.id.mask).setOnTouchListener(new MainTouchListener(mainActivity));
                    mainActivity.findViewById(R.id.buttonRight3).setOnClickListener(new MainActivityClickListener(mainActivity, 8));
                    mainActivity.findViewById(R.id.buttonRight4).setOnClickListener(new MainActivityClickListener(mainActivity, 9));
                    mainActivity.findViewById(R.id.buttonRight5).setOnClickListener(new MainActivityClickListener(mainActivity, 10));
                    mainActivity.findViewById(R.id.buttonRight5).setOnLongClickListener(new MainLongClickListener(mainActivity, 3));
                    mainActivity.findViewById(R.id.buttonRight6).setOnClickListener(new MainActivityClickListener(mainActivity, 11));
                    mainActivity.findViewById(R.id.buttonRight7).setOnClickListener(new MainActivityClickListener(mainActivity, 12));
                    mainActivity.findViewById(R.id.buttonRight8).setOnClickListener(new MainActivityClickListener(mainActivity, 13));
                }
                FrameLayout frameLayout = mainActivity.moreFeatures;
                // The reveal is centred at the top middle and grows from a sixth of the radius to
                // the distance to a bottom corner. Example: a 300 x 400 menu gives n 150, f =
                // hypot(150, 400) ≈ 427.2 and a start radius of ≈ 71.2.
                int n = frameLayout.getWidth() / 2;
                float f = (float)Math.hypot(n, frameLayout.getHeight());
                Animator animator = ViewAnimationUtils.createCircularReveal(frameLayout, n, 0, f / 6.0f, f);
                // The view is made visible before the animator starts, so the reveal is drawn from
                // its first frame.
                frameLayout.setVisibility(View.VISIBLE);
                animator.start();
                return;
            }
            case 2: {
                DataManager dataManager = this.activity.dataStore;
                // Nothing happens until section 4 has loaded; after that, items are rebuilt from
                // every function in functionStore.
                if (!dataManager.loadedSections[4]) return;
                // Clearing first leaves items holding only function keys, one per FunctionModel,
                // in listAll order.
                dataManager.items.clear();
                for (FunctionModel functionModel : (List<FunctionModel>) dataManager.functionStore.listAll()) {
                    dataManager.items.add(new ItemKey(functionModel.getId(), ItemType.FUNCTION));
                }
                // The follow-up work is posted to the main looper, so it runs after this click
                // handler has returned.
                new Handler(Looper.getMainLooper()).post(new DeferredActionRunnable(dataManager, false, 2));
                return;
            }
            case 3: {
                this.activity.dataStore.loadSearchEngines(false);
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                // toggleSoftInput flips the keyboard, so it is only called when
                // KeyboardVisibilityListener has marked the keyboard shown; a toggle while the
                // keyboard is hidden would open it.
                InputMethodManager inputMethodManager = (InputMethodManager)mainActivity.getApplicationContext().getSystemService("input_method");
                if (ConfigState.keyboardShown) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mainActivity.exitWithAnimation();
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                mainActivity.handleSearchAction();
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                // Clipboard text is pinned only when the header state classifies as 0.
                if (QueryClassifier.classify(mainActivity.dataStore.header.mode) != 0) return;
                mainActivity.itemActions.addFastPin(mainActivity.dataStore.clipboardText);
                return;
            }
            case 7: {
                MainActivity mainActivity = this.activity;
                // Class 0 opens the participle screen for the clipboard text and finishes this
                // activity, class 4 copies the header title, and other classes do nothing.
                int n = QueryClassifier.classify(mainActivity.dataStore.header.mode);
                if (n == 0) {
                    Uri uri = new Uri.Builder().scheme("searchevo").authority("main").path("/participle").appendQueryParameter("query", mainActivity.dataStore.clipboardText).build();
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                    mainActivity.finish();
                    return;
                }
                if (n != 4) return;
                mainActivity.itemActions.copyToClipboard(mainActivity.dataStore.header.titleText.getText().toString());
                return;
            }
            case 8: {
                this.activity.moreFeatures.animateHide();
                return;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                // The menu is hidden before the text check, so it closes even when nothing is
                // pinned.
                mainActivity.moreFeatures.animateHide();
                // Blank or whitespace-only text is not pinned, but the menu still closes.
                if (mainActivity.searchBox.getText().toString().trim().equals("")) return;
                mainActivity.itemActions.addFastPin(mainActivity.searchBox.getText().toString());
                return;
            }
            case 10: {
                MainActivity mainActivity = this.activity;
                mainActivity.moreFeatures.animateHide();
                new ActionDialog(mainActivity, mainActivity.prefs).show(true);
                return;
            }
            case 11: {
                MainActivity mainActivity = this.activity;
                mainActivity.moreFeatures.animateHide();
                // resultType 7 sends the clipboard text, and any other type sends the search box
                // text; the URI is built as in case 7.
                String string = SearchBox.resultType == 7 ? mainActivity.dataStore.clipboardText : mainActivity.searchBox.getText().toString();
                Uri uri = new Uri.Builder().scheme("searchevo").authority("main").path("/participle").appendQueryParameter("query", string).build();
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                mainActivity.finish();
                return;
            }
            case 12: {
                MainActivity mainActivity = this.activity;
                mainActivity.moreFeatures.animateHide();
                // Request code 400 is the same one the long-click listener uses to open
                // QRCodeActivity.
                mainActivity.startActivityForResult(new Intent(mainActivity.getApplicationContext(), QRCodeActivity.class), 400);
                return;
            }
            // Reached by kind 13 and by any kind outside 0 to 12.
            default: {
                MainActivity mainActivity = this.activity;
                mainActivity.moreFeatures.animateHide();
                mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), SettingsActivity.class));
                return;
            }
        }
    }
}
