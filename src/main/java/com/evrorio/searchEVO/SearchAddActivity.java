/*
 * Form for creating or editing one search entry. On create and on each new intent it fills the
 * fields either from a stored search chosen by an "id" extra or, failing that, from the query
 * parameters of the intent's data Uri. Button actions go to SearchAddClickListener, told apart by
 * an index from 0 to 7. Icon choices come back through onActivityResult: 161 picks an app, 162
 * picks an icon pack and 160 picks an image. iconLoader holds the current icon state (drawable,
 * bitmap, savePath), and pkgNameValue holds the chosen package for later steps.
 */
package com.evrorio.searchEVO;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import base.BaseActivity;

import app.appmanager.IconBuilder;
import app.appmanager.UiUtils;

import app.data.SearchAddClickListener;

import app.db.AppRecordStore;
import app.db.SearchEModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * add search type data
 */
public class SearchAddActivity extends BaseActivity {

    public FloatingActionButton addButton;
    /**
     * search name
     */
    public EditText nameEdit;
    /**
     * search url
     */
    public EditText urlEdit;

    public EditText classNameEdit;

    public EditText externUrlEdit;

    public EditText tagEdit;
    public TextView pkgNameView;
    /**
     * -1 means a new entry. Zero or more is the id of the stored search being edited.
     */
    public int editId;
    public ImageFilterView logoView;
    public SwitchCompat otherArgSwitch;
    public ImageFilterView collectClassNameView;
    /**
     * The chosen package name. The 162 icon-pack result needs it to be non-empty.
     */
    public String pkgNameValue;
    public IconBuilder iconLoader;
    public AppRecordStore searchDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_search);
        addButton = findViewById(R.id.se_add_BT);
        nameEdit = findViewById(R.id.se_name_ET);
        urlEdit = findViewById(R.id.se_url_ET);
        classNameEdit = findViewById(R.id.se_classNameET);
        tagEdit = findViewById(R.id.se_tag_ET);
        pkgNameView = findViewById(R.id.se_pkgName_ET);
        logoView = findViewById(R.id.se_logo_IV);
        externUrlEdit = findViewById(R.id.se_externUrlET);
        otherArgSwitch = findViewById(R.id.otherArgs);
        collectClassNameView = findViewById(R.id.collectClassNameIV);
        iconLoader = new IconBuilder(getApplicationContext());

        searchDao = AppRecordStore.getSearchStore(getApplicationContext());

        // The Uri import is tried only when no edit id was given.
        if (!loadFromIntent(getIntent())) {
            importFromUri(getIntent().getData());
        }

        addButton.setOnClickListener(new SearchAddClickListener(this, 0));
        collectClassNameView.setOnClickListener(new SearchAddClickListener(this, 1));
        logoView.setOnClickListener(new SearchAddClickListener(this, 2));

        // This watcher is attached after the first load, so the setText calls in onCreate do not
        // trigger it. The setText calls in onNewIntent do.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each name change builds a text icon. When it yields a bitmap, that bitmap
                // replaces whatever logo is shown.
                iconLoader.createTextIcon(s.toString());
                Bitmap bitmap = iconLoader.bitmap;
                if (bitmap != null) logoView.setImageBitmap(bitmap);
            }
        });

        findViewById(R.id.chooseApp).setOnClickListener(new SearchAddClickListener(this, 3));
        findViewById(R.id.chooseIconApp).setOnClickListener(new SearchAddClickListener(this, 4));
        findViewById(R.id.cardView7).setOnClickListener(new SearchAddClickListener(this, 5));
        findViewById(R.id.se_website).setOnClickListener(new SearchAddClickListener(this, 6));
        findViewById(R.id.se_output).setOnClickListener(new SearchAddClickListener(this, 7));

    }

    /**
     * load info from the query parameters of a uri
     * @param data 路由信息
     */
    public final void importFromUri(Uri data) {
        if (data != null) {
            try {
                // Every parameter is required. A missing one makes getQueryParameter return null,
                // and decode then throws NullPointerException. Because the fields are set only
                // after all decodes succeed, a failed import shows the toast and changes nothing.
                String name = URLDecoder.decode(data.getQueryParameter("name"), "utf-8");
                String url = URLDecoder.decode(data.getQueryParameter("url"), "utf-8");
                String pkgName = URLDecoder.decode(data.getQueryParameter("pkgName"), "utf-8");
                String externUrl = URLDecoder.decode(data.getQueryParameter("externUrl"), "utf-8");
                String className = URLDecoder.decode(data.getQueryParameter("className"), "utf-8");
                String otherArg = URLDecoder.decode(data.getQueryParameter("translation"), "utf-8");

                nameEdit.setText(name);
                urlEdit.setText(url);
                externUrlEdit.setText(externUrl);
                classNameEdit.setText(className);
                // parseBoolean checks the switch only for "true", in any letter case. Any other
                // value, such as "yes", leaves it unchecked.
                otherArgSwitch.setChecked(Boolean.parseBoolean(otherArg));
                // The package is accepted only when the app store has a record for it. Otherwise
                // the package field and logo stay as they were.
                if (pkgName != null && AppRecordStore.getApkStore(getApplicationContext()).findByPkgName(pkgName).size() > 0) {
                    pkgNameValue = pkgName;
                    pkgNameView.setText(pkgName);
                    iconLoader.loadAppIcon(pkgName);
                    Drawable drawable = iconLoader.drawable;
                    if (drawable != null) logoView.setImageDrawable(drawable);
                }

            } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                UiUtils.showToast(getApplicationContext(), R.string.activity_add_search_import_fail);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Every field is cleared and iconLoader is replaced, so no data or icon state from the
        // previous intent carries over into the new load.
        editId = -1;

        nameEdit.setText("");
        urlEdit.setText("");
        tagEdit.setText("");
        pkgNameView.setText("");
        pkgNameValue = "";
        otherArgSwitch.setChecked(false);

        iconLoader = new IconBuilder(getApplicationContext());

        classNameEdit.setText("");
        externUrlEdit.setText("");

        if (!loadFromIntent(intent)) {
            importFromUri(intent.getData());
        }
    }

    /**
     * load info from intent
     *
     * @param i intent
     * @return is successful
     */
    public final boolean loadFromIntent(Intent i) {
        // The "id" extra defaults to -1, so an intent without it returns false and leaves editId
        // at -1.
        editId = i.getIntExtra("id", -1);
        if (editId > -1) {
            SearchEModel em = searchDao.findSearchById(editId);

            nameEdit.setText(em.getName());
            urlEdit.setText(em.getUrl());
            tagEdit.setText(em.getTag());

            externUrlEdit.setText(em.getExternUrl());
            classNameEdit.setText(em.getClassName());

            // The switch is only ever checked here, never cleared, so this depends on the reset in
            // onNewIntent or on the fresh layout.
            if (em.getOtherArg() != null && em.getOtherArg().equals("android.intent.action.PROCESS_TEXT")) {
                otherArgSwitch.setChecked(true);
            }

            String logoPath = em.getLogoPath();
            if (logoPath != null && !logoPath.equals("")) {
                // Keeping the existing logo path in iconLoader lets an unchanged logo stay in use.
                iconLoader.savePath = logoPath;
                logoView.setImageURI(Uri.fromFile(new File(logoPath)));
            }
            pkgNameValue = em.getPkgName();
            if (pkgNameValue != null && !pkgNameValue.equals("")) {
                pkgNameView.setText(pkgNameValue);
            }
            return true;
        }
        return false;
    }


    /**
     * receive intent from other activities
     *
     * @param requestCode request
     * @param resultCode  result
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns at once, without calling super.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case 161:
                // Request 161, an app choice: its package becomes pkgNameValue and its icon
                // becomes the logo.
                String logoPkgName = data.getStringExtra("pkgName");
                pkgNameValue = logoPkgName;
                pkgNameView.setText(logoPkgName);
                iconLoader.loadAppIcon(logoPkgName);
                Drawable drawable = iconLoader.drawable;
                if (drawable != null) logoView.setImageDrawable(drawable);
                break;
            case 162:
                // An icon pack can only be applied after a package has been chosen. Without one,
                // the user sees a toast and the method returns.
                if (pkgNameValue == null || pkgNameValue.equals("")) {
                    UiUtils.showToast(getApplicationContext(), R.string.toast_add_search_choose_icon);
                    return;
                }
                String iconPackName = data.getStringExtra("pkgName");
                // An empty icon-pack name means no pack was chosen, so the last loaded drawable is
                // shown again.
                if (iconPackName.equals("")) {
                    Drawable d = iconLoader.drawable;
                    if (d != null) logoView.setImageDrawable(d);
                    return;
                } else {
                    iconLoader.loadIconPackIcon(pkgNameValue, iconPackName);
                    Drawable draw = iconLoader.drawable;
                    if (draw != null) logoView.setImageDrawable(draw);
                }
                break;
            case 160:
                // Request 160, a picked image: iconLoader decodes the returned Uri into its
                // bitmap, which becomes the logo.
                iconLoader.loadFromUri(data.getData());
                Bitmap bitmap = iconLoader.bitmap;
                if (bitmap != null) logoView.setImageBitmap(bitmap);
                break;
        }
        // super is reached only after a handled case breaks, not after any of the early returns
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
