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
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.appmanager.FileUtil;
import app.appmanager.UiUtils;
import e1.IoUtil;
import app.util.CommonUtils;

/**
 * Restores a backup from the chosen document once the user confirms.
 */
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
        // Only documents whose display name ends in ".searchevo" are restored.
        if (fileName != null && fileName.endsWith(".searchevo")) {
            try {
                InputStream is = activity.getApplicationContext().getContentResolver().openInputStream(finalUri);
                File externalDir = activity.getApplicationContext().getExternalFilesDir(null);
                // The external files directory is emptied first; the archive is unzipped into its
                // parent and must hold info.json there.
                FileUtil.clearDir(externalDir);
                CommonUtils.unzip(is, externalDir.getParent());
                InputStream inputStream = new FileInputStream(externalDir.getParent() + File.separator + "info.json");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                FileUtil.deleteFile(externalDir.getParent() + File.separator + "info.json");
                // The JSON is parsed before any table is cleared, so a malformed file leaves the
                // data untouched. Each table is cleared just before its own restore, so a missing
                // "shortcut" or "pin" array leaves the earlier tables already replaced.
                JSONObject jsonObject = new JSONObject(sb.toString());
                activity.searchDao.clearTable();
                activity.restoreSearches(jsonObject.getJSONArray("search"));
                activity.shortcutDao.clearTable();
                activity.restoreShortcuts(jsonObject.getJSONArray("shortcut"));
                activity.pinDao.clearTable();
                activity.restorePins(jsonObject.getJSONArray("pin"));
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        if (success) {
            // With the "restart" extra set, the caller gets RESULT_OK. The screen closes in every
            // case.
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
