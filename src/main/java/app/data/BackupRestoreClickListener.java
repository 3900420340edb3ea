/*
 * Restores app data from a backup document the user picked, when the dialog button is pressed. The
 * document's display name is looked up through the content resolver and must end in .searchevo.
 * The zip is then checked, unpacked over the app's external storage area, and its info.json
 * refills the search, shortcut and pin tables through BackupActivity's DAOs and restore methods.
 * Any exception along the way counts as failure, and each outcome ends by finishing the activity.
 */
package app.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.evrorio.searchEVO.BackupActivity;
import com.evrorio.searchEVO.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.appmanager.FileUtil;
import app.appmanager.UiUtils;
import app.util.CommonUtils;
import utils.IoUtil;

public final class BackupRestoreClickListener implements DialogInterface.OnClickListener {
    public final BackupActivity activity;
    public final Uri uri;
    public BackupRestoreClickListener(BackupActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BackupActivity backupActivity = activity;
        Uri finalUri = uri;
        String fileName = null;
        // Look up the display name of the chosen document
        if (backupActivity.getApplicationContext() != null && finalUri != null) {
            ContentResolver contentResolver = backupActivity.getApplicationContext().getContentResolver();
            Cursor cursor = null;
            try {
                // Only the _display_name column is requested. A null name or an empty result
                // leaves fileName null, which later skips the restore.
                cursor = contentResolver.query(finalUri, new String[]{"_display_name"}, null, null, null);
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    fileName = cursor.getString(0);
                }
            } catch (Exception e) {
                Log.w("DocumentFile", "Failed query: " + e);
            } finally {
                IoUtil.closeQuietly(cursor);
            }
        }
        boolean success = false;
        // A missing name or another extension skips the whole restore, so success stays false and
        // the fail toast is shown.
        if (fileName != null && fileName.endsWith(".searchevo")) {
            try {
                // The archive is read through once first: it must be a readable zip whose info.json
                // holds the "search", "shortcut" and "pin" arrays, or the restore fails before
                // anything is touched.
                boolean hasInfo = false;
                try (ZipInputStream check = new ZipInputStream(activity.getApplicationContext().getContentResolver().openInputStream(finalUri))) {
                    // Only entries named exactly info.json are read, each buffered whole.
                    // getJSONArray throws when an array is missing, which stops the restore before
                    // any file or table changes.
                    for (ZipEntry entry; (entry = check.getNextEntry()) != null; ) {
                        if (!entry.getName().equals("info.json")) continue;
                        ByteArrayOutputStream json = new ByteArrayOutputStream();
                        byte[] buff = new byte[4096];
                        for (int n; (n = check.read(buff)) != -1; ) {
                            json.write(buff, 0, n);
                        }
                        JSONObject info = new JSONObject(json.toString("UTF-8"));
                        info.getJSONArray("search");
                        info.getJSONArray("shortcut");
                        info.getJSONArray("pin");
                        hasInfo = true;
                    }
                }
                if (!hasInfo) {
                    throw new IOException("no info.json in " + fileName);
                }
                // A second stream is opened because the check above has already consumed the first
                // one.
                InputStream is = activity.getApplicationContext().getContentResolver().openInputStream(finalUri);
                File externalDir = activity.getApplicationContext().getExternalFilesDir(null);
                // The external files directory is then emptied; the archive is unzipped into its
                // parent and must hold info.json there.
                FileUtil.clearDir(externalDir);
                // Files are extracted into the parent of the external files directory. For
                // example, if externalDir were /a/b/files, info.json is read from /a/b/info.json.
                CommonUtils.unzip(is, externalDir.getParent());
                InputStream inputStream = new FileInputStream(externalDir.getParent() + File.separator + "info.json");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, which does not change the JSON because breaks can
                // only appear as whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                // info.json is deleted once its text is in memory, so it does not stay beside the
                // restored files.
                FileUtil.deleteFile(externalDir.getParent() + File.separator + "info.json");
                // The JSON and its three arrays are read before any table is cleared, so a
                // malformed file or a missing array leaves the data untouched.
                JSONObject jsonObject = new JSONObject(sb.toString());
                JSONArray searches = jsonObject.getJSONArray("search");
                JSONArray shortcuts = jsonObject.getJSONArray("shortcut");
                JSONArray pins = jsonObject.getJSONArray("pin");
                // Each table is cleared just before its own restore, so an exception in a later
                // restore leaves the earlier tables already replaced.
                activity.searchDao.clearTable();
                activity.restoreSearches(searches);
                activity.shortcutDao.clearTable();
                activity.restoreShortcuts(shortcuts);
                activity.pinDao.clearTable();
                activity.restorePins(pins);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        if (success) {
            // When the launching intent sets the restart extra to true, RESULT_OK is set before
            // finishing. Without that extra, only the plain success toast is shown.
            if (activity.getIntent().getBooleanExtra("restart",false)){
                UiUtils.showToast(activity.getApplicationContext(), R.string.toast_restore_success_restart);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }else{
                UiUtils.showToast(activity.getApplicationContext(), R.string.toast_restore_success);
            }
        } else {
            UiUtils.showToast(activity.getApplicationContext(), R.string.toast_restore_fail);
        }
        activity.finish();
    }

}
