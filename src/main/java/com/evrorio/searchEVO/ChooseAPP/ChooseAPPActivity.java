/*
 * Lists package names for the user to pick from: icon packs or installed non-system apps,
 * depending on the "isIconPack" extra. The list is filtered by app label as the user types.
 * onCreate builds the full list once and keeps it in iconPackPackages or installedPackages. The
 * search listener set up in onCreateOptionsMenu always filters from that kept list, so clearing
 * the query restores it. Labels come from the process-wide AppInfoCache, which onCreate creates on
 * first use; row taps, the floating button and closing the search go to the listener classes
 * attached here.
 */
package com.evrorio.searchEVO.ChooseAPP;

import app.search.core.cache.AppInfoCache;
import app.search.core.chooseapp.AppItemClickListener;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity.AppListAdapter;
import app.search.core.chooseapp.FabClickListener;
import app.search.core.chooseapp.SearchCloseListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.evrorio.searchEVO.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseAPPActivity extends AppCompatActivity {
    public static final int INITIAL_POSITION = 0;
    public RecyclerView recyclerView;
    public AppListAdapter adapter;
    /**
     * Fixed in onCreate; it selects which kept list the search filters.
     */
    public boolean isIconPack;
    public AppInfoCache appCache;

    /**
     * Full unfiltered lists; only the one matching isIconPack is filled.
     */
    public List<String> iconPackPackages;
    public List<String> installedPackages;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_app);

        Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);

        Context applicationContext = getApplicationContext();
        // Shared singleton, created with the application context so it does not hold on to this
        // activity.
        if (AppInfoCache.instance == null) {
            AppInfoCache.instance = new AppInfoCache(applicationContext);
        }
        appCache = AppInfoCache.instance;

        recyclerView = findViewById(R.id.recycler_view);

        View fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new FabClickListener(this));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AppListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setAnimationEnable(true);
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom);

        // Only taps on contentContainerRl reach AppItemClickListener.
        adapter.addChildClickViewIds(R.id.contentContainerRl);
        adapter.setOnItemChildClickListener(new AppItemClickListener(this));


        isIconPack = getIntent().getBooleanExtra("isIconPack", false);
        if (isIconPack) {
            // Icon packs are found through the launcher theme intents
            ArrayList<String> packs = new ArrayList<>();
            PackageManager packageManager = getApplicationContext().getPackageManager();
            List<ResolveInfo> adwThemes = packageManager.queryIntentActivities(
                    new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
            List<ResolveInfo> goThemes = packageManager.queryIntentActivities(
                    new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);
            // Starts from the ADW theme matches and drops any entry also found in the GO theme
            // results, so packages matched only by the GO intent never appear.
            ArrayList<ResolveInfo> themes = new ArrayList<>(adwThemes);
            themes.removeAll(goThemes);
            for (ResolveInfo info : themes) {
                // One entry per matching activity, so a package with several matching activities
                // is listed more than once.
                packs.add(info.activityInfo.packageName);
            }
            iconPackPackages = packs;
            adapter.setList(packs);
        } else {
            List<PackageInfo> packageInfos = getApplicationContext().getPackageManager().getInstalledPackages(0);
            ArrayList<String> packages = new ArrayList<>();
            for (PackageInfo packageInfo : packageInfos) {
                // Apps carrying the system flag are left out, so only user-installed packages are
                // offered.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                packages.add(packageInfo.packageName);
            }

            installedPackages = packages;
            adapter.setList(packages);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<String> list;
                if (isIconPack) {
                    list = iconPackPackages;
                } else {
                    list = installedPackages;
                }

                // An empty query shows the whole kept list again.
                if (newText.equals("")) {
                    adapter.setList(list);
                } else {
                    List<String> temp = new ArrayList<>();
                    for (String packageName : list) {
                        String appName = appCache.getLabel(packageName);
                        // Case-insensitive substring match on the label, not the package name: the
                        // query "edit" keeps a package labelled "Photo Editor".
                        if (appName.toLowerCase().contains(newText.toLowerCase())) {
                            temp.add(packageName);
                        }
                    }
                    adapter.setList(temp);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchCloseListener(this));
        return super.onCreateOptionsMenu(menu);
    }
}
