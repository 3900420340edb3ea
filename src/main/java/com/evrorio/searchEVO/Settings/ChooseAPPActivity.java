/*
 * Shows a searchable list of app packages to pick from. Intent extras choose one of three sources:
 * icon-pack themes, apps linked to shortcuts, or every entry in the app search index. Packages
 * named in hidePkgNames are removed from whichever list is built, and the search box narrows
 * results to that same visible list. Row clicks go to ChooseAppListener, and the floating button
 * goes to a ViewClickListener unless hideFab hides it.
 */
package com.evrorio.searchEVO.Settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.camera.SearchComparators;

import com.j256.ormlite.stmt.QueryBuilder;

import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ShortcutModel;

import app.shortcut.SqlErrorUtil;

import app.data.DataManager;

import app.appmanager.AppUtils;

import app.settings.listeners.ChooseAppListener;

import support.ViewClickListener;

public class ChooseAPPActivity extends BaseActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public AppListAdapter adapter;

    public boolean shortcutMode;

    public List<String> visiblePackages;
    public List<String> hiddenPackages;
    public AppRecordStore searchIndex;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_app);

        //toolbar
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);

        //search helper
        searchIndex = AppRecordStore.getApkStore(getApplicationContext());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("hideFab", false)) {
            findViewById(R.id.floatingActionButton).setVisibility(View.INVISIBLE);
        } else findViewById(R.id.floatingActionButton).setOnClickListener(new ViewClickListener(this));

        //layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //adapter
        adapter = new AppListAdapter();

        recyclerView.setAdapter(adapter);

        adapter.setAnimationEnable(true); //enable item animation
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom); //set animation

        adapter.addChildClickViewIds(R.id.contentContainerRl);

        adapter.setOnItemChildClickListener(new ChooseAppListener(this, 0));

        //check if package should be hidden
        hiddenPackages = getIntent().getStringArrayListExtra("hidePkgNames");

        if (hiddenPackages == null) {
            hiddenPackages = new ArrayList<>();
        }

        //check if icon pack list should be provided
        if (getIntent().getBooleanExtra("isIconPack", false)) {
            //icon packs: ADW launcher themes that are not GO launcher themes
            Context applicationContext = getApplicationContext();
            ArrayList<String> iconPacks = new ArrayList<>();
            PackageManager packageManager = applicationContext.getPackageManager();
            // Activities answering the ADW theme action, after removeAll with the results of the
            // GO theme query; a package with several matching activities appears more than once.
            List<ResolveInfo> adwThemes = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 128);
            List<ResolveInfo> goThemes = packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 128);
            ArrayList<ResolveInfo> themes = new ArrayList<>(adwThemes);
            themes.removeAll(goThemes);
            for (ResolveInfo themeInfo : themes) {
                iconPacks.add(themeInfo.activityInfo.packageName);
            }
            visiblePackages = iconPacks;
        } else if (getIntent().getBooleanExtra("isShortcut", false)) {
            shortcutMode = true;

            AppRecordStore shortcutStore = AppRecordStore.getTagStore(getApplicationContext());
            ArrayList<String> shortcutPackages;
            try {
                shortcutPackages = new ArrayList<>();
                //select distinct package names of the stored shortcuts
                QueryBuilder queryBuilder = shortcutStore.dao.queryBuilder();
                String[] columns = {"pkgName"};
                for (String column : columns) {
                    queryBuilder.selectColumns(column);
                }
                queryBuilder.distinct();
                List records = queryBuilder.query();
                for (int i = 0; i < records.size(); i++) {
                    shortcutPackages.add(((ShortcutModel) records.get(i)).getPkgName());
                }
            } catch (SQLException e) {
                shortcutPackages = SqlErrorUtil.emptyListOnError(e);
            }

            // Apps that offer ACTION_CREATE_SHORTCUT are added as well; the HashSet then drops
            // repeats but also loses their order.
            Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            List<ResolveInfo> shortcutApps = getPackageManager().queryIntentActivities(shortcutsIntent, 0);
            for (ResolveInfo appInfo : shortcutApps) {
                String shortcutAppPackage = appInfo.activityInfo.packageName;
                shortcutPackages.add(shortcutAppPackage);
            }
            visiblePackages = new ArrayList<>(new HashSet<>(shortcutPackages));
        } else {
            //add all packages to list
            visiblePackages = new ArrayList<>();
            // listAll is treated as a list of AppEntry, and each entry contributes its package
            // name.
            for (AppEntry appEntry : (List<AppEntry>) searchIndex.listAll())
                visiblePackages.add(appEntry.getPkgName());
        }

        // Removes every occurrence of each hidden package.
        visiblePackages.removeAll(hiddenPackages);

        adapter.setList(visiblePackages);
    }

    /**
     * Merges matches by name, pinyin and pinyin initials into an insertion-ordered set that drops
     * duplicates. The result is then sorted by SearchComparators.appComparator, so insertion order does not
     * survive.
     */
    public static List<String> searchPackages(String text, AppRecordStore store) {
        Set<AppEntry> entryList = new LinkedHashSet<>(10);
        List<AppEntry> appNameList = store.searchByName(text);
        List<AppEntry> appSpellList = store.searchByPinyin(text);
        List<AppEntry> appInitialsList = store.searchByPinyinInitials(text);

        // If there are fewer than 7 name matches, all of them are kept; otherwise only those that
        // DataManager.matches accepts for the text are kept.
        for (AppEntry entry : appNameList) {
            if (appNameList.size() < 7 || DataManager.matches(text, entry.getName()))
                entryList.add(entry);
        }
        // Pinyin matches are added while the set holds fewer than 7 entries, or at any size once
        // the text is longer than one character. For example, a single letter typed when 7 entries
        // are already present adds none.
        for (AppEntry entry : appSpellList) {
            if (entryList.size() < 7)
                entryList.add(entry);
            else if (text.length() > 1)
                entryList.add(entry);
        }

        // An initials match needs either fewer than 7 entries in the set or a text at least a
        // third of the entry's pinyin length, using integer division; a pinyin of length 6 needs 2
        // typed characters.
        for (AppEntry entry : appInitialsList) {
            if (entryList.size() < 7 || text.length() >= entry.getPinyin().length() / 3)
                entryList.add(entry);
        }

        List<String> appPackageList = new ArrayList<>();
        List<AppEntry> apkEntries = new ArrayList<>(entryList);
        apkEntries.sort(SearchComparators.appComparator);
        for (AppEntry apk : apkEntries) {
            appPackageList.add(apk.getPkgName());
        }
        return appPackageList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                List<String> packageList;
                if (s.trim().equals("")) {
                    packageList = visiblePackages;
                    adapter.setList(packageList);
                } else {
                    packageList = searchPackages(s, searchIndex);
                    // Removing the results that visiblePackages lacks leaves only the ones that
                    // list contains.
                    List<String> excludePackageList = new ArrayList<>(packageList);
                    excludePackageList.removeAll(visiblePackages);
                    packageList.removeAll(excludePackageList);
                    packageList.removeAll(hiddenPackages);
                    adapter.setList(packageList);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // Closing the search view is handled by ChooseAppListener with index 1.
        searchView.setOnCloseListener(new ChooseAppListener(this, 1));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each row shows the app label above its package name, plus the app icon, and hides the button
     * container.
     */
    public static class AppListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public AppListAdapter() {
            super(R.layout.item_rv, null);
        }

        @Override
        public void convert(BaseViewHolder holder, String packageName) {
            holder.setGone(R.id.buttonsContainerLl, true);
            holder.setText(R.id.contentTv, AppUtils.getAppLabel(getContext(), packageName) + "\n" + packageName)
                    .setImageDrawable(R.id.profileImageIv, AppUtils.getAppIcon(getContext(), packageName));
        }
    }

}
