/*
 * Lists the floating-ball events the user can assign, then stores or returns the choice. onCreate
 * reads the "action" key prefix and the "extern" flag from the launching intent and fills the
 * list. It leaves out the disable entry when the flag is set. EventItemClickListener handles row
 * taps, and the results of the app, shortcut and search-box pickers come back to onActivityResult.
 * There the chosen item is looked up by id or package. In external mode it is returned to the
 * caller as a result intent. Otherwise it is written to preferences under the action prefix, and
 * the activity finishes.
 */
package com.evrorio.searchEVO.Settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import events.EventItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import types.FloatBallEventType;

import data.AppInfo;
import data.FeatureRepository;
import data.AppRepository;
import data.SearchBoxItem;
import data.ShortcutItem;

import base.BaseActivity;

/**
 * action and external must be set from the intent before any picker result arrives, because
 * onActivityResult reads both.
 */
public class FloatBallChooseEventActivity extends BaseActivity {
    /**
     * Used as the fallback when a result intent has no "feature" extra.
     */
    public static final int NONE_CODE = 0;
    public SharedPreferences prefs;
    public String action;
    public boolean external;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_universal);
        setSupportActionBar(findViewById(R.id.AppToolbar));
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // 获取 RecyclerView 对象
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // 创建一个线性布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 创建 Adapter
        EventAdapter mAdapter = new EventAdapter();
        // 设置 Adapter
        mRecyclerView.setAdapter(mAdapter);
        // Only taps on the contentContainerRl child of a row are reported to the listener.
        mAdapter.addChildClickViewIds(R.id.contentContainerRl);
        mAdapter.setOnItemChildClickListener(new EventItemClickListener(this));
        action = getIntent().getStringExtra("action");
        // The extra is named "extern" and defaults to false, so a plain launch writes to
        // preferences.
        external = getIntent().getBooleanExtra("extern", false);
        // 数字为对应的悬浮球事件值
        List<EventItem> data = new ArrayList<>();
        // The numbers are stored in EventItem's featureId field.
        data.add(new EventItem(getString(R.string.float_ball_event_name_open_evo), 4));
        data.add(new EventItem(getString(R.string.float_ball_event_name_screencontent), 5));
        data.add(new EventItem(getString(R.string.float_ball_event_name_participle), 9));
        data.add(new EventItem(getString(R.string.float_ball_event_name_search), 8));
        data.add(new EventItem(getString(R.string.float_ball_event_name_open_shortcut), 7));
        data.add(new EventItem(getString(R.string.float_ball_event_name_open_app), 6));
        // The disable entry appears only when the choice is saved locally, not when it is returned
        // to a caller.
        if (!external)
            data.add(new EventItem(getString(R.string.float_ball_event_name_disable), 11));
        mAdapter.setList(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result returns at once and never reaches the super call at the end.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            // 选择应用返回
            case 500: {
                String packageName = data.getStringExtra("pkgName");
                // If no app matches the package name, nothing is stored or returned and the
                // activity stays open.
                AppInfo appInfo = AppRepository.getInstance(getApplicationContext()).findByPackage(packageName);
                if (appInfo != null) {
                    if (external)
                        setResult(RESULT_OK, buildResultIntent(appInfo.getName(), "OPEN_APP", appInfo.getId()));
                    else {
                        // For an action "X", this writes "X_event" = FloatBallEventType.name(6)
                        // and, in a separate apply, "X_event_feature" = the app id; these are the
                        // keys that FloatBallActivity.bindEventRow reads.
                        prefs.edit().putString(StringUtil.concat(action, "_event"), FloatBallEventType.name(6)).apply();
                        prefs.edit().putInt(StringUtil.concat(action, "_event_feature"), appInfo.getId()).apply();
                    }
                    // finish() runs only when an item was found, in both modes.
                    finish();
                }
            }
            break;
            // 选择快捷方式返回
            case 501: {
                // A missing extra yields NONE_CODE, which is then looked up like any other id.
                int id = data.getIntExtra("feature", NONE_CODE);
                ShortcutItem item = FeatureRepository.getShortcutInstance(getApplicationContext()).findShortcut(id);
                if (item != null) {
                    if (external)
                        setResult(RESULT_OK, buildResultIntent(item.getName(), "OPEN_SHORTCUT", item.getId()));
                    else {
                        prefs.edit().putString(StringUtil.concat(action, "_event"), FloatBallEventType.name(7)).apply();
                        prefs.edit().putInt(StringUtil.concat(action, "_event_feature"), item.getId()).apply();
                    }
                    finish();
                }
            }
            break;
            // 选择搜索框返回
            case 502: {
                int id = data.getIntExtra("feature", NONE_CODE);
                SearchBoxItem item = FeatureRepository.getSearchBoxInstance(getApplicationContext()).findSearchBox(id);
                if (item != null) {
                    if (external)
                        setResult(RESULT_OK, buildResultIntent(item.getName(), "SEARCH", item.getId()));
                    else {
                        prefs.edit().putString(StringUtil.concat(action, "_event"), FloatBallEventType.name(8)).apply();
                        prefs.edit().putInt(StringUtil.concat(action, "_event_feature"), item.getId()).apply();
                    }
                    finish();
                }
            }
            break;
        }
        // The super call runs after the switch, and only for results that were not canceled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Packs the chosen item into an intent with "feature" (id), "event" (event name such as
     * "OPEN_APP") and "name" extras for the caller.
     */
    public final Intent buildResultIntent(String name, String event, int feature) {
        Intent intent = new Intent();
        intent.putExtra("feature", feature);
        intent.putExtra("event", event);
        intent.putExtra("name", name);
        return intent;
    }

    /**
     * One list row: the text shown and the number stored with it.
     */
    public static class EventItem {
        public String name;
        public int featureId;

        public EventItem(String name, int featureId) {
            this.name = name;
            this.featureId = featureId;
        }
    }

    public static class EventAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        public EventAdapter() {
            // The adapter starts with no data; onCreate supplies the list through setList.
            super(R.layout.item_rv, null);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Object o) {
            // The adapter is typed on Object, so this cast relies on every item being an
            // EventItem, as onCreate supplies.
            EventItem item = (EventItem) o;
            // The row's button area is hidden, so only the name text shows.
            baseViewHolder.setGone(R.id.buttonsContainerLl, true);
            baseViewHolder.setText(R.id.contentTv, item.name);
        }
    }
}
