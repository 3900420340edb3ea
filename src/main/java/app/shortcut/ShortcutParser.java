/*
 * Finds the shortcuts XML an app declares through "android.app.shortcuts" meta-data and stores
 * each shortcut whose intent resolves to an exported activity. The constructor loads the APK's
 * binary manifest and the app's Resources. findShortcutResource must run next: it scans the
 * manifest for the meta-data and keeps the referenced resource's string value in shortcutResource.
 * parseShortcuts then opens that entry from the APK, walks shortcut, intent and extra tags while
 * filling a ShortcutAttribute, and saves each at its shortcut end tag. getStringFromRes resolves
 * label and icon references and is shared with ActivityParser.
 */
package app.shortcut;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.appmanager.BinaryXmlParser;
import app.db.AppRecordStore;
import app.db.ShortcutModel;
import app.util.CommonUtils;

public class ShortcutParser {
    /**
     * Parses the manifest and is used only by findShortcutResource; parseShortcuts works on its
     * own local parser.
     */
    public BinaryXmlParser xmlParser=null;
    public final AppRecordStore shortcutStore;
    public final PackageManager packageManager;
    public final PackageInfo packageInfo;
    public Resources resources;
    /**
     * Filled on the first save and reused for later shortcuts.
     */
    public String appLabel;
    /**
     * Null until findShortcutResource matches the meta-data; while null, parseShortcuts does
     * nothing.
     */
    public String shortcutResource;
    /**
     * 预加载，失败时打印异常
     */
    public ShortcutParser(PackageManager packageManager, PackageInfo packageInfo, AppRecordStore shortcutStore){
        this.packageManager=packageManager;
        this.packageInfo=packageInfo;
        this.shortcutStore=shortcutStore;

            try {
                final File apkFile=new File(packageInfo.applicationInfo.sourceDir);
                ByteBuffer manifest=CommonUtils.readManifestFromZip(apkFile,"AndroidManifest.xml");
                xmlParser=new BinaryXmlParser(manifest);
                resources=packageManager.getResourcesForApplication(packageInfo.packageName);
            } catch (PackageManager.NameNotFoundException | IOException | BinaryXmlParser.BinaryXmlException e) {
                e.printStackTrace();
            }

    }

