/*
 * Shows the app version and wires six rows of the about screen to AboutLinkListener, each with its
 * own index.
 */
package com.evrorio.searchEVO.MsgActivity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorio.searchEVO.R;

import app.info.AboutLinkListener;

public class AboutActivity extends AppCompatActivity {
    public static final int defaultCode = 0;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvVersion = findViewById(R.id.versionName);
        String Version;
        try {
            // versionName comes from this app's own package info; if the package cannot be found,
            // the text shows "None" instead.
            Version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Version = "None";
            e.printStackTrace();
        }
        tvVersion.setText(getString(R.string.APP_Profile) + Version);
        // The indices 0 to 5 passed to AboutLinkListener let one listener class tell which row was
        // tapped.
        tvVersion.setOnClickListener(new AboutLinkListener(this, 0));
        findViewById(R.id.developer).setOnClickListener(new AboutLinkListener(this, 1));
        findViewById(R.id.open_source).setOnClickListener(new AboutLinkListener(this, 2));
        findViewById(R.id.privacyAgreement).setOnClickListener(new AboutLinkListener(this, 3));
        findViewById(R.id.userAgreement).setOnClickListener(new AboutLinkListener(this, 4));
        findViewById(R.id.donation).setOnClickListener(new AboutLinkListener(this, 5));
    }
}
