/*
 * Collects the values parsed for one shortcut or activity and checks, in isResolvable, whether an
 * explicit Intent built from them reaches an exported activity. Both parsers fill the public
 * fields directly and call isResolvable before saving; a successful check also stores the Intent's
 * URI text in intentUri.
 */
package app.shortcut;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.util.List;

/**
 * 用于方便一次性解析Shortcut标签内容的类
 */
public class ShortcutAttribute{
    /**
     * May be null; the parsers then skip label and icon lookup, leaving those fields null.
     */
    public final Resources resources;
    public final PackageManager packageManager;

    public String icon;
    public String shortcutShortLabel;
    public String shortcutId;

    public String targetPackage;
    public String targetClass;

    public String action;
    public String data;
    public List<IntentExtra> intentExtras;
    /**
     * Null until isResolvable succeeds, which writes the serialised Intent here.
     */
    public String intentUri;

    public ShortcutAttribute(PackageManager packageManager, Resources resources) {
        this.packageManager=packageManager;
        this.resources = resources;
    }

    public boolean isResolvable() {
        // A missing package, class or label fails the check before any Intent is built.
        if (targetPackage==null || targetClass==null || shortcutShortLabel==null){
            return false;
        }

        try {
            Intent intent=new Intent();
            intent.setClassName(targetPackage, targetClass);
            // These flags become part of the URI text saved in intentUri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (action!=null){
                intent.setAction(action);
            }
            if (data!=null){
                intent.setData(Uri.parse(data));
            }
            if (intentExtras!=null){
                for (IntentExtra extra : intentExtras){
                    intent.putExtra(extra.extraName, extra.extraValue);
                }
            }
            // A match counts only if the resolved activity is exported, so other apps are able to
            // start it; otherwise the method returns false.
            ActivityInfo activityInfo=intent.resolveActivityInfo(packageManager, PackageManager.MATCH_ALL);
            if (activityInfo!=null && activityInfo.exported){
                // The Intent's component, flags, action, data and extras are serialised into this
                // URI text.
                intentUri =intent.toUri(Intent.URI_ALLOW_UNSAFE);
                return true;
            }
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String toString() {
        return "ShortcutAttribute{" +
                "icon='" + icon + '\'' +
                ", shortcutShortLabel='" + shortcutShortLabel + '\'' +
                ", shortcutId='" + shortcutId + '\'' +
                ", targetPackage='" + targetPackage + '\'' +
                ", action='" + action + '\'' +
                ", data='" + data + '\'' +
                ", intentExtraList=" + intentExtras +
                ", targetClass='" + targetClass + '\'' +
                ", intentUri='" + intentUri + '\'' +
                '}';
    }
}
