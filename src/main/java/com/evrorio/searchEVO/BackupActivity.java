/*
 * Backs up the app's saved searches, shortcuts and pins, and restores them. When started with a
 * data Uri it shows a confirmation dialog for a restore; otherwise it writes a zip to the public
 * Documents folder. Below Android Q it first asks for storage permission, and
 * onRequestPermissionsResult resumes the backup. The zip holds the app's external files directory
 * plus an info.json with the "search", "shortcut" and "pin" arrays. The restore methods read
 * arrays with the same keys back into the same three stores, and logo names are mapped onto the
 * external files directory.
 */
package com.evrorio.searchEVO;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import app.appmanager.UiUtils;

import app.util.CommonUtils;

import app.data.BackupDialogClickListener;
import app.data.BackupDismissListener;
import app.data.BackupRestoreClickListener;

import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.FunctionModel;
import app.db.SearchEModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * backup activity (backup or restore)
 */
public class BackupActivity extends BaseActivity {

    /**
     * The three stores are read for backup and written for restore. The casts in the *ToJson
     * methods show that shortcutDao lists FunctionModel rows, searchDao lists SearchEModel rows
     * and pinDao lists ClipModel rows.
     */
    public AppRecordStore shortcutDao;
    public AppRecordStore searchDao;
    public AppRecordStore pinDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchDao = AppRecordStore.getSearchStore(getApplicationContext());
        shortcutDao = AppRecordStore.getFuncStore(getApplicationContext());
        Context applicationContext = getApplicationContext();
        // AppRecordStore.clipStore is a shared static. It is created here only when absent, so
        // every later activity reuses the same instance as pinDao.
        if (AppRecordStore.clipStore == null) {
            AppRecordStore.clipStore = new AppRecordStore(applicationContext, 5);
        }
        pinDao = AppRecordStore.clipStore;

