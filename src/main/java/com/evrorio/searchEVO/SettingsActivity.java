package com.evrorio.searchEVO;

import app.search.core.AboutClickListener;
import app.search.core.BackupClickListener;
import app.search.core.IconPackClickListener;
import app.search.core.ReadmeClickListener;
import app.search.core.ShowRcAppChangeListener;
import app.search.core.SuggestionOrderClickListener;
import app.search.core.ThawModeChangeListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import b.b.c.g;
import b.m.b.r;
import b.m.b.z;
import b.q.f;
import b.q.i;
import b.q.j;

public class SettingsActivity extends g {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            r fragmentManager = n();
            z t = new b.m.b.a_2(fragmentManager);
            t.e(R.id.settings, new SettingsFragment());
            t.c();
        }
        b.b.c.a_2 actionBar = s();
        if (actionBar != null) {
            actionBar.m(true);
        }
    }

    public static class SettingsFragment extends f {
        @Override
        public void v0(Bundle savedInstanceState, String rootKey) {
            j pm = this.V;
            // Precondition: the preference manager must already exist when this runs.
            if (pm == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = k();

            pm.e = true;
            i xmlInflater = new i(context, pm);
            XmlResourceParser parser =  context.getResources().getXml(R.xml.preferences);
            Preference rootPreferences;
            try {
                rootPreferences = xmlInflater.c(parser, null);
            } finally {
                parser.close();
            }
            // Assumes the root of R.xml.preferences is a PreferenceScreen.
            PreferenceScreen screen = (PreferenceScreen) rootPreferences;
            screen.p(pm);

            SharedPreferences.Editor editor = pm.d;
            if (editor != null) {
                editor.apply();
            }
            pm.e = false;

            // A non-null rootKey selects a nested screen by key. It must name a PreferenceScreen,
            // otherwise this throws IllegalArgumentException.
            if (rootKey != null) {
                Preference root = screen.H(rootKey);
                if (root instanceof PreferenceScreen) {
                    screen = (PreferenceScreen) root;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                            + " is not a PreferenceScreen");
                }
            }

            j preferenceManager = this.V;
            PreferenceGroup oldScreen = preferenceManager.g;
            boolean changed = false;
            // The stored screen is replaced only when it differs. "changed" gates the message
            // posted below.
            if (screen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.t();
                }
                preferenceManager.g = screen;
                changed = true;
            }

            if (changed && screen != null) {
                this.X = true;
                // The hasMessages check keeps at most one message 1 queued, however often this
                // runs.
                if (this.Y && !this.a0.hasMessages(1)) {
                    this.a0.obtainMessage(1).sendToTarget();
                }
            }

            // Listeners are bound by key, so each key must exist in R.xml.preferences.
            b("about").h = new AboutClickListener(this);

            b("readme").h = new ReadmeClickListener(this);

            ((ListPreference) b("thaw_mode")).g = new ThawModeChangeListener(this);

            b("global_icon_pack").h = new IconPackClickListener(this);

            b("ChangeSuggestionOrder").h = new SuggestionOrderClickListener(this);

            b("backup").h = new BackupClickListener(this);

            ((SwitchPreference) b("showRCAPP")).g = new ShowRcAppChangeListener(this);
        }

        @Override
        public void y0(int resId) {
            U.b = 0;
            W.O();
        }

        @Override
        public void F(int requestCode, int resultCode, Intent data) {
            // Cancelled results are ignored. Other results use data without a null check.
            if (resultCode == Activity.RESULT_CANCELED) return;
            switch (requestCode) {
                // Stores the returned pkgName as "global_icon_pack" in the same "settings" file
                // the other screens read.
                case 162:
                    String pkgName = data.getStringExtra("pkgName");
                    SharedPreferences sp = i0().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    sp.edit().putString("global_icon_pack", pkgName).apply();
                    break;

                case 163:
                    // Passes the returned URI on to BackupActivity.
                    Intent intent = new Intent(k(), BackupActivity.class);
                    intent.setData(data.getData());
                    t0(intent);
                    break;
            }
        }

        @Override
        public void x0(Drawable divider) {
            // Ignores the divider passed in and always uses a transparent one.
            super.x0(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
