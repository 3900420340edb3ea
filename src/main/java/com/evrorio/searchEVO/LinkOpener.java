/*
 * Routes a search or link request to the right way of opening it: an entry with both package and
 * class goes to the accessibility service, an entry with only a package goes to a Custom Tab or an
 * explicit intent for that app, and one without a package is opened as a plain URL or an intent
 * URI. Before using a target app the code asks ThawManager whether isPackageEnabled is true. If
 * so, it thaws the app on a background thread and hands over a runnable that carries the request.
 * A successful launch finishes the hosting activity, while a failure either shows a toast or only
 * logs.
 */
package com.evrorio.searchEVO;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;

import app.appmanager.AccessibilityUtils;
import app.appmanager.AppUtils;
import app.appmanager.UiUtils;
import app.camera.LinkClickRunnable;
import app.db.SearchEModel;
import app.util.CommonUtils;

import text.UrlJoiner;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import app.data.ActionCallbackRunnable;

public class LinkOpener {

    public final Context context;
    public final MainActivity activity;

    /**
     * Not set by the constructor; openShortcut and openWithPackage dereference it, so it must be
     * assigned before either is called.
     */
    public ThawManager thawManager;

    public SearchEModel currentItem;

    public LinkOpener(Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Needs a full match against either pattern, so text with surrounding words or a trailing
     * space is rejected; a bare IPv4 address passes through the second pattern.
     */
    public static boolean isUrl(String text) {
        return Patterns.WEB_URL.matcher(text).matches() || Patterns.IP_ADDRESS.matcher(text).matches();
    }

    /**
     * Chooses among three routes by which fields the entry has: package and class together use the
     * accessibility action, package alone opens the app or browser, and no package builds the
     * search URL from item.getUrl() and opens it as a URL or intent URI.
     */
    public void openShortcut(String query, SearchEModel item) {

        // Both class and package must be non-empty; an entry with a class but no package falls to
        // the URL route below.
        if (item.getClassName() != null && !item.getClassName().equals("") &&
                item.getPkgName() != null && !item.getPkgName().equals("")) {
            // Use accessibility service to perform action
            AccessibilityUtils.enableAccessibilityService(context, new AccessibilityUtils.EnableCallback() {
                @Override
                public void onAlreadyEnabled() {
                    if (item.getPkgName() == null || item.getPkgName().equals("")) {
                        return;
                    }
                    // When isPackageEnabled reports true the app is thawed on a background thread
                    // and ActionCallbackRunnable carries the query and item onward; its trailing 1
                    // marks this accessibility route, against the 0 passed in the intent route
                    // below.
                    if (!AppUtils.isAppInstalled(context, item.getPkgName())) {
                        UiUtils.showToast(context, R.string.web_manager_app_not_install);
                    } else if (thawManager.isPackageEnabled(item.getPkgName())) {
                        // if app is frozen
                        thawManager.thawInBackground(item.getPkgName(), new ActionCallbackRunnable(LinkOpener.this, query, item, 1));
                    } else {
                        // app not frozen
                        runAccessibilityAction(query, item);
                        // Finishing happens right after the broadcast is sent, not after the
                        // service has acted on it.
                        activity.finish();
                    }
                }

                @Override
                public void onEnableFailed() {
                    // Enabling the service failed, so the user is offered a jump to the system
                    // settings and nothing is opened.
                    AccessibilityUtils.showJumpToSettingsDialog(activity, R.string.alert_WebManager_1);
                }
            });
            // Returning here keeps an entry with a class from also running the intent routes
            // below.
            return;
        }

        // cannot find className, or no pkgName, use default intent to open
        if (item.getPkgName() == null || item.getPkgName().equals("")) {
            // empty package name, use general intent
            String url = buildSearchUrl(item.getUrl(), query);
            // The package is empty here, so openIntentUri opens the URL without targeting any app.
            openIntentUri(url, item.getPkgName());
        } else {
            // Try to open with target app
            if (item.getPkgName() != null && !item.getPkgName().equals("")) {
                if (!AppUtils.isAppInstalled(context, item.getPkgName())) {
                    UiUtils.showToast(context, R.string.web_manager_app_not_install);
                } else if (thawManager.isPackageEnabled(item.getPkgName())) {
                    // if app is frozen, thaw first
                    thawManager.thawInBackground(item.getPkgName(), new ActionCallbackRunnable(LinkOpener.this, query, item, 0));
                } else {
                    // app not frozen
                    openInBrowserOrApp(query, item);
                }
            }
        }
    }

    // Open url, pkgName can be null or ""
    public void openUrl(String url, String pkgName, boolean isSafeUrl) {
        // A safe URL skips validation, so callers passing true must supply a non-null url.
        if (!isSafeUrl) {
            if (url == null || !isUrl(url)) {
                UiUtils.showToast(context, R.string.web_manager_url_error);
                return;
            }
        }
        if (!url.startsWith("http")) {
            url = UrlJoiner.join("http://", url);
        }

        // open url instead of search url
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Custom Tabs are off unless the useCustomTabs preference has been set.
        boolean useCustomTabs = sharedPreferences.getBoolean("useCustomTabs", false);
        try {
            if (useCustomTabs) {

                String packageToUse = CommonUtils.getCustomTabsPackage(activity);

                // A Custom Tab is used only when a provider exists and the caller named no package
                // or named that same provider; a request for some other app gets a plain view
                // intent instead.
                if (packageToUse != null && (pkgName == null || pkgName.equals("") || pkgName.equals(packageToUse))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A new Intent carries no extras, so the session extra is always added; its
                    // presence with a null binder is what marks the view intent as a Custom Tab
                    // launch without a bound session.
                    if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                        Bundle bundle = new Bundle();
                        bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                        intent.putExtras(bundle);
                    }
                    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                    intent.putExtras(new Bundle());
                    intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                    intent.setPackage(packageToUse);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent, null);
                } else {
                    // no Custom Tabs provider, or another app is specified
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (pkgName != null && !pkgName.equals("")) {
                        intent.setPackage(pkgName);
                    }
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (pkgName != null && !pkgName.equals("")) {
                    intent.setPackage(pkgName);
                }
                context.startActivity(intent);
            }
            // Finishing comes only after startActivity returns, so a missing handler leaves the
            // activity open with just a logged stack trace.
            activity.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a package. It first tries a Custom Tab in that package when the
     * preference is on and the package exports a Custom Tabs service, then falls back to an
     * explicit intent aimed at the package.
     */
    public final void openInBrowserOrApp(String query, SearchEModel item) {
        if (item.getPkgName() != null && !item.getPkgName().equals("")) {
            boolean useCustomTabs = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useCustomTabs", false);
            boolean success = false;

            // Try to open with custom tab
            if (useCustomTabs) {
                Intent serviceIntent = new Intent();
                PackageManager packageManager = context.getPackageManager();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(item.getPkgName());
                // A non-null resolveService result means the target package declares a service for
                // the Custom Tabs action, which is how a Custom Tabs browser is recognised.
                boolean serviceAvailable = packageManager.resolveService(serviceIntent, 0) != null;
                if (serviceAvailable) {
                    String searchUrl = buildSearchUrl(item.getUrl(), query);
                    String browserPkg = item.getPkgName();
                    // buildSearchUrl yields null only when UTF-8 encoding is unsupported, and then
                    // the Custom Tab is skipped.
                    if (searchUrl != null && browserPkg != null) {
                        try {
                            Intent tabIntent = new Intent(Intent.ACTION_VIEW);
                            if (!tabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                                Bundle bundle = new Bundle();
                                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                                tabIntent.putExtras(bundle);
                            }
                            tabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                            tabIntent.putExtras(new Bundle());
                            tabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                            tabIntent.setPackage(browserPkg);
                            tabIntent.setData(Uri.parse(searchUrl));
                            context.startActivity(tabIntent, null);
                            success = true;
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // success stays false if the launch threw, so control falls through to the
                    // plain intent instead of giving up.
                    if (success) {
                        activity.finish();
                        return;
                    }
                }
            }
            // Try to open with intent
            Intent intent = new Intent();
            intent.setPackage(item.getPkgName());
            // setFlags replaces any earlier flags, so after the next line exactly these two are
            // set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // CLEAR_TASK takes effect only together with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // An entry with a URL template opens the filled-in URL with ACTION_VIEW, limited to
            // the package.
            if (item.getUrl() != null && !item.getUrl().equals("")){
                final String searchUrl = buildSearchUrl(item.getUrl(), query);
                final Uri uri = Uri.parse(searchUrl);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
            } else {
                // No url scheme, try to use send intent
                intent.setType("text/plain");
                String otherArg = item.getOtherArg();
                // With a null otherArg or query no action or extra is set, so the intent carries
                // only package, flags and type.
                if (otherArg != null && query != null) {
                    String putExtra;
                    // otherArg chooses the action: ACTION_PROCESS_TEXT sends the query as
                    // EXTRA_PROCESS_TEXT, while any other value sends it through ACTION_SEND as
                    // EXTRA_TEXT.
                    if (otherArg.equals(Intent.ACTION_PROCESS_TEXT)){
                        intent.setAction(Intent.ACTION_PROCESS_TEXT);
                        putExtra = Intent.EXTRA_PROCESS_TEXT;
                    } else {
                        // default send intent action
                        intent.setAction(Intent.ACTION_SEND);
                        putExtra = Intent.EXTRA_TEXT;
                    }
                    intent.putExtra(putExtra, query);
                }
            }

            try {
                context.startActivity(intent);
                activity.finish();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Unlike openUrl, a failed launch here is reported to the user with a toast.
                UiUtils.showToast(context, R.string.web_manager_app_specify_fail);
            }
        }
    }

    /**
     * Opens text that is either a web URL or an Android intent URI, optionally pinned to a
     * package; null input is ignored.
     */
    public final void openIntentUri(String input, String pkgName) {
        if (input == null) {
            return;
        }
        if (isUrl(input)) {
            // isUrl has just passed, so openUrl is told to skip its own check.
            openUrl(input, pkgName, true);
        } else {
            try {
                // Non-URL text is parsed as an intent URI; a malformed string raises
                // URISyntaxException and ends in the failure toast below.
                final Intent intent = Intent.parseUri(input, Intent.URI_ALLOW_UNSAFE);
                if (pkgName != null && !pkgName.equals("")) {
                    intent.setPackage(pkgName);
                }
                // New task and clear task together launch the target in a fresh task, and setFlags
                // drops any flags the URI carried.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                activity.finish();
            } catch (ActivityNotFoundException | URISyntaxException e) {
                UiUtils.showToast(context, R.string.web_manager_app_open_fail);
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens input in the given package, thawing it first on a background thread when
     * isPackageEnabled reports true; LinkClickRunnable keeps the input and package for use after
     * the thaw. An empty package skips the thaw check.
     */
    public void openWithPackage(String input, String pkgName) {
        if (pkgName == null || pkgName.equals("")) {
            openIntentUri(input, pkgName);
        } else {
            boolean needThaw = thawManager.isPackageEnabled(pkgName);
            if (needThaw) {
                thawManager.thawInBackground(pkgName, new LinkClickRunnable(LinkOpener.this, input, pkgName));
            } else {
                openIntentUri(input, pkgName);
            }
        }
    }

    /**
     * Hands the action to MyAccessibilityService by broadcast: a non-empty extern URL is sent in
     * place of the package with the flag true, otherwise the package is sent with false, and the
     * class name and query go along either way.
     */
    public final void runAccessibilityAction(String query, SearchEModel item) {
        if (item.getExternUrl() != null && !item.getExternUrl().equals("")) {
            // Use Accessibility service to perform action
            MyAccessibilityService.sendInjectBroadcast(this.context, item.getExternUrl(),
                    item.getClassName(), query, true);
        } else {
            MyAccessibilityService.sendInjectBroadcast(this.context, item.getPkgName(),
                    item.getClassName(), query, false);
        }

    }

    // replace placeholder in url with query text
    public String buildSearchUrl(String urlScheme, String query) {
        // The query is URL-encoded as UTF-8 and replaces every %s in the template; for example
        // template q=%s with query a&b c becomes q=a%26b+c.
        try {
            String encode = URLEncoder.encode(query, "utf-8");
            return urlScheme.replace("%s", encode);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this null branch is not reached in
            // practice.
            return null;
        }
    }


}
