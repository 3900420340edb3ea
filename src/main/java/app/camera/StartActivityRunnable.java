package app.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;
import com.evrorio.searchEVO.MainActivity;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.ThawManager;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.QuickViewManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.util.CommonUtils;

/**
 * Runnables chosen by kind:
 * 0 first layout of the quick view: the list between the search card and the quick view, and the
 *   FAB hidden when it is collapsed into the menu;
 * 1 fills the frequent-apps row with the pinned apps (background thread);
 * 2 hands the query of the starting Intent's data to the search box;
 * 3 thaws a package with the chosen thaw mode, then reports completion (background thread);
 * 4 freezes a package, then reports whether it is frozen now (background thread);
 * 5 starts an activity that is not exported, through a root shell (background thread);
 * 6 binds an app button again so it shows the current frozen state.
 */
public final class StartActivityRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;

    public StartActivityRunnable(QuickViewManager quickViewManager, FloatingActionButton fab, RecyclerView resultList) {
        this.kind = 0;
        this.target = quickViewManager;
        this.arg1 = fab;
        this.arg2 = resultList;
    }

    public StartActivityRunnable(LinearAPP appRow, AppRecordStore pinStore, AppRecordStore appStore) {
        this.kind = 1;
        this.target = appRow;
        this.arg1 = pinStore;
        this.arg2 = appStore;
    }

    public StartActivityRunnable(MainActivity activity, Uri data, Intent intent) {
        this.kind = 2;
        this.target = activity;
        this.arg1 = data;
        this.arg2 = intent;
    }

    public StartActivityRunnable(ThawManager thawManager, String pkgName, ThawManager.ThawDoneListener listener) {
        this.kind = 3;
        this.target = thawManager;
        this.arg1 = pkgName;
        this.arg2 = listener;
    }

    public StartActivityRunnable(ThawManager thawManager, String pkgName, ThawManager.ThawResultListener listener) {
        this.kind = 4;
        this.target = thawManager;
        this.arg1 = pkgName;
        this.arg2 = listener;
    }

    public StartActivityRunnable(MyAccessibilityService service, String pkgName, String className) {
        this.kind = 5;
        this.target = service;
        this.arg1 = pkgName;
        this.arg2 = className;
    }

    public StartActivityRunnable(LinearAPP appRow, String pkgName, ImageFilterView button) {
        this.kind = 6;
        this.target = appRow;
        this.arg1 = pkgName;
        this.arg2 = button;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                QuickViewManager quickViewManager = (QuickViewManager) target;
                FloatingActionButton fab = (FloatingActionButton) arg1;
                RecyclerView resultList = (RecyclerView) arg2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ABOVE, R.id.quickView);
                params.addRule(RelativeLayout.BELOW, R.id.cardView_search);
                resultList.setLayoutParams(params);
                // With collapse_fab_to_menu the FAB's action sits in the menu (buttonRight5).
                if (!quickViewManager.fabAnimates) {
                    fab.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                LinearAPP appRow = (LinearAPP) target;
                AppRecordStore pinStore = (AppRecordStore) arg1;
                AppRecordStore appStore = (AppRecordStore) arg2;
                // Pins of type 2 point at an app through its pin id.
                for (ClipModel clip : (List<ClipModel>) pinStore.listByPriorityAsc()) {
                    if (clip.getType() != 2) continue;
                    AppEntry app = appStore.findByPinId(clip.getExternId());
                    if (app == null) continue;
                    if (appRow.showLabels) {
                        appRow.addLabeledButton(app.getName(), app.getPkgName());
                    } else {
                        appRow.addIconButton(app.getPkgName());
                    }
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                Uri data = (Uri) arg1;
                Intent intent = (Intent) arg2;
                // searchevo://main/search?query=... fills the box; the data is used once.
                if (data != null) {
                    activity.searchBox.setQueryDelay(data.getQueryParameter("query"));
                    intent.setData(null);
                }
                return;
            }
            case 3: {
                ThawManager thawManager = (ThawManager) target;
                String pkgName = (String) arg1;
                setFrozen(thawManager, pkgName, false);
                ((ThawManager.ThawDoneListener) arg2).onComplete();
                return;
            }
            case 4: {
                ThawManager thawManager = (ThawManager) target;
                String pkgName = (String) arg1;
                ThawManager.ThawResultListener listener = (ThawManager.ThawResultListener) arg2;
                setFrozen(thawManager, pkgName, true);
                // isPackageEnabled is true for a frozen package.
                if (thawManager.isPackageEnabled(pkgName)) {
                    listener.onComplete();
                } else {
                    listener.onFailure();
                }
                return;
            }
            case 5: {
                String pkgName = (String) arg1;
                String className = (String) arg2;
                CommonUtils.runAsRoot("am start -n " + pkgName + "/" + className, result -> {
                });
                return;
            }
            default: {
                LinearAPP appRow = (LinearAPP) target;
                appRow.bindButton((ImageFilterView) arg2, (String) arg1);
            }
        }
    }

    /**
     * Thaw mode 1 is root (pm), 2 Ice Box, 3 Stop App.
     */
    private static void setFrozen(ThawManager thawManager, String pkgName, boolean frozen) {
        switch (thawManager.getThawMode()) {
            case 2:
                thawManager.setIceboxFrozen(pkgName, frozen);
                break;
            case 3:
                thawManager.setStopAppFrozen(pkgName, frozen);
                break;
            default:
                CommonUtils.runAsRoot((frozen ? "pm disable " : "pm enable ") + pkgName, result -> {
                });
                break;
        }
    }
}