    /**
     * 在AndroidManifest中寻找meta-data（shortcutResource），写到成员变量shortcutResource
     * @throws BinaryXmlParser.BinaryXmlException
     */
    public void findShortcutResource() throws BinaryXmlParser.BinaryXmlException {
        // When the constructor could not read the manifest or look up the package, nothing is
        // found and shortcutResource stays null.
        if (xmlParser == null || resources == null) {
            return;
        }
        // Scanning starts at the parser's current event.
        int eventType=xmlParser.eventType;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xmlParser.getTagName().equals("meta-data")){
                    // Set only when one meta-data tag carries both the expected name and a
                    // resource attribute.
                    String resource=null;
                    {
                        String _name=null;
                        String _resource=null;
                        BinaryXmlParser parser=xmlParser;
                        if (parser.getTagName().equals("meta-data")){
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)){
                                    case "name":
                                        _name=parser.getAttributeValueString(i);
                                        break;
                                    case "resource":
                                        _resource=parser.getAttributeValueString(i);
                                        break;
                                }
                                // Checked after every attribute, so the match is found whichever
                                // order name and resource come in, and later attributes are
                                // skipped.
                                if (_name!=null && _name.equals("android.app.shortcuts") && _resource!=null){
                                    // 找到匹配的
                                    resource=_resource;
                                    // This break leaves the attribute loop; the one inside the
                                    // switch only leaves the switch.
                                    break;
                                }
                            }
                        }
                    }
                    if (resource!=null){
                        // The value is a hexadecimal id with an optional "@" or "#" prefix, e.g.
                        // "@1a" becomes 26; a value above 7fffffff overflows int parsing and the
                        // NumberFormatException propagates.
                        int resourceId=Integer.parseInt(resource.replace("@","").replace("#",""), 16);
                        // The string this id yields is later opened as an entry name inside the
                        // APK.
                        shortcutResource =resources.getString(resourceId);
                        // The first match ends the scan, leaving the parser partway through the
                        // document.
                        break;
                    }
                }
            }

            eventType=xmlParser.next();
        }
    }

    /**
     * 根据shortcutResource中找到快捷方式信息并写入数据库
     */
    public void parseShortcuts() throws BinaryXmlParser.BinaryXmlException, IOException {
        // 从shortcut.xml中获取数据
        if (shortcutResource ==null){
            return;
        }

        int eventType;
        ShortcutAttribute attribute=null;
        boolean isInShortcut =false;
        boolean isInIntent=false;

        File apkFile=new File(packageInfo.applicationInfo.sourceDir);
        // Reads the named entry from the APK; an IOException here propagates to the caller.
        ByteBuffer shortcutManifest=CommonUtils.readManifestFromZip(apkFile, shortcutResource);
        // 使用局部解析器，不覆盖AndroidManifest的解析器
        BinaryXmlParser xmlParser=new BinaryXmlParser(shortcutManifest);
        eventType=xmlParser.eventType;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) { // 获取所有StartTag
                if (xmlParser.getTagName().equals("shortcut")){
                    {
                        BinaryXmlParser parser=xmlParser;
                        if (parser.getTagName().equals("shortcut")){
                            // A fresh attribute per shortcut tag, so values never carry over
                            // between shortcuts.
                            attribute=new ShortcutAttribute(packageManager, resources);
                            // 处理shortcut标签内的属性
                            for (int i=0;i<parser.getAttributeCount();i++){
                                switch (parser.getAttributeName(i)){
                                    case "shortcutShortLabel":
                                        String label=parser.getAttributeValueString(i);
                                        if (attribute.resources!=null){
                                            // Without resources the label stays null and
                                            // isResolvable later rejects the shortcut.
                                            attribute.shortcutShortLabel =getStringFromRes(label, attribute.resources);
                                        }
                                        break;
                                    case "shortcutId":
                                        attribute.shortcutId =parser.getAttributeValueString(i);
                                        break;
                                    case "icon":
                                        String icon=parser.getAttributeValueString(i);
                                        if (attribute.resources!=null){
                                            // The icon goes through the same lookup, so it holds
                                            // whatever string its resource id yields.
                                            attribute.icon =getStringFromRes(icon, attribute.resources);
                                        }
                                        break;
                                }
                            }
                        }else{
                            attribute=null;
                        }
                    }
                    if (attribute!=null) {

                        // Gates handling of intent tags to those inside a shortcut.
                        isInShortcut=true;
                    }
                }else if (isInShortcut && xmlParser.getTagName().equals("intent")) {
                    // 处理intent标签内的属性
                    if (attribute!=null) {
                        BinaryXmlParser parser=xmlParser;
                        if (parser.getTagName().equals("intent")){
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)) {
                                    case "action":
                                        // Each intent tag overwrites the attributes it carries, so
                                        // with several intents the last value per attribute wins.
                                        attribute.action = parser.getAttributeValueString(i);
                                        break;
                                    case "data":
                                        attribute.data = parser.getAttributeValueString(i);
                                        break;
                                    case "targetClass":
                                        attribute.targetClass = parser.getAttributeValueString(i);
                                        break;
                                    case "targetPackage":
                                        // The package comes only from the intent tag; without it
                                        // isResolvable returns false.
                                        attribute.targetPackage=parser.getAttributeValueString(i);
                                        break;
                                }
                            }
                        }
                    }
                    // Set even when no attribute is open, letting extra tags be handled until the
                    // intent closes.
                    isInIntent=true;
                }else if (isInIntent && xmlParser.getTagName().equals("extra")) {
                    // 处理extra标签内的属性
                    if (attribute!=null){
                        IntentExtra extra;
                        {
                            IntentExtra _extra=null;
                            BinaryXmlParser parser=xmlParser;
                            if (parser.getTagName().equals("extra")){
                                _extra=new IntentExtra();
                                for (int i=0;i<parser.getAttributeCount();i++){
                                    switch (parser.getAttributeName(i)){
                                        case "name":
                                            _extra.extraName =parser.getAttributeValueString(i);
                                            break;
                                        case "value":
                                            _extra.extraValue =parser.getAttributeValueString(i);
                                            break;
                                    }
                                }
                            }
                            extra=_extra;
                        }
                        if (extra!=null){
                            // Created lazily, so a shortcut without extras keeps a null list,
                            // which isResolvable skips.
                            if (attribute.intentExtras == null){
                                attribute.intentExtras = new ArrayList<>();
                            }
                            attribute.intentExtras.add(extra);
                        }
                    }
                }
            }else if (eventType == XmlPullParser.END_TAG) {
                if (xmlParser.getTagName().equals("shortcut")) {
                    if (attribute!=null){
                        // shortcut解析完立刻处理
                        if (attribute.isResolvable()){
                            if (appLabel==null){
                                appLabel= (String) packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            }
                            shortcutStore.saveTag(new ShortcutModel(appLabel,attribute));
                        }else{
                            Log.d("AndroidManifestParser", "parseShortcutXML: 不可用"+attribute);
                        }
                    }
                    // Cleared so intent tags outside a shortcut are ignored.
                    isInShortcut=false;
                }else if (xmlParser.getTagName().equals("intent")){
                    // Cleared so extra tags after the intent closes are ignored.
                    isInIntent=false;
                }
            }

            eventType=xmlParser.next();
        }
    }

    /**
     * Resolves a resource reference to its text: "" for null or empty input or an id of 0, the
     * resolved string otherwise, and the input itself when the lookup throws NotFoundException.
     */
    public static String getStringFromRes(String resString, Resources resources){
        if (resString==null || resString.equals("")){
            return "";
        }
        try {
            int id;

            // Hex form is tried first, so a name made only of hex letters, such as "@bad", is
            // parsed as a number and never looked up by name.
            try{
                // 16进制id形式
                id=Integer.parseInt(resString.replace("@","").replace("#",""), 16);
            }catch (NumberFormatException e){
                // 变量名形式
                String[] parts=resString.split("/");
                // With a slash, e.g. "@string/title", only the last part "title" is passed, with
                // no type or package.
                if (parts.length > 1){
                    id=resources.getIdentifier(parts[parts.length-1],null,null);
                }else{
                    // Without a slash the stripped name is looked up as a string resource.
                    id=resources.getIdentifier(resString.replace("@","").replace("#",""), "string", null);
                }
            }

            // An id of 0 means no match, giving "".
            if (id!=0){
                return resources.getString(id);
            }
            return "";

        } catch (Resources.NotFoundException e) {
            Log.d("AndroidManifestParser", "getStringFromRes: "+resString);
            e.printStackTrace();
        }
        // Reached only after NotFoundException, returning the raw reference text.
        return resString;
    }

}
