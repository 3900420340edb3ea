package webdav;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evrorio.searchEVO.R;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backup.BackupHelper;
import util.ToastUtil;

/**
 * "WebDAV backup" on the backup settings page: uploads a backup (the same zip as a local backup)
 * into the folder set in WebDavConfigActivity. The entry stays disabled while the upload runs.
 */
public final class WebDavBackupListener implements Preference.OnPreferenceClickListener {

    public final Preference preference;
    public final Fragment fragment;
    public final SharedPreferences sharedPreferences;

    public WebDavBackupListener(Preference preference, Fragment fragment, SharedPreferences sharedPreferences) {
        this.preference = preference;
        this.fragment = fragment;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * The backup folder on the server, from the preference webDav_url, ending in "/".
     */
    public static String folderUrl(SharedPreferences sharedPreferences) {
        String url = sharedPreferences.getString("webDav_url", "").trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public static Sardine open(SharedPreferences sharedPreferences) {
        return SardineFactory.begin(sharedPreferences.getString("webDav_user", ""),
                sharedPreferences.getString("webDav_password", ""));
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        final Context context = fragment.requireContext().getApplicationContext();
        preference.setEnabled(false);
        new Thread(() -> {
            boolean success = false;
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                if (new BackupHelper(context).backupToStream(outputStream)) {
                    String folder = folderUrl(sharedPreferences);
                    String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date())
                            + " - " + Build.BRAND + " - " + Build.MODEL + ".evoBak";
                    Sardine sardine = open(sharedPreferences);
                    try {
                        if (!sardine.exists(folder)) {
                            sardine.createDirectory(folder);
                        }
                        sardine.put(folder + Uri.encode(name), outputStream.toByteArray(), "application/octet-stream");
                        success = true;
                    } finally {
                        sardine.shutdown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.show(context, success ? R.string.toast_backupFragment_backup_sucess : R.string.toast_backupFragment_backup_fail);
            new Handler(Looper.getMainLooper()).post(() -> preference.setEnabled(true));
        }).start();
        return true;
    }
}
