/*
 * Reads the binary AndroidManifest.xml of one installed package and stores each activity that
 * declares an "android.settings." action as a shortcut record. The constructor loads the manifest
 * parser and the package's Resources, and parseActivities then streams the manifest events. On an
 * activity start tag it builds a ShortcutAttribute from the name and resolved label, and enables
 * capture of nested action and data tags only when the store holds no entry with that label and
 * package. At the activity end tag, an attribute with a settings action, no data tag and an
 * exported, resolvable target is saved under the application label.
 */
package app.shortcut;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.stmt.Where;

import app.appmanager.BinaryXmlParser;
import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ShortcutModel;
import app.util.CommonUtils;

/**
 * 从AndroidManifest中解析带有android.settings.动作的Activity并写入数据库
 */
public class ActivityParser {
    /**
     * Queried through its dao for duplicates, and receives each accepted activity as a
     * ShortcutModel.
     */
    public final AppRecordStore shortcutStore;
    public final PackageManager packageManager;
    public final PackageInfo packageInfo;
    /**
     * Stays null when reading or parsing the manifest fails; parseActivities then returns at once.
     */
    public BinaryXmlParser xmlParser=null;
    /**
     * Null when the package lookup fails; labels then never resolve, so no activity passes the
     * label check and nothing is saved.
     */
    public Resources resources;
    /**
     * Filled on the first save and reused for later saves in the same pass.
     */
    public String cachedAppLabel =null;

    /**
     * Both steps share one try, so a manifest failure leaves xmlParser and resources null, while a
     * failure only at the package lookup leaves a usable parser with null resources; exceptions
     * are printed, not rethrown.
     */
    public ActivityParser(PackageManager packageManager, PackageInfo packageInfo, AppRecordStore shortcutStore){
        this.packageManager=packageManager;
        this.packageInfo = packageInfo;

        this.shortcutStore=shortcutStore;

        try {
            final File apkFile=new File(packageInfo.applicationInfo.sourceDir);
            ByteBuffer manifest= CommonUtils.readManifestFromZip(apkFile,"AndroidManifest.xml");
            xmlParser=new BinaryXmlParser(manifest);
            resources=packageManager.getResourcesForApplication(packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException | IOException | BinaryXmlParser.BinaryXmlException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks from the parser's current event to END_DOCUMENT, keeping per-activity state in the
     * locals below.
     */
    public void parseActivities() throws BinaryXmlParser.BinaryXmlException {
        // Nothing is recorded when the constructor could not read the manifest.
        if (xmlParser == null) {
            return;
        }
        int eventType=xmlParser.eventType;
        // True only while inside an activity that passed the label and duplicate checks; it gates
        // recording of nested action and data tags.
        boolean isActivity=false;
        boolean isData=false; // 含data标签的Activity不录入
        // Replaced at every activity start tag; holds the activity currently being built.
        ShortcutAttribute attribute=null;
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {

                if (xmlParser.getTagName().equals("activity")) {
                    attribute = new ShortcutAttribute(packageManager, resources);
                    attribute.targetPackage = packageInfo.packageName;
                    BinaryXmlParser parser = xmlParser;
                    if (parser.getTagName().equals("activity")) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            switch (parser.getAttributeName(i)) {
                                case "name":
                                    attribute.targetClass = parser.getAttributeValueString(i);
                                    break;
                                case "label":
                                    // The raw value may be a hexadecimal id or a name reference;
                                    // getStringFromRes returns "" when it resolves to nothing.
                                    final String label = parser.getAttributeValueString(i);
                                    if (attribute.resources != null) {
                                        attribute.shortcutShortLabel = ShortcutParser.getStringFromRes(label, attribute.resources);
                                    }
                                    break;
                            }
                        }
                    } else {
                        attribute = null;
                    }

                    // 仅当数据库中不存在有同包名同应用名的activity，则录入数据库
                    if (attribute != null && attribute.shortcutShortLabel != null && !attribute.shortcutShortLabel.equals("")){
                        List<AppEntry> apps;
                        try {
                            // 查询条件：name = label AND pkgName = 包名
                            Where<AppEntry, Integer> where = shortcutStore.dao.queryBuilder().where();
                            where.like("name", attribute.shortcutShortLabel);
                            where.and();
                            where.like("pkgName", attribute.targetPackage);
                            apps = where.query();
                        } catch (SQLException e) {
                            // On a query failure the list is empty, so the activity is treated as
                            // new.
                            apps = SqlErrorUtil.emptyListOnError(e);
                        }
                        if (apps.size()==0){
                            // Without Activity in the same label
                            isActivity = true;
                        }
                    }

                } else if (isActivity && xmlParser.getTagName().equals("action")) {
                    if (xmlParser.getAttributeCount() > 0 && attribute!=null) {
                        // Only the first attribute is read and taken as the action name; if
                        // several settings actions appear, the last one wins.
                        String action = xmlParser.getAttributeValueString(0);
                        if (action.startsWith("android.settings.")) {
                            attribute.action = action;
                        }
                    }
                } else if (isActivity && xmlParser.getTagName().equals("data")){
                    // Any data tag inside an accepted activity excludes it from saving.
                    isData = true;
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if (xmlParser.getTagName().equals("activity")) {

                    if (isData==false && attribute!=null && attribute.action != null){
                        // isResolvable also sets intentUri on the attribute before it is wrapped
                        // in a ShortcutModel.
                        if (attribute.isResolvable()){
                            if (cachedAppLabel==null){
                                cachedAppLabel = (String) packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            }
                            shortcutStore.saveTag(new ShortcutModel(cachedAppLabel,attribute));
                        }
                    }

                    // Resetting here keeps one activity's flags from carrying into the next one.
                    isActivity = false;
                    isData = false;
                }
            }
            eventType=xmlParser.next();
        }
    }

}
