/*
 * Restores the newest WebDAV backup when the preference is clicked. All network work runs on a new
 * thread. WebDavBackupListener gives both the folder URL and a Sardine client built from the same
 * preferences. The thread lists the folder, picks the newest backup file and streams it into
 * BackupHelper.restoreFromStream, and the client is shut down afterwards. On success the app shows
 * a toast and restarts the search screen on the main thread; on any failure it shows the failure
 * toast.
 */
package remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.evrorio.searchEVO.R;
import com.github.sardine.DavResource;
import com.github.sardine.Sardine;

import java.io.InputStream;

import backup.BackupHelper;
import util.ToastUtil;
import webdav.WebDavBackupListener;

/**
 * "WebDAV restore" on the backup settings page (kind 3): restores the newest backup (.evoBak or
 * .searchevo) in the WebDAV folder, then restarts the search screen as a local restore does.
 */
public final class WebDavRestoreListener implements Preference.OnPreferenceClickListener {

    public final Fragment fragment;
    public final int kind;
    public final SharedPreferences sharedPreferences;

    public WebDavRestoreListener(Fragment fragment, int kind, SharedPreferences sharedPreferences) {
        this.fragment = fragment;
        this.kind = kind;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Both contexts are taken on the click thread, before the worker starts. requireContext
        // and requireActivity throw if the fragment is detached.
        final Context context = fragment.requireContext().getApplicationContext();
        final Activity activity = fragment.requireActivity();
        // Android does not allow network calls on the main thread, so the listing and the download
        // run here.
        new Thread(() -> {
            boolean success = false;
            try {
                String folder = WebDavBackupListener.folderUrl(sharedPreferences);
                Sardine sardine = WebDavBackupListener.open(sharedPreferences);
                try {
                    DavResource newest = null;
                    for (DavResource resource : sardine.list(folder)) {
                        String name = resource.getName();
                        // Directories, entries with no name and files with any other extension are
                        // skipped.
                        if (resource.isDirectory() || name == null
                                || !(name.endsWith(".evoBak") || name.endsWith(".searchevo"))) {
                            continue;
                        }
                        // The first match is taken, and a later one replaces it only if both have
                        // modified dates and the later date is strictly after. A first match with
                        // no date therefore stays chosen.
                        if (newest == null || (resource.getModified() != null && newest.getModified() != null
                                && resource.getModified().after(newest.getModified()))) {
                            newest = resource;
                        }
                    }
                    if (newest != null) {
                        // The name is URL-encoded before it is appended to the folder URL.
                        // try-with-resources closes the download stream even if the restore
                        // throws.
                        try (InputStream inputStream = sardine.get(folder + Uri.encode(newest.getName()))) {
                            success = new BackupHelper(context).restoreFromStream(inputStream);
                        }
                    }
                } finally {
                    // The client is shut down whether the listing or the download succeeds or
                    // fails.
                    sardine.shutdown();
                }
            } catch (Exception e) {
                // Any failure here, such as network, login or restore, leaves success false and
                // leads to the failure toast.
                e.printStackTrace();
            }
            if (success) {
                ToastUtil.show(context, R.string.toast_backupFragment_restore_sucess);
                // Finishing the activity and starting the new one must happen on the main thread.
                // overridePendingTransition(0, 0) turns off the closing animation before the
                // search screen starts in a new, cleared task.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("searchevo").authority("main").path("/search").build());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    context.startActivity(intent);
                });
            } else {
                ToastUtil.show(context, R.string.toast_backupFragment_restore_fail);
            }
        }).start();
        // Returning true marks the click as handled.
        return true;
    }
}
