package com.evrorio.searchEVO;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrorio.searchEVO.Settings.ChooseAPPActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import actions.ActionEvent;
import app.db.AppRecordStore;
import app.db.FunctionModel;
import app.db.SearchEModel;
import base.BaseActivity;

/**
 * Picks an action for another part of the app to keep (a home-screen shortcut): the fixed actions,
 * one entry per search engine and per URL-scheme shortcut, or an app chosen in ChooseAPPActivity
 * (request 500). The pick comes back as RESULT_OK with the extras "event" (an ActionEvent name),
 * "feature" (the item, as a string), "name", and "iconBitmap" (PNG bytes) or "iconRes".
 */
public final class ExternalCallActivity extends BaseActivity {
    public final List<Entry> entries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_call);

        entries.add(new Entry(getString(R.string.external_call_open_evo), ActionEvent.OPEN_EVO, "", null));
        entries.add(new Entry(getString(R.string.external_call_screen_content), ActionEvent.SCREEN_CONTENT, "", null));
        entries.add(new Entry(getString(R.string.external_call_ocr), ActionEvent.OCR, "", null));
        entries.add(new Entry(getString(R.string.external_call_translation), ActionEvent.TRANSLATION, "", null));
        entries.add(new Entry(getString(R.string.external_call_open_app), ActionEvent.OPEN_APP, null, null));
        for (Object o : AppRecordStore.getSearchStore(getApplicationContext()).listByPriorityDesc()) {
            SearchEModel engine = (SearchEModel) o;
            entries.add(new Entry(getString(R.string.external_call_search).replace("%s", engine.getName()),
                    ActionEvent.SEARCH, String.valueOf(engine.getId()), engine.getLogoPath()));
        }
        for (Object o : AppRecordStore.getFuncStore(getApplicationContext()).listByPriorityDesc()) {
            FunctionModel shortcut = (FunctionModel) o;
            entries.add(new Entry(shortcut.getName(), ActionEvent.OPEN_SHORTCUT, String.valueOf(shortcut.getId()), shortcut.getLogoPath()));
        }

        List<String> labels = new ArrayList<>();
        for (Entry entry : entries) {
            labels.add(entry.label);
        }
        ListView listView = findViewById(R.id.external_call_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> choose(entries.get(position)));
    }

    public final void choose(Entry entry) {
        if (entry.feature == null) {
            // The app is picked in the app list; its package comes back as "pkgName".
            startActivityForResult(new Intent(getApplicationContext(), ChooseAPPActivity.class), 500);
            return;
        }
        Bitmap icon = entry.logoPath == null ? null : BitmapFactory.decodeFile(entry.logoPath);
        finishWith(entry.event, entry.feature, entry.label, icon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK && data != null) {
            String pkgName = data.getStringExtra("pkgName");
            if (pkgName == null) {
                return;
            }
            PackageManager pm = getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                finishWith(ActionEvent.OPEN_APP, pkgName, pm.getApplicationLabel(info).toString(), toBitmap(pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns the pick; without a picture the app's own icon stands for it. */
    public final void finishWith(ActionEvent event, String feature, String name, Bitmap icon) {
        Intent result = new Intent();
        result.putExtra("event", event.name());
        result.putExtra("feature", feature);
        result.putExtra("name", name);
        if (icon != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            result.putExtra("iconBitmap", bytes.toByteArray());
        } else {
            result.putExtra("iconRes", R.drawable.ic_external_action);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** The drawable drawn at its own size, at most 192 px a side. */
    public static Bitmap toBitmap(Drawable drawable) {
        int width = Math.min(Math.max(drawable.getIntrinsicWidth(), 1), 192);
        int height = Math.min(Math.max(drawable.getIntrinsicHeight(), 1), 192);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One action in the list; a null feature means the item is still to be picked (an app). */
    public static final class Entry {
        public final String label;
        public final ActionEvent event;
        public final String feature;
        public final String logoPath;

        public Entry(String label, ActionEvent event, String feature, String logoPath) {
            this.label = label;
            this.event = event;
            this.feature = feature;
            this.logoPath = logoPath;
        }
    }
}
