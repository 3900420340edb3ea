/*
 * Turns the search, shortcut and pin stores into one zip backup and back again. A backup reads
 * every row of the three stores into JSON arrays, keeping only the file name of each logo, then
 * writes the external files directory and info.json into a zip on the given stream. backupToUri
 * and backupRetry differ only in how they open the document, and they share lastUri so the retry
 * targets the same one. A restore unzips over the emptied external files directory, reads and
 * deletes info.json, then clears and refills each store key by key. Each backup and restore method
 * catches its own failure and reports it as false.
 */
package backup;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.appmanager.FileUtil;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.FunctionModel;
import app.db.SearchEModel;
import app.util.CommonUtils;

/**
 * Backup and restore for the settings page and WebDAV, in the format BackupActivity writes: a zip
 * of the app's external files directory (the logos) plus info.json with the "search", "shortcut"
 * and "pin" arrays.
 */
public class BackupHelper {

    public final Context context;
    private final AppRecordStore searchDao;
    private final AppRecordStore shortcutDao;
    private final AppRecordStore pinDao;
    /**
     * Set by each backupToUri call, even one that fails, so backupRetry can reopen that same
     * document; null until the first call.
     */
    private Uri lastUri;

    public BackupHelper(Context context) {
        // Holding the application context means this helper keeps no calling activity alive.
        this.context = context.getApplicationContext();
        searchDao = AppRecordStore.getSearchStore(this.context);
        shortcutDao = AppRecordStore.getFuncStore(this.context);
        // The clip store is the shared static that BackupActivity and the main screen use.
        if (AppRecordStore.clipStore == null) {
            // Created only when nothing has set it yet, so an existing shared instance is reused
            // and not replaced.
            AppRecordStore.clipStore = new AppRecordStore(this.context, 5);
        }
        pinDao = AppRecordStore.clipStore;
    }

