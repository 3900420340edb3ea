/*
 * Finds an app's replacement icon in an installed icon pack. forPackage creates a loader for one
 * pack. Its first getIcon call loads the pack's Resources and parses its appfilter, from res/xml
 * or else from assets, into iconMap, which maps component strings to drawable names; later calls
 * reuse that map. A lookup turns the target package's launch activity into a component string,
 * tries the map, and then tries a drawable named after the component. Background images from
 * iconback tags are collected in bitmaps.
 */
package app.appmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPackResolver {
    /**
     * The context supplies the PackageManager used both to load the pack and to find launch
     * intents.
     */
    public Context context;

    public IconPackResolver(Context context) {
        this.context = context;
    }

    public IconPackLoader forPackage(String packageName) {
        IconPackLoader iconPackLoader = new IconPackLoader();
        iconPackLoader.packageName = packageName;
        return iconPackLoader;
    }

    /**
     * An inner class, so each loader uses the resolver's context.
     */
    public class IconPackLoader {
        /**
         * Set only when parsing finishes without an exception, so after a failure the next getIcon
         * call tries again.
         */
        public boolean loaded = false;
        public String packageName;
        /**
         * Keys are component strings as written in appfilter items, for example
         * ComponentInfo{pkg/cls}. Values are drawable resource names.
         */
        public HashMap<String, String> iconMap = new HashMap<String, String>();

        public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        public Resources resources = null;
        /**
         * Counts the distinct components added to iconMap.
         */
        public int iconCount;

        public IconPackLoader(){
        }

        /**
         * 获取应用icon
         * @param componentName 所要查找的应用的包名
         * @param defaultDrawable 未使用
         */
        public Drawable getIcon(String componentName,
                                Drawable defaultDrawable) {
            if (!loaded) {
                PackageManager packageManager = context.getPackageManager();
                XmlPullParser xmlPullParser = null;
                InputStream appfilterStream = null;
                try {
                    // 获取此外部包的Resources,用于查找包中的图片资源
                    resources = packageManager.getResourcesForApplication(packageName);
                    // 查找此外部包中的appfilter.xml资源
                    int resId = resources.getIdentifier("appfilter", "xml", packageName);

                    // getIdentifier returns 0 when the pack has no res/xml/appfilter.
                    if (resId > 0) {
                        // 优先解析res/xml中的appfilter
                        xmlPullParser = resources.getXml(resId);
                    } else {

                        // 否则解析assets中的appfilter.xml
                        try {
                            appfilterStream = resources.getAssets().open("appfilter.xml");
                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            factory.setNamespaceAware(true);

                            xmlPullParser = factory.newPullParser();
                            xmlPullParser.setInput(appfilterStream, "utf-8");
                        } catch (IOException ignore) {

                        }
                    }

                    if (xmlPullParser != null) {
                        int eventType = xmlPullParser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            // 只处理开始标签
                            if (eventType == XmlPullParser.START_TAG) {

                                // 碰到属性标签，进行解析
                                if (xmlPullParser.getName().equals("iconback")) {
                                    for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                        // Every attribute whose name starts with img, such as img1
                                        // or img2, adds one background. Names that do not resolve
                                        // to a BitmapDrawable are skipped.
                                        if (xmlPullParser.getAttributeName(i).startsWith("img")) {
                                            String drawableName = xmlPullParser.getAttributeValue(i);
                                            Bitmap iconback = loadBitmap(drawableName);
                                            if (iconback != null) {
                                                bitmaps.add(iconback);
                                            }
                                        }
                                    }
                                } else if (xmlPullParser.getName().equals("iconmask")) {
                                    if (xmlPullParser.getAttributeCount() > 0
                                            && xmlPullParser.getAttributeName(0).equals("img1")) {
                                        String drawableName = xmlPullParser.getAttributeValue(0);
                                        loadBitmap(drawableName);
                                    }
                                } else if (xmlPullParser.getName().equals("iconupon")) {
                                    if (xmlPullParser.getAttributeCount() > 0
                                            && xmlPullParser.getAttributeName(0).equals("img1")) {
                                        String drawableName = xmlPullParser.getAttributeValue(0);
                                        loadBitmap(drawableName);
                                    }
                                } else if (xmlPullParser.getName().equals("scale")) {
                                    if (xmlPullParser.getAttributeCount() > 0
                                            && xmlPullParser.getAttributeName(0).equals("factor")) {
                                        float factor = Float.valueOf(xmlPullParser.getAttributeValue(0));
                                    }
                                } else if (xmlPullParser.getName().equals("item")) {
                                    String component = null;
                                    String drawable = null;
                                    // Attribute order does not matter. A missing component or
                                    // drawable attribute leaves that value null.
                                    for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                        if (xmlPullParser.getAttributeName(i).equals("component")) {
                                            component = xmlPullParser.getAttributeValue(i);
                                        } else if (xmlPullParser.getAttributeName(i).equals("drawable")) {
                                            drawable = xmlPullParser.getAttributeValue(i);
                                        }
                                    }
                                    // Only the first item for a component is kept, so later
                                    // duplicates change neither iconMap nor iconCount.
                                    if (!iconMap.containsKey(component)) {
                                        iconMap.put(component, drawable);
                                        iconCount++;
                                    }
                                }
                            }
                            // 开始读取下一个标签的事件类型
                            eventType = xmlPullParser.next();
                        }
                    }
                    loaded = true;
                } catch (PackageManager.NameNotFoundException e) {
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The res/xml parser and the asset stream are released whether or not the
                    // parse finished.
                    if (xmlPullParser instanceof XmlResourceParser) {
                        ((XmlResourceParser) xmlPullParser).close();
                    }
                    if (appfilterStream != null) {
                        try {
                            appfilterStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (resources == null) {
                return null;
            }


            PackageManager packageManager1 = context.getPackageManager();
            String iconComponent = null;
            // Only packages with a launcher activity get a component string. Without one, the map
            // lookup and the name fallback have nothing to match.
            if(packageManager1.getLaunchIntentForPackage(componentName) != null){
                // ComponentName.toString gives the ComponentInfo{pkg/cls} form that appfilter
                // items use as keys.
                iconComponent = packageManager1.getLaunchIntentForPackage(componentName).getComponent().toString();
            }

            String drawable = iconMap.get(iconComponent);
            if (drawable != null) {
                return loadDrawable(drawable);
            }

            // 例：ComponentInfo{com.example.app/com.example.app.MainActivity}
            // Drawable:com_example_app_com_example_app_mainactivity
            if (iconComponent != null) {
                String indicator = "{";
                // If "{" is missing, indexOf gives -1 and start becomes 0. If "}" is missing, end
                // is -1 and the fallback is skipped. Locale.ROOT keeps the lowercasing independent
                // of the device language.
                int start = iconComponent.indexOf(indicator) + indicator.length();
                int end = iconComponent.indexOf("}", start);
                if (end > start) {
                    drawable = iconComponent.
                            substring(start, end)
                            .toLowerCase(Locale.ROOT)
                            .replace(".", "_")
                            .replace("/", "_");

                    // Checking the identifier first means an unknown name gives null instead of a
                    // lookup on id 0.
                    if (resources.getIdentifier(drawable, "drawable", packageName) > 0) {
                        return loadDrawable(drawable);
                    }
                }
            }

            return null;
        }

        public final Drawable loadDrawable(String name) {
            // Any name the pack does not define gives null.
            int id = resources.getIdentifier(name, "drawable", packageName);
            if (id > 0) {
                return resources.getDrawable(id);
            }
            return null;
        }

        public final Bitmap loadBitmap(String name) {
            int id = resources.getIdentifier(name, "drawable", packageName);
            if (id > 0) {
                Drawable drawable = resources.getDrawable(id);
                // Only a BitmapDrawable yields a bitmap. Other drawable types, such as vector
                // drawables, give null.
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            }
            return null;
        }
    }
}