        Intent intent = getIntent();
        // The presence of a data Uri picks the mode: non-null means restore, null means back up
        // now.
        Uri recoverUri = intent.getData();
        if (recoverUri != null) {
            // restore: ask for confirmation first
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.toast_restore_alert_title);
            builder.setMessage(R.string.toast_restore_alert_msg);
            // This listener is the only one handed recoverUri: the confirming button restores.
            builder.setPositiveButton(R.string.alert_positive, new BackupRestoreClickListener(this,recoverUri));
            builder.setOnDismissListener(new BackupDismissListener(this));
            builder.setNegativeButton(R.string.alert_Negative, new BackupDialogClickListener(this));
            builder.show();
        } else {
            // Before Q the backup writes straight to public storage, so both storage permissions
            // must be granted before performBackup runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 100 is the value that onRequestPermissionsResult checks before
                    // resuming the backup.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            100);
                } else {
                    performBackup();
                }
            } else {
                // From Q onward the file is created through MediaStore, so no permission request
                // is made.
                performBackup();
            }
        }
    }

    public final void performBackup() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only logged. The backup then goes on with whatever keys were
        // already put.
        try {
            jsonObject.put("search", searchesToJson());
            jsonObject.put("shortcut", shortcutsToJson());
            jsonObject.put("pin", pinsToJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OutputStream outputStream = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The name is made unique with the current time in milliseconds, for example
            // searchEVO-1700000000000.searchevo in Documents.
            String outFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator;
            String fileName = "searchEVO-" + System.currentTimeMillis() + ".searchevo";
            String outPath = outFilePath + fileName;

            try {
                // If the file cannot be opened, the user sees the failure toast and the activity
                // ends before any zip work starts.
                outputStream = new FileOutputStream(outPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                UiUtils.showToast(getApplicationContext(), R.string.toast_backup_fail);
                finish();
                return;
            }
        } else {
            // The file is inserted as a MediaStore row with a name, a MIME type and a Documents
            // relative path, and the returned Uri is then opened for writing.
            ContentValues values = new ContentValues();
            //file name
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "searchEVO-" + System.currentTimeMillis() + ".searchevo");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/searchevo");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);
            //insert file
            Uri external = MediaStore.Files.getContentUri("external");
            ContentResolver resolver = getApplicationContext().getContentResolver();
            Uri insertUri = resolver.insert(external, values);
            try {
                outputStream = resolver.openOutputStream(insertUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                UiUtils.showToast(getApplicationContext(), R.string.toast_backup_fail);
                finish();
                return;
            }
        }


        boolean isBackupSuccess = false;
        try {
            // Entry order: the external files directory is added first and info.json is written
            // last, then the zip is finished and closed.
            ZipOutputStream zipYW = new ZipOutputStream(outputStream);
            String addPic = getApplicationContext().getExternalFilesDir(null) + File.separator;

            File f = new File(addPic);// app's external files directory
            // File drops the trailing separator added above. The directory therefore splits into
            // its parent path plus its last segment, which are passed as the base path and the
            // name to add.
            CommonUtils.addToZip(f.getParent() + File.separator, f.getName(), zipYW);

            ZipEntry infoZipEntry = new ZipEntry("info.json");
            zipYW.putNextEntry(infoZipEntry);
            // The JSON is written as UTF-8 bytes in a single entry.
            zipYW.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            zipYW.closeEntry();
            zipYW.finish();
            // Closing a ZipOutputStream also closes the wrapped outputStream, so success needs no
            // separate close.
            zipYW.close();

            // Only reached when every zip step, including close, finished without an exception.
            isBackupSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed zip step leaves the stream open; it is closed here.
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }

        // The activity shows one toast and ends after both success and failure.
        UiUtils.showToast(getApplicationContext(), isBackupSuccess ? R.string.toast_backup_success : R.string.toast_backup_fail);
        finish();
    }

    /**
     * convert search type data to json structure
     *
     * @return json structure
     */
    public final JSONArray searchesToJson() {
        JSONArray jsonArray = new JSONArray();
        List<SearchEModel> list = (List<SearchEModel>) searchDao.listAll();
        for (SearchEModel searchEModel : list) {
            try {
                JSONObject searchJson = new JSONObject();
                searchJson.put("name", searchEModel.getName());
                searchJson.put("tag", searchEModel.getTag());
                searchJson.put("url", searchEModel.getUrl());
                searchJson.put("pkgName", searchEModel.getPkgName());
                String logoPath = searchEModel.getLogoPath();
                // Only the last path segment is stored. For example, /x/files/abc.png is saved as
                // "abc.png", and an empty or null path leaves the "logo" key out.
                if (logoPath != null && !logoPath.equals("")) {
                    String[] split = logoPath.split(File.separator);
                    String fileName = split[split.length - 1];
                    searchJson.put("logo", fileName);
                }
                searchJson.put("regular", searchEModel.getRegular());
                // The value stored under "pinId" comes from getIntId.
                searchJson.put("pinId", searchEModel.getIntId());
                searchJson.put("priority", searchEModel.getPriority());
                searchJson.put("externUrl", searchEModel.getExternUrl());
                searchJson.put("className", searchEModel.getClassName());
                searchJson.put("otherArg", searchEModel.getOtherArg());
                searchJson.put("preparationJSON", searchEModel.getPreparationJSON());

                jsonArray.put(searchJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * convert shortcut type data to json structure
     *
     * @return json structure
     */
    public final JSONArray shortcutsToJson() {
        JSONArray jsonArray = new JSONArray();
        List<FunctionModel> list = (List<FunctionModel>) shortcutDao.listAll();
        for (FunctionModel functionModel : list) {
            try {
                JSONObject sJson = new JSONObject();
                sJson.put("name", functionModel.getName());
                sJson.put("url", functionModel.getUrlScheme());
                String logoPath = functionModel.getLogoPath();
                if (logoPath != null && !logoPath.equals("")) {
                    // Same logo handling as for searches: only the file name is kept, and the key
                    // is left out when there is no path.
                    String[] split = logoPath.split(File.separator);
                    String fileName = split[split.length - 1];
                    sJson.put("logo", fileName);
                }
                sJson.put("pinId", functionModel.getIntId());
                sJson.put("priority", functionModel.getPriority());
                sJson.put("className", functionModel.getClassName());
                sJson.put("pkgName", functionModel.getPkgName());

                jsonArray.put(sJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * convert pin type data to json structure
     *
     * @return json structure
     */
    public final JSONArray pinsToJson() {
        JSONArray jsonArray = new JSONArray();
        List<ClipModel> list = (List<ClipModel>) pinDao.listAll();
        for (ClipModel clipModel : list) {
            try {
                JSONObject pinJson = new JSONObject();
                // Pins keep their own id and externId, and restorePins writes both back unchanged.
                pinJson.put("id", clipModel.getId());
                pinJson.put("externId", clipModel.getExternId());
                pinJson.put("content", clipModel.getContent());
                pinJson.put("type", clipModel.getType());
                pinJson.put("priority", clipModel.getPriority());

                jsonArray.put(pinJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * restore search type data
     *
     * @param searches search array
     */
    public final void restoreSearches(JSONArray searches) {
        // The try wraps the whole loop, so a JSONException on one entry stops the rest. Entries
        // saved before it stay saved.
        try {
            for (int i = 0; i < searches.length(); i++) {
                JSONObject object = searches.getJSONObject(i);
                SearchEModel sm = new SearchEModel();

                // Only keys present in the entry are applied, and unknown keys are ignored. A
                // field with no key keeps the value a new SearchEModel starts with, and key order
                // does not matter.
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    switch (key) {
                        case "name":
                            sm.setName(object.getString("name"));
                            break;
                        case "tag":
                            sm.setTag(object.getString("tag"));
                            break;
                        case "url":
                            sm.setUrl(object.getString("url"));
                            break;
                        case "pkgName":
                            sm.setPkgName(object.getString("pkgName"));
                            break;
                        case "logo": {
                            // The stored name is re-rooted in this device's external files
                            // directory. If logoPathFor returns null, no logo path is set.
                            String logoPath = logoPathFor(object.getString("logo"));
                            if (logoPath != null) {
                                sm.setLogoPath(logoPath);
                            }
                            break;
                        }
                        case "regular":
                            sm.setRegular(object.getString("regular"));
                            break;
                        case "priority":
                            sm.setPriority(object.getInt("priority"));
                            break;
                        case "externUrl":
                            sm.setExternUrl(object.getString("externUrl"));
                            break;
                        case "className":
                            sm.setClassName(object.getString("className"));
                            break;
                        case "otherArg":
                            sm.setOtherArg(object.getString("otherArg"));
                            break;
                        case "preparationJSON":
                            sm.setPreparationJSON(object.getString("preparationJSON"));
                            break;
                    }
                }
                // Each entry is saved as a new search, and nothing checks for rows that already
                // exist.
                searchDao.saveSearch(sm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * restore pin type data
     *
     * @param pins pin array
     */
    public final void restorePins(JSONArray pins) {
        try {
            for (int i = 0; i < pins.length(); i++) {
                JSONObject object = pins.getJSONObject(i);
                ClipModel cm = new ClipModel();

                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    switch (key) {
                        case "id":
                            // The id from the backup is set on the model before saveClip is
                            // called.
                            cm.setId(object.getInt("id"));
                            break;
                        case "externId":
                            cm.setExternId(object.getInt("externId"));
                            break;
                        case "content":
                            cm.setContent(object.getString("content"));
                            break;
                        case "type":
                            cm.setType(object.getInt("type"));
                            break;
                        case "priority":
                            cm.setPriority(object.getInt("priority"));
                            break;
                    }
                }
                pinDao.saveClip(cm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * restore shortcut type data
     *
     * @param shortcuts shortcuts array
     */
    public final void restoreShortcuts(JSONArray shortcuts) {
        try {
            // Same flow as restoreSearches: a failure stops the loop, and each object becomes one
            // FunctionModel saved through saveFunc.
            for (int i = 0; i < shortcuts.length(); i++) {
                JSONObject object = shortcuts.getJSONObject(i);
                FunctionModel fm = new FunctionModel();

                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    switch (key) {
                        case "name":
                            fm.setName(object.getString("name"));
                            break;
                        case "url":
                            fm.setUrlScheme(object.getString("url"));
                            break;
                        case "logo": {
                            String logoPath = logoPathFor(object.getString("logo"));
                            if (logoPath != null) {
                                fm.setLogoPath(logoPath);
                            }
                            break;
                        }
                        case "priority":
                            fm.setPriority(object.getInt("priority"));
                            break;
                        case "className":
                            fm.setClassName(object.getString("className"));
                            break;
                        case "pkgName":
                            fm.setPkgName(object.getString("pkgName"));
                            break;
                    }
                }
                shortcutDao.saveFunc(fm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * build the logo path inside the app's external files directory
     *
     * @param logo logo file name from the backup
     * @return logo path, or null if the name is not a plain file name
     */
    private String logoPathFor(String logo) {
        // getName keeps only the text after the last separator. For example, "icons/a.png" and
        // "../a.png" both become "a.png", while "", "." and ".." are rejected.
        String fileName = new File(logo).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            return null;
        }
        // The result is the external files directory, a separator and the bare name, which is the
        // directory the backup zipped.
        return getApplicationContext().getExternalFilesDir(null) + File.separator + fileName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the result of the request made in onCreate is handled here.
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performBackup();
            } else {
                UiUtils.showToast(getApplicationContext(), R.string.activity_backup_permission_denied);
            }
            // The activity ends whether permission was granted or not. After a grant,
            // performBackup has already run.
            finish();
        }
    }
}
