/*
 * Lists an app's stored shortcuts and the activities that can create new ones for it. onCreate
 * reads the package name, closes the screen when it is missing, and fills two lists. loadShortcuts
 * queries the tag store by package, and the creator list comes from the package manager. Clicks on
 * both lists go to ShortcutItemListener. A creator's answer comes back in onActivityResult, which
 * stores it and reloads the upper list.
 */
package com.evrorio.searchEVO.Settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.appmanager.AppUtils;
import app.db.AppRecordStore;
import app.db.ShortcutModel;
import app.settings.listeners.ShortcutItemListener;

import util.ToastUtil;

/**
 * Shortcuts of one app (extra "pkgName"), opened from ChooseAPPActivity in shortcut mode. The
 * upper list holds the app's stored shortcuts (t_shortcut): delete a user-made one, or toggle
 * whether it shows in results. The lower list holds the app's CREATE_SHORTCUT activities; the
 * shortcut one of them returns (request 4001) is stored as a user shortcut of the app.
 */
public class ShortcutActivity extends BaseActivity {
    public String pkgName;
    public AppRecordStore recordStore;
    public ShortcutAdapter shortcutAdapter;
    public CreatorAdapter creatorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);

        Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);

        pkgName = getIntent().getStringExtra("pkgName");
        // Without a package there is nothing to show; returning right after finish keeps the rest
        // of setup from running with a null or empty name.
        if (pkgName == null || pkgName.isEmpty()) {
            finish();
            return;
        }
        setTitle(AppUtils.getAppLabel(getApplicationContext(), pkgName));
        recordStore = AppRecordStore.getTagStore(getApplicationContext());

        RecyclerView shortcutList = findViewById(R.id.recycler_view);
        shortcutList.setLayoutManager(new LinearLayoutManager(this));
        shortcutAdapter = new ShortcutAdapter();
        shortcutList.setAdapter(shortcutAdapter);
        // Both button slots of a row report child clicks to the listener built with 0; the creator
        // list's row clicks use one built with 1.
        shortcutAdapter.addChildClickViewIds(R.id.buttonsContainerLl1, R.id.buttonsContainerLl2);
        shortcutAdapter.setOnItemChildClickListener(new ShortcutItemListener(this, 0));

        RecyclerView creatorList = findViewById(R.id.creator_recycler_view);
        creatorList.setLayoutManager(new LinearLayoutManager(this));
        creatorAdapter = new CreatorAdapter();
        creatorList.setAdapter(creatorAdapter);
        creatorAdapter.setOnItemClickListener(new ShortcutItemListener(this, 1));
        // setPackage limits the query to this app's own activities; an app with none gives an
        // empty creator list.
        Intent createShortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(pkgName);
        creatorAdapter.setList(getPackageManager().queryIntentActivities(createShortcut, 0));

        loadShortcuts();
    }

    /** Shows the stored shortcuts of the app. */
    @SuppressWarnings("unchecked")
    public void loadShortcuts() {
        List<ShortcutModel> shortcuts;
        try {
            // Filters on the pkgName column; the double cast through List<?> turns the dao's
            // result list into ShortcutModel rows.
            shortcuts = (List<ShortcutModel>) (List<?>) recordStore.dao.queryBuilder().where().eq("pkgName", pkgName).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query shows an empty list instead of ending the screen.
            shortcuts = new ArrayList<>();
        }
        shortcutAdapter.setList(shortcuts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request that carries data is handled; a cancelled
        // creator leaves the list unchanged.
        if (requestCode != 4001 || resultCode != RESULT_OK || data == null) return;
        // The legacy CREATE_SHORTCUT result: the intent to launch and its name.
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Null when the intent is missing or no activity resolves for it; either case only shows
        // the failure toast.
        ActivityInfo target = intent == null ? null : intent.resolveActivityInfo(getPackageManager(), 0);
        if (target == null) {
            ToastUtil.show(getApplicationContext(), R.string.settings_shortcut_create_fail);
            return;
        }
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // A shortcut without its own name takes the app's label.
        if (name == null) name = AppUtils.getAppLabel(getApplicationContext(), pkgName);
        // The intent is kept in its intent: URI form, which Intent.parseUri can turn back into an
        // Intent; target.name is the resolved activity's class name.
        ShortcutModel model = new ShortcutModel(AppUtils.getAppLabel(getApplicationContext(), pkgName), name,
                intent.toUri(Intent.URI_INTENT_SCHEME), "", pkgName, target.name);
        // Marks the shortcut as user-made, which is what shows the delete button in its row.
        model.setUser(true);
        recordStore.saveTag(model);
        loadShortcuts();
    }

    /** Rows of stored shortcuts: delete (user-made only) and show/hide buttons. */
    public static class ShortcutAdapter extends BaseQuickAdapter<ShortcutModel, BaseViewHolder> {
        public ShortcutAdapter() {
            super(R.layout.item_rv, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShortcutModel item) {
            holder.setText(R.id.contentTv, item.getName())
                    .setImageDrawable(R.id.profileImageIv, AppUtils.getAppIcon(getContext(), item.getPkgName()));
            // getUser may be null; only an explicit true shows the delete button.
            holder.setGone(R.id.buttonsContainerLl1, !Boolean.TRUE.equals(item.getUser()));
            holder.setImageResource(R.id.buttonsContainerLl1, R.drawable.ic_baseline_close_24);
            // Only an explicit false counts as hidden and gets the red icon; null shows as
            // visible.
            holder.setImageResource(R.id.buttonsContainerLl2, Boolean.FALSE.equals(item.getShow()) ? R.drawable.ic_baseline_block_24_red : R.drawable.ic_baseline_block_24);
        }
    }

    /** Rows of the app's shortcut-creating activities. */
    public static class CreatorAdapter extends BaseQuickAdapter<ResolveInfo, BaseViewHolder> {
        public CreatorAdapter() {
            super(R.layout.item_rv, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, ResolveInfo item) {
            PackageManager pm = getContext().getPackageManager();
            // Creator rows hide the whole button container, so a tap on the row is their only
            // action.
            holder.setGone(R.id.buttonsContainerLl, true);
            holder.setText(R.id.contentTv, item.loadLabel(pm))
                    .setImageDrawable(R.id.profileImageIv, item.loadIcon(pm));
        }
    }
}
