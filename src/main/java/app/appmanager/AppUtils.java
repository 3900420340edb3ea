/*
 * Keeps the app's database of launchable apps and their shortcut tags in step with the packages
 * the PackageManager reports, and offers small package lookups for icon, label, install state and
 * launching. syncInstalledApps is the main path: it builds a filtered installed-package list,
 * skips all work when a stored hash and the row count still match, then adds rows for new packages
 * and deletes rows for packages that are gone. New packages are also handed to ActivityParser or
 * ShortcutParser together with the tag store. The discard store, shared through a static field on
 * AppRecordStore, is filled on the first run and only read afterwards.
 */
package app.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;

import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.DiscardedAppEntry;
import app.db.ShortcutModel;
import app.shortcut.ActivityParser;
import app.shortcut.ShortcutParser;

import icebox.IceboxHelper;

import com.evrorio.searchEVO.R;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Shows one toast before and one after changing the database, and only when a difference was
     * found.
     */
    public static void syncInstalledApps(Context context) {  //同步应用和tag列表
        final AppRecordStore store = AppRecordStore.getApkStore(context);
        final AppRecordStore tagStore = AppRecordStore.getTagStore(context);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES); //获取安装的包的列表
        ArrayList<String> installedApps = new ArrayList<>(); //new 一个 字符串列表
        ArrayList<String> registeredApps = new ArrayList<>(); //新建已注册的应用列表
        // The discard store is created lazily and kept in the static field, so later calls reuse
        // the same instance.
        if (AppRecordStore.discardStore == null) {
            AppRecordStore.discardStore = new AppRecordStore(context, AppRecordStore.TYPE_APK_DISCARD);
        }
        final AppRecordStore discardStore = AppRecordStore.discardStore;
        ArrayList<String> discardedApps = null; //新建已过滤掉的应用列表
        // The flag is cleared before the scan starts, so the discard scan runs at most once per
        // preference file even if it stops early. Later runs read the stored list instead.
        if (sp.getBoolean("initDiscardPack", true)) { //查询特殊的包
            sp.edit().putBoolean("initDiscardPack", false).apply(); //设置为false
            discardedApps = new ArrayList<>();
            for (int i = 0; i < packageList.size(); i++) {
                try {
                    // A package is discarded only when IceboxHelper.queryState returns 0 and it
                    // has no launch intent. A NameNotFoundException just skips that package.
                    if (IceboxHelper.queryState(context, packageList.get(i).packageName) == 0) {
                        if (pm.getLaunchIntentForPackage(packageList.get(i).packageName) == null) {
                            //排除没有mainActivity的包
                            DiscardedAppEntry discardedAppEntry = new DiscardedAppEntry(packageList.get(i).packageName);
                            try {
                                ((Dao) discardStore.dao).create(discardedAppEntry);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            discardedApps.add(packageList.get(i).packageName);
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        if (discardedApps == null) { //如果discardedApps没有被修改过，直接返回数据库中记录的被过滤掉的应用列表
            discardedApps = new ArrayList<>();
            List<DiscardedAppEntry> old = discardStore.listAll();
            for (int i = 0; i < old.size(); i++) {
                discardedApps.add(old.get(i).getPkgName());
            }
        }
        for (int i = 0; i < packageList.size(); i++) {
            installedApps.add(packageList.get(i).packageName); //installedApps为packageList里面packageName的集合
        }
        installedApps.removeAll(discardedApps);//去除installedApps中过滤掉的应用
        // Both checks must pass to skip the sync. For example, the same hash with 42 names against
        // 40 stored rows still syncs. List hash codes depend on order as well as contents.
        if ((sp.getInt("appsHash", 0)) == installedApps.hashCode() &&
                installedApps.size() == store.countRecords()) { //如果过滤后的安装列表hash值和其长度与数据库一致
            return;
        }
        sp.edit().putInt("appsHash", installedApps.hashCode()).apply(); //设置应用列表hash值到sp

        // A copy is needed because installedApps is cut down to the new packages before
        // registeredApps is diffed against the full list. Example: installed [a, b, c] and stored
        // [b, c, d] give new [a] and removed [d].
        ArrayList<String> installedApp = (ArrayList<String>) installedApps.clone(); //用于比较两个列表区别的列表

        List<AppEntry> old = store.listAll();
        for (int i = 0; i < old.size(); i++) {
            registeredApps.add(old.get(i).getPkgName()); //registeredApps 获取数据库中的包
        }
        installedApps.removeAll(registeredApps); //移除installedApps中在数据库里面的包，结果为扫描出的新包列表
        registeredApps.removeAll(installedApp); //移除数据库中存在于安装列表中的包，其余为数据库中有,但安装列表中没有的包，即已经卸载的包
        if (installedApps.size() > 0 || registeredApps.size() > 0) { //如果有更新或者移除了包
            UiUtils.showToast(context, R.string.toast_appUtils_update); //显示更新数据库的toast
        }

        //下面是更新
        for (String pkg : installedApps) { //遍历新增的包列表
            // pi is declared outside the try so the parsing block below can use it. The continue
            // in the catch ensures it is set whenever that block runs.
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);  //获取新包的应用信息
                String label = pm.getApplicationLabel(pi.applicationInfo).toString(); //获取应用的Label
                AppEntry appEntry = new AppEntry(label, pkg);
                try {
                    store.dao.create(appEntry); //添加到数据库
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // For the five listed packages shortcut parsing is skipped by the continue.
                boolean score = (pkg.equals("com.tencent.mm") || pkg.equals("com.eg.android.AlipayGphone")
                        || pkg.equals("com.taobao.taobao") || pkg.equals("com.jingdong.app.mall") ||
                        pkg.equals("com.android.deskclock"));
                if (score) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            // The parsers write tags into tagStore. The settings package is parsed for its
            // activities instead, and a package with no shortcut resource found adds no tags. Any
            // other exception is logged so that one bad package does not stop the loop.
            try {
                if (pkg.equals("com.android.settings")) {
                    ActivityParser parser = new ActivityParser(pm, pi, tagStore);
                    try {
                        parser.parseActivities();
                    } catch (BinaryXmlParser.BinaryXmlException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                ShortcutParser parser = new ShortcutParser(pm, pi, tagStore);
                try {
                    parser.findShortcutResource();
                    if (parser.shortcutResource != null) {
                        parser.parseShortcuts();
                    }
                } catch (BinaryXmlParser.BinaryXmlException | IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For each package that is no longer installed, rows whose package name matches the LIKE
        // search are deleted one by one from both stores. A failed delete is logged and the rest
        // continue.
        for (String pkg : registeredApps) {

            List<AppEntry> apps = store.searchByPkgNameLike(pkg); //移除<AppEntry> 的 Like pkg,pkg模糊查询
            for (AppEntry e : apps) {
                try {
                    store.dao.delete(e);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            List<ShortcutModel> shortcuts = tagStore.searchByPkgNameLike(pkg);
            for (ShortcutModel m : shortcuts) {
                try {
                    ((Dao) tagStore.dao).delete(m);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (installedApps.size() > 0 || registeredApps.size() > 0) {
            UiUtils.showToast(context, R.string.toast_appUtils_updated);
        }

    }

    /**
     * Tries the direct lookup first. On NameNotFoundException it scans the installed list and
     * loads the icon from the matching ApplicationInfo, logging the elapsed time. With no match it
     * falls back to the launcher foreground drawable.
     */
    public static Drawable getAppIcon(Context context, String pkgName) {//获取应用图标
        long a = System.currentTimeMillis();
        try {
            return context.getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageList != null) {
                for (int b = 0; b < packageList.size(); b++) {
                    if (packageList.get(b).packageName.equals(pkgName)) {
                        Drawable d = context.getPackageManager().getApplicationIcon(packageList.get(b).applicationInfo);
                        long t = System.currentTimeMillis();
                        String s = "getIConE: ";
                        Log.d("APPUtils", s + (t - a));
                        return d; //直接按包名获取失败时，搜索到应用info再获取
                    }
                }
            }
            return context.getDrawable(R.drawable.ic_launcher_foreground);
        }
    }

    /**
     * The soft keyboard is toggled only when ConfigState.keyboardShown is set. A package with no launch
     * intent shows a toast instead of starting.
     */
    public static void openApp(Context context, String packageName) {
        // toggleSoftInput flips the current keyboard state, which is why it is called only while
        // ConfigState reports the keyboard as shown.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ConfigState.keyboardShown) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) { //排除获取Intent的空指针
            UiUtils.showToast(context, R.string.App_utils_app_open_fail);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null when the package manager does not know the name, so callers must handle a null
     * label.
     */
    public static String getAppLabel(Context context, String pkgName) { //从包名获取应用名称
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return (String) pm.getApplicationLabel(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks against the full installed list rather than querying one name. A null list gives
     * false.
     */
    public static boolean isAppInstalled(Context context, String pkgName) { //判断应用是否已安装
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        ArrayList<String> installedPackages = new ArrayList<>();
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                installedPackages.add(packageList.get(i).packageName); //获取应用包名列表
            }
        }

        return installedPackages.contains(pkgName); //查询已安装包名列表里是否存在输入的包名，返回结果
    }

}
