/*
 * Screen for creating or editing a shortcut entry. When started with an id extra it loads that
 * FunctionModel and shows its name, URL scheme, package and logo, and it hands button and logo
 * taps to ShortcutClickListener. The logo shown comes from iconLoader, which is refreshed from the
 * typed name, a picked image, a chosen app or an icon pack. onActivityResult maps each request
 * code to one of these sources, and selectedPackageName is the state the app and icon-pack choices
 * depend on.
 */
package com.evrorio.searchEVO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.appmanager.IconBuilder;
import app.appmanager.UiUtils;
import app.db.AppRecordStore;
import app.db.FunctionModel;

import java.io.File;

import app.data.ShortcutClickListener;

public class ShortcutAddActivity extends base.BaseActivity {

    public static final int NO_RESULT = 0;

    /**
     * Id of the entry being edited, or -1 when the activity was started without an id, meaning a
     * new entry.
     */
    public int shortcutId;
    public EditText nameEditText;
    public EditText urlEditText;
    public FloatingActionButton addButton;
    public TextView pkgNameTextView;
    public ImageFilterView logoImageView;

    /**
     * Package chosen for the shortcut; request 162 refuses to load an icon until this is set,
     * either from the stored entry or from a request 161 result.
     */
    public String selectedPackageName;
    public AppRecordStore appRecordStore;
    public IconBuilder iconLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shortcut);

        nameEditText = findViewById(R.id.us_name_ET);
        urlEditText = findViewById(R.id.us_url_ET);
        addButton = findViewById(R.id.us_add_BT);
        logoImageView = findViewById(R.id.us_logo_IV);
        pkgNameTextView = findViewById(R.id.us_pkgName);
        iconLoader = new IconBuilder(getApplicationContext());
        appRecordStore = AppRecordStore.getFuncStore(getApplicationContext());

        // check if request to modify
        shortcutId = getIntent().getIntExtra("id", -1);
        // Any id of zero or more loads that record and prefills the fields from it.
        if (shortcutId > -1){
            FunctionModel s = appRecordStore.findFuncById(shortcutId);
            nameEditText.setText(s.getName());
            urlEditText.setText(s.getUrlScheme());
            pkgNameTextView.setText(s.getPkgName());
            selectedPackageName = s.getPkgName();
            // logo
            String logoPath = s.getLogoPath();
            if (logoPath != null && !logoPath.equals("")){
                // iconLoader gets the stored path as its savePath before the file is shown; an
                // entry without a logo keeps the layout's default image.
                iconLoader.savePath = logoPath;
                logoImageView.setImageURI(Uri.fromFile(new File(logoPath)));
            }
        }

        // The integer tells the one listener class which control was tapped: 0 the add button, 1
        // the logo, 2 chooseIcon, 3 chooseIconApp.
        addButton.setOnClickListener(new ShortcutClickListener(this, 0));

        logoImageView.setOnClickListener(new ShortcutClickListener(this, 1));

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the name rebuilds a text-based icon, and when one is produced it
                // replaces whatever image was shown, including a picked or app icon.
                iconLoader.createTextIcon(s.toString());

                if (iconLoader.bitmap != null) {
                    logoImageView.setImageBitmap(iconLoader.bitmap);
                }
            }
        });

        findViewById(R.id.chooseIcon).setOnClickListener(new ShortcutClickListener(this, 2));
        findViewById(R.id.chooseIconApp).setOnClickListener(new ShortcutClickListener(this, 3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // NO_RESULT has the value of Activity.RESULT_CANCELED, so a cancelled picker changes
        // nothing and also skips the super call.
        if (resultCode == NO_RESULT) {
            return;
        }
        switch (requestCode) {

            // 160 returns a picked image whose URI iconLoader turns into a bitmap.
            case 160:
                final Uri imageUri = intent.getData();
                iconLoader.loadFromUri(imageUri);
                if (iconLoader.bitmap != null) {
                    logoImageView.setImageBitmap(iconLoader.bitmap);
                }
                break;
            // 161 returns the chosen app's package in the pkgName extra; it becomes the selected
            // package and that app's icon is loaded.
            case 161:
                selectedPackageName = intent.getStringExtra("pkgName");
                // Set pkgName and load icon
                pkgNameTextView.setText(selectedPackageName);
                iconLoader.loadAppIcon(selectedPackageName);
                if (iconLoader.drawable != null) {
                    logoImageView.setImageDrawable(iconLoader.drawable);
                }
                break;
            case 162:
                // choose app or icon pack
                if (selectedPackageName == null || selectedPackageName.equals("")) {
                    UiUtils.showToast(getApplicationContext(), R.string.toast_add_search_choose_icon);
                    return;
                }
                String chooseMode = intent.getStringExtra("pkgName");
                // In this result the pkgName extra names the icon pack; an empty value means the
                // app's own icon instead of a pack icon.
                if (chooseMode.equals("")) {
                    iconLoader.loadAppIcon(selectedPackageName);
                    if (iconLoader.drawable != null) {
                        logoImageView.setImageDrawable(iconLoader.drawable);
                    }
                    return;
                }
                iconLoader.loadIconPackIcon(selectedPackageName, chooseMode);
                if (iconLoader.drawable != null) {
                    logoImageView.setImageDrawable(iconLoader.drawable);
                }
                break;
        }
        // Reached after 160, after 161, after a pack icon in 162, and for any other request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
