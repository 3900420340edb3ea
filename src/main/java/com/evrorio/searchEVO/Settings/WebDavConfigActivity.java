/*
 * Edits the WebDAV connection settings. onCreate fills the three fields from the default
 * preferences, and an unset key shows as empty. The save button writes the fields back, shows a
 * toast and closes the screen.
 */
package com.evrorio.searchEVO.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.evrorio.searchEVO.R;

import base.BaseActivity;
import util.ToastUtil;

/**
 * WebDAV settings of the backup page: the folder URL on the server, user and password, kept in the
 * default preferences as webDav_url, webDav_user and webDav_password.
 */
public class WebDavConfigActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webdav_config);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        EditText url = findViewById(R.id.webDavUrl);
        EditText user = findViewById(R.id.webDavUser);
        EditText password = findViewById(R.id.webDavPassword);
        url.setText(sharedPreferences.getString("webDav_url", ""));
        user.setText(sharedPreferences.getString("webDav_user", ""));
        password.setText(sharedPreferences.getString("webDav_password", ""));
        findViewById(R.id.webDavSave).setOnClickListener(v -> {
            // URL and user are trimmed, but the password is stored exactly as typed, spaces
            // included. apply writes in the background, so finish does not wait for the disk.
            sharedPreferences.edit()
                    .putString("webDav_url", url.getText().toString().trim())
                    .putString("webDav_user", user.getText().toString().trim())
                    .putString("webDav_password", password.getText().toString())
                    .apply();
            ToastUtil.show(this, R.string.toast_webdav_config_saved);
            finish();
        });
    }
}
