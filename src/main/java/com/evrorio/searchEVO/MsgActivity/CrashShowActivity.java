/*
 * Shows a crash report screen with the app version and the crash text passed in the launching
 * intent, and can write that text as a log in the shared Documents folder. On create it fills the
 * two text views and attaches click listeners for the message and a backup button. saveCrashLog
 * picks a file path or a MediaStore entry depending on the Android version and copies the text
 * into it. A permission request launcher is registered as a field, so it exists before the
 * activity is created.
 */
package com.evrorio.searchEVO.MsgActivity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;

import com.evrorio.searchEVO.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import backup.BackupClickListener;

import callback.RequestResultCallback;

import message.MessageClickListener;

public final class CrashShowActivity extends base.BaseActivity {
    public static final int DEFAULT_MODE = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        TextView version = findViewById(R.id.version);
        TextView msg = findViewById(R.id.msg);
        var app_name = getString(R.string.APP_Profile);
        String versionNumber;
        try {
            versionNumber = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The fallback keeps the version label filled when the package lookup fails; the label
            // is the profile string followed directly by the version, with no separator added.
            versionNumber = "None";

        }
        String vn = app_name + versionNumber;
        version.setText(vn);
        String crash_msg = getIntent().getStringExtra("msg");
        // The crash text and its click listener are set only when the "msg" extra is present and
        // non-empty.
        if (!TextUtils.isEmpty(crash_msg)) {
            msg.setText(crash_msg);
            msg.setOnClickListener(new MessageClickListener(this, 1, crash_msg));
        }

        AppCompatButton backupBt = findViewById(R.id.backup);
        backupBt.setOnClickListener(new BackupClickListener(3, this));
    }

    public final void saveCrashLog(String text) {
        OutputStream outputStream = null;
        // Before Android 10 the log is a file in the public Documents directory, named with the
        // current millisecond time and a .log suffix. From Android 10 a MediaStore row is inserted
        // under Documents with a text/plain type and a display name without the suffix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String path = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DOCUMENTS).toString()
                    + File.separator;
            String filePath = path + "searchEVO-crash-" + System.currentTimeMillis() + ".log";
            try {
                outputStream = new FileOutputStream(filePath);
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "searchEVO-crash-" + System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

            Uri external = MediaStore.Files.getContentUri("external");
            var contentResolver = getApplicationContext().getContentResolver();
            Uri uri = contentResolver.insert(external, values);
            try {
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(uri));
            } catch (final FileNotFoundException e) {
                e.printStackTrace();

            }
        }
        // A failed open leaves the stream null, so nothing is written and no error reaches the
        // caller.
        if (outputStream != null) {
            try {
                InputStream inputStream = new ByteArrayInputStream(Objects.requireNonNull(text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                // Copies in 1024-byte chunks, so a 2500-byte UTF-8 text is written as 1024, 1024
                // and 452 bytes.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    outputStream.close();

                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Field initialisation runs before onCreate, which meets the rule that result launchers be
     * registered before the activity is created.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new RequestResultCallback(9, this));
}