    /**
     * Writes the backup to a document the user created; false on any failure.
     */
    public boolean backupToUri(Uri uri) {
        lastUri = uri;
        // The provider's stream is closed here, after backupToStream returns, because
        // backupToStream leaves it open.
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
            return backupToStream(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Second try for the document of the last backupToUri, through a truncating file descriptor
     * instead of the provider's output stream.
     */
    public boolean backupRetry() {
        if (lastUri == null) {
            return false;
        }
        // Mode "rwt" opens the document for read and write and truncates it, so a shorter backup
        // leaves no old bytes at the end; the try closes both the descriptor and the stream.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(lastUri, "rwt");
             FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
            return backupToStream(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Zips the external files directory and info.json into the stream (left open).
     */
    public boolean backupToStream(OutputStream outputStream) {
        try {
            // The JSON is built before anything is written, so a failing store read returns false
            // before any byte reaches the stream.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("search", searchesToJson());
            jsonObject.put("shortcut", shortcutsToJson());
            jsonObject.put("pin", pinsToJson());

            // The zip wrapper is finished but never closed, because closing it would also close
            // outputStream, which belongs to the caller.
            ZipOutputStream zip = new ZipOutputStream(outputStream);
            File dir = context.getExternalFilesDir(null);
            // restoreFromStream unzips into this same parent directory and reads info.json from
            // there, so both sides must use the parent of getExternalFilesDir.
            CommonUtils.addToZip(dir.getParent() + File.separator, dir.getName(), zip);
            // info.json goes in as a top-level entry after the directory, so a restore finds it
            // directly in the parent directory.
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // finish writes the end of the zip without closing the caller's stream, and flush then
            // pushes out any buffered bytes.
            zip.finish();
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restores a backup zip: the external files directory is emptied and refilled from the zip,
     * then each table is cleared and refilled from info.json. False on any failure.
     */
    public boolean restoreFromStream(InputStream inputStream) {
        try {
            File externalDir = context.getExternalFilesDir(null);
            // The directory is emptied before unzipping, so logos that are not in the backup are
            // removed; if a later step fails, the logos have already been replaced while the
            // stores are not yet touched.
            FileUtil.clearDir(externalDir);
            CommonUtils.unzip(inputStream, externalDir.getParent());
            String infoPath = externalDir.getParent() + File.separator + "info.json";
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(infoPath), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, which does no harm here because the JSON written
                    // by backupToStream escapes them inside strings.
                    sb.append(line);
                }
            }
            // The extracted info.json is deleted once it has been read, so it does not stay beside
            // the files directory.
            FileUtil.deleteFile(infoPath);
            JSONObject jsonObject = new JSONObject(sb.toString());
            // All three arrays are fetched before any table is cleared, so a backup that lacks one
            // of them fails with no store changed.
            JSONArray searches = jsonObject.getJSONArray("search");
            JSONArray shortcuts = jsonObject.getJSONArray("shortcut");
            JSONArray pins = jsonObject.getJSONArray("pin");
            // Each store is cleared just before its own refill, so an error in a later array
            // leaves the earlier stores already restored and that store only partly filled.
            searchDao.clearTable();
            restoreSearches(searches);
            shortcutDao.clearTable();
            restoreShortcuts(shortcuts);
            pinDao.clearTable();
            restorePins(pins);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private JSONArray searchesToJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // The unchecked cast relies on the search store's listAll returning SearchEModel rows.
        for (SearchEModel model : (List<SearchEModel>) searchDao.listAll()) {
            JSONObject json = new JSONObject();
            json.put("name", model.getName());
            json.put("tag", model.getTag());
            json.put("url", model.getUrl());
            json.put("pkgName", model.getPkgName());
            putLogo(json, model.getLogoPath());
            json.put("regular", model.getRegular());
            json.put("priority", model.getPriority());
            json.put("externUrl", model.getExternUrl());
            json.put("className", model.getClassName());
            json.put("otherArg", model.getOtherArg());
            json.put("preparationJSON", model.getPreparationJSON());
            jsonArray.put(json);
        }
        return jsonArray;
    }

    private JSONArray shortcutsToJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (FunctionModel model : (List<FunctionModel>) shortcutDao.listAll()) {
            JSONObject json = new JSONObject();
            json.put("name", model.getName());
            json.put("url", model.getUrlScheme());
            putLogo(json, model.getLogoPath());
            json.put("priority", model.getPriority());
            json.put("className", model.getClassName());
            json.put("pkgName", model.getPkgName());
            jsonArray.put(json);
        }
        return jsonArray;
    }

    private JSONArray pinsToJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (ClipModel model : (List<ClipModel>) pinDao.listAll()) {
            JSONObject json = new JSONObject();
            // Pins also carry id and externId, which restorePins sets back on each ClipModel.
            json.put("id", model.getId());
            json.put("externId", model.getExternId());
            json.put("content", model.getContent());
            json.put("type", model.getType());
            json.put("priority", model.getPriority());
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * Only the file name of a logo is kept; it lies in the zipped external files directory.
     */
    private static void putLogo(JSONObject json, String logoPath) throws JSONException {
        if (logoPath != null && !logoPath.isEmpty()) {
            // Example: a logo path such as a/b/logo1.png is stored as logo1.png, and logoPathFor
            // rebuilds the full path on restore.
            json.put("logo", new File(logoPath).getName());
        }
    }

    private void restoreSearches(JSONArray searches) throws JSONException {
        for (int i = 0; i < searches.length(); i++) {
            JSONObject object = searches.getJSONObject(i);
            SearchEModel sm = new SearchEModel();
            // Keys are applied in whatever order the JSON gives them; unknown keys are skipped,
            // and missing keys leave the model's default value.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "name": sm.setName(object.getString(key)); break;
                    case "tag": sm.setTag(object.getString(key)); break;
                    case "url": sm.setUrl(object.getString(key)); break;
                    case "pkgName": sm.setPkgName(object.getString(key)); break;
                    case "logo": {
                        String logoPath = logoPathFor(object.getString(key));
                        if (logoPath != null) {
                            sm.setLogoPath(logoPath);
                        }
                        break;
                    }
                    case "regular": sm.setRegular(object.getString(key)); break;
                    // getInt throws on a non-numeric value, which aborts the whole restore and
                    // returns false.
                    case "priority": sm.setPriority(object.getInt(key)); break;
                    case "externUrl": sm.setExternUrl(object.getString(key)); break;
                    case "className": sm.setClassName(object.getString(key)); break;
                    case "otherArg": sm.setOtherArg(object.getString(key)); break;
                    case "preparationJSON": sm.setPreparationJSON(object.getString(key)); break;
                }
            }
            // Each model is saved as soon as its keys are applied; an entry without a "logo" key
            // gets no logo path.
            searchDao.saveSearch(sm);
        }
    }

    private void restoreShortcuts(JSONArray shortcuts) throws JSONException {
        for (int i = 0; i < shortcuts.length(); i++) {
            JSONObject object = shortcuts.getJSONObject(i);
            FunctionModel fm = new FunctionModel();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "name": fm.setName(object.getString(key)); break;
                    case "url": fm.setUrlScheme(object.getString(key)); break;
                    case "logo": {
                        String logoPath = logoPathFor(object.getString(key));
                        if (logoPath != null) {
                            fm.setLogoPath(logoPath);
                        }
                        break;
                    }
                    case "priority": fm.setPriority(object.getInt(key)); break;
                    case "className": fm.setClassName(object.getString(key)); break;
                    case "pkgName": fm.setPkgName(object.getString(key)); break;
                }
            }
            shortcutDao.saveFunc(fm);
        }
    }

    private void restorePins(JSONArray pins) throws JSONException {
        for (int i = 0; i < pins.length(); i++) {
            JSONObject object = pins.getJSONObject(i);
            ClipModel cm = new ClipModel();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "id": cm.setId(object.getInt(key)); break;
                    case "externId": cm.setExternId(object.getInt(key)); break;
                    case "content": cm.setContent(object.getString(key)); break;
                    case "type": cm.setType(object.getInt(key)); break;
                    case "priority": cm.setPriority(object.getInt(key)); break;
                }
            }
            // Pins are saved one at a time, in the order of the backup array.
            pinDao.saveClip(cm);
        }
    }

    /**
     * The logo's place in the external files directory, or null if the name is not a plain file
     * name.
     */
    private String logoPathFor(String logo) {
        // getName strips any directory part, so "../x.png" becomes "x.png" and the logo is only
        // ever looked up inside the files directory.
        String fileName = new File(logo).getName();
        // An empty name, "." or ".." would point at the directory itself or its parent, so such an
        // entry gets no logo.
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            return null;
        }
        // Example: the logo "icon.png" becomes the external files directory, then the separator,
        // then icon.png.
        return context.getExternalFilesDir(null) + File.separator + fileName;
    }
}
