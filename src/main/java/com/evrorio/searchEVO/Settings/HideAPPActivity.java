/*
 * Shows the indexed apps, marks which of them are hidden, and lets the user search them. onCreate
 * wires the list to the adapter and a HideAppListener. reloadAppList then turns every stored entry
 * into a package name, and showPackages pairs each name with its membership in the hidden set and
 * fills the adapter. The search box swaps the full list for ChooseAPPActivity.searchPackages
 * results, and swaps it back when the query is blank.
 */
package com.evrorio.searchEVO.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.appmanager.AppUtils;
import app.db.AppRecordStore;
import app.settings.listeners.HideAppListener;

/**
 * Lists the indexed apps with a hide mark. A tap toggles the app in "hide_APP_list" (default
 * preferences), the apps the recent-apps row leaves out (HideAppListener).
 */
public class HideAPPActivity extends BaseActivity {
    public AppListAdapter adapter;
    public SharedPreferences prefs;
    public AppRecordStore searchIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_app);

        Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);
        // The layout is shared with the app chooser; its floating action button is hidden on this
        // screen.
        findViewById(R.id.floatingActionButton).setVisibility(android.view.View.INVISIBLE);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The apk store holds the indexed apps that both the full list and the search read.
        searchIndex = AppRecordStore.getApkStore(getApplicationContext());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter();
        recyclerView.setAdapter(adapter);
        // Row taps go to a HideAppListener built with 0; the search view's close goes to one built
        // with 1 below.
        adapter.setOnItemClickListener(new HideAppListener(this, 0));

        reloadAppList();
    }

    /** Shows every indexed app, each marked with whether it is in "hide_APP_list". */
    public void reloadAppList() {
        List<String> packages = new ArrayList<>();
        for (Object entry : searchIndex.listAll()) {
            // The fully qualified name is needed because the nested AppEntry row class shadows
            // app.db.AppEntry.
            packages.add(((app.db.AppEntry) entry).getPkgName());
        }
        showPackages(packages);
    }

    private void showPackages(List<String> packages) {
        // Read once per call; a missing key counts as no hidden apps, so every row starts
        // unmarked.
        Set<String> hidden = prefs.getStringSet("hide_APP_list", new HashSet<>());
        List<AppEntry> entries = new ArrayList<>();
        for (String pkgName : packages) {
            entries.add(new AppEntry(pkgName, hidden.contains(pkgName)));
        }
        adapter.setList(entries);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // A blank or whitespace-only query restores the full list instead of searching.
                if (s.trim().isEmpty()) {
                    reloadAppList();
                } else {
                    showPackages(ChooseAPPActivity.searchPackages(s, searchIndex));
                }
                // Returning false leaves the default handling of the text change in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        searchView.setOnCloseListener(new HideAppListener(this, 1));
        return super.onCreateOptionsMenu(menu);
    }

    /** One row: an app and whether it is hidden. */
    public static class AppEntry {
        public final String packageName;
        public boolean hidden;

        public AppEntry(String packageName, boolean hidden) {
            this.packageName = packageName;
            this.hidden = hidden;
        }
    }

    public static class AppListAdapter extends BaseQuickAdapter<AppEntry, BaseViewHolder> {
        public AppListAdapter() {
            // Layout item_rv with no initial data; rows arrive through setList.
            super(R.layout.item_rv, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, AppEntry item) {
            // Only the second button slot is used here, as the hide mark.
            holder.setGone(R.id.buttonsContainerLl1, true);
            holder.setText(R.id.contentTv, AppUtils.getAppLabel(getContext(), item.packageName) + "\n" + item.packageName)
                    .setImageDrawable(R.id.profileImageIv, AppUtils.getAppIcon(getContext(), item.packageName));
            // Red block icon for a hidden app, the plain one otherwise.
            holder.setImageResource(R.id.buttonsContainerLl2, item.hidden ? R.drawable.ic_baseline_block_24_red : R.drawable.ic_baseline_block_24);
        }
    }
}
