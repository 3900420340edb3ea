package com.evrorio.searchEVO.Settings;

import app.settings.listeners.SettingsClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import base.BaseActivity;

import com.evrorio.searchEVO.BackupActivity;
import com.evrorio.searchEVO.R;

/**
 * Settings home. Entries with a fragment open their page in R.id.settings on the back stack; each
 * page shows its title in R.id.label_1.
 */
public class SettingsActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Opens the page named by the preference's fragment in place of the current one, on the back
     * stack, with the preference's extras as arguments.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle args = pref.getExtras();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);

            // Listeners are bound by key, so each key must exist in R.xml.preferences.
            // The icon pack, suggestion order and thaw mode entries are on the UI and function
            // pages, which bind them.
            findPreference("about").setOnPreferenceClickListener(new SettingsClickListener(this, 0));

            findPreference("readme").setOnPreferenceClickListener(new SettingsClickListener(this, 1));

            findPreference("backup").setOnPreferenceClickListener(new SettingsClickListener(this, 2));

            findPreference("restore").setOnPreferenceClickListener(new SettingsClickListener(this, 3));

            findPreference("rebuild_index").setOnPreferenceClickListener(new SettingsClickListener(this, 4));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Coming back from a page puts the home title back.
            TextView label = requireActivity().findViewById(R.id.label_1);
            if (label != null) {
                label.setText(R.string.settings_title);
            }
        }

        @Override
        public void setDividerHeight(int height) {
            super.setDividerHeight(0);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled results are ignored. Other results use data without a null check.
            if (resultCode == Activity.RESULT_CANCELED) return;
            switch (requestCode) {
                // Stores the returned pkgName as "global_icon_pack" in the default preferences
                // the other screens read.
                case 162:
                    String pkgName = data.getStringExtra("pkgName");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(requireContext());
                    sp.edit().putString("global_icon_pack", pkgName).apply();
                    break;

                case 981:
                    // Passes the file chosen for restore (SettingsClickListener) on to
                    // BackupActivity.
                    Intent intent = new Intent(getContext(), BackupActivity.class);
                    intent.setData(data.getData());
                    startActivity(intent);
                    break;
            }
        }

        @Override
        public void setDivider(Drawable divider) {
            // Ignores the divider passed in and always uses a transparent one.
            super.setDivider(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
