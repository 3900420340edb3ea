/*
 * Routes a tap on a chooser row by the row's featureId. Three events open a further picker, whose
 * answer comes back through the activity's onActivityResult. Every other event ends the chooser at
 * once. For events 7 and 8, the stored items are copied into parallel name and id arrays, so the
 * index of the chosen dialog row maps straight to an id. The activity's external flag, prefs and
 * action decide where a plain event is written.
 */
package events;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.Settings.FloatBallChooseEventActivity;

import java.util.List;

import data.FeatureRepository;
import data.SearchBoxItem;
import data.ShortcutItem;
import types.FloatBallEventType;
import util.StringUtil;

/**
 * A tap on an event of the chooser. Open app (6) picks the app in ChooseAPPActivity (request 500);
 * open shortcut (7) and search (8) pick a stored shortcut or search engine from a list, handed to
 * the chooser's onActivityResult as requests 501 and 502 with its id in "feature". Any other event
 * is kept at once: returned to an external caller, or stored for the action.
 */
public final class EventItemClickListener implements OnItemChildClickListener {
    public final FloatBallChooseEventActivity activity;

    public EventItemClickListener(FloatBallChooseEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FloatBallChooseEventActivity.EventItem item = (FloatBallChooseEventActivity.EventItem) adapter.getItem(position);
        int event = item.featureId;
        switch (event) {
            case 6:
                // The picked app comes back as request 500 to the activity's own onActivityResult,
                // and nothing is stored here.
                activity.startActivityForResult(new Intent(activity.getApplicationContext(), ChooseAPPActivity.class), 500);
                break;
            case 7: {
                List<ShortcutItem> shortcuts = FeatureRepository.getShortcutInstance(activity.getApplicationContext()).getAll();
                // names and ids share indexes: dialog row i is shortcut i, so ids[which] is the
                // chosen shortcut's id.
                String[] names = new String[shortcuts.size()];
                int[] ids = new int[shortcuts.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = shortcuts.get(i).getName();
                    ids[i] = shortcuts.get(i).getId();
                }
                // The picker's title is the tapped row's name, and request 501 tells
                // onActivityResult that the id is a shortcut.
                pick(item.name, names, ids, 501);
                break;
            }
            case 8: {
                List<SearchBoxItem> engines = FeatureRepository.getSearchBoxInstance(activity.getApplicationContext()).getAll();
                String[] names = new String[engines.size()];
                int[] ids = new int[engines.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = engines.get(i).getName();
                    ids[i] = engines.get(i).getId();
                }
                // Same as for shortcuts, but request 502 marks the id as a search engine.
                pick(item.name, names, ids, 502);
                break;
            }
            default:
                // An external caller gets the row name, the event name and NONE_CODE as its
                // result, and no preference is written in that branch.
                if (activity.external) {
                    activity.setResult(Activity.RESULT_OK, activity.buildResultIntent(item.name, FloatBallEventType.name(event), FloatBallChooseEventActivity.NONE_CODE));
                } else {
                    // Writes the event under the action's "_event" key and removes its
                    // "_event_feature" key, so a feature chosen earlier for this action does not
                    // stay paired with an event that takes none.
                    activity.prefs.edit()
                            .putString(StringUtil.concat(activity.action, "_event"), FloatBallEventType.name(event))
                            .remove(StringUtil.concat(activity.action, "_event_feature"))
                            .apply();
                }
                // finish runs after setResult in both branches, so an external caller receives the
                // result set above.
                activity.finish();
                break;
        }
    }

    private void pick(String title, String[] names, int[] ids, int requestCode) {
        // With no stored items, no dialog opens; a toast says so and the chooser stays open.
        if (names.length == 0) {
            Toast.makeText(activity, R.string.float_ball_choose_event_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The choice is delivered by calling onActivityResult directly with RESULT_OK and the id
        // as int extra "feature"; closing the dialog without a choice sends nothing.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) ->
                        activity.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("feature", ids[which])))
                .show();
    }
}
