/*
 * Handles clicks on the shortcut editor, with the mode choosing the action. Mode 0 validates the
 * form and stores a FunctionModel through appRecordStore. Mode 1 picks an image, mode 2 picks an
 * app, and any other mode picks an icon pack once an app is chosen. Picker results come back to
 * ShortcutAddActivity under request codes 160, 161 and 162.
 */
package app.data;

import android.content.Intent;
import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;
import com.evrorio.searchEVO.ShortcutAddActivity;

import java.sql.SQLException;

import app.appmanager.UiUtils;
import com.j256.ormlite.dao.Dao;
import app.db.FunctionModel;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int mode;
    public final ShortcutAddActivity activity;
    public ShortcutClickListener(ShortcutAddActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0:
                final ShortcutAddActivity shortcutAddActivity = activity;
                String name = shortcutAddActivity.nameEditText.getText().toString();
                String urlScheme = shortcutAddActivity.urlEditText.getText().toString();
                // Both a name and a URL scheme are required. If either is empty, the click does
                // nothing and shows no message.
                if (!name.equals("") && !urlScheme.equals("")) {
                    shortcutAddActivity.iconLoader.saveIcon();
                    // A shortcutId above -1 means editing the stored record; otherwise a new one is
                    // built and inserted.
                    FunctionModel functionModel = shortcutAddActivity.shortcutId > -1 ? shortcutAddActivity.appRecordStore.findFuncById(shortcutAddActivity.shortcutId) : new FunctionModel();
                    functionModel.setName(name);
                    // The package name is copied from selectedPackageName even when it is null or
                    // empty, so a shortcut can be saved without an app.
                    functionModel.setPkgName(shortcutAddActivity.selectedPackageName);
                    functionModel.setUrlScheme(urlScheme);
                    // A null savePath keeps the stored logo path when editing and leaves the path
                    // unset on a new model.
                    if (shortcutAddActivity.iconLoader.savePath != null) functionModel.setLogoPath(shortcutAddActivity.iconLoader.savePath);
                    // The same id test picks between updating through the ORMLite Dao and
                    // inserting with saveFunc.
                    if (shortcutAddActivity.shortcutId > -1) {
                        try {
                            ((Dao) shortcutAddActivity.appRecordStore.dao).update(functionModel);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        shortcutAddActivity.appRecordStore.saveFunc(functionModel);
                    }
                    UiUtils.showToast(shortcutAddActivity.getApplicationContext(), R.string.activity_add_search_add_sucess);
                    shortcutAddActivity.finish();
                }
                break;
            case 1:
                final ShortcutAddActivity shortcutAddActivity1 = activity;
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                shortcutAddActivity1.startActivityForResult(intent, 160);
                break;
            case 2:
                final ShortcutAddActivity shortcutAddActivity2 = activity;
                // Unlike the search editor, the app picker here is started without an isIconPack
                // extra.
                shortcutAddActivity2.startActivityForResult(new Intent(shortcutAddActivity2.getApplicationContext(), ChooseAPPActivity.class), 161);
                break;
            default:
                final ShortcutAddActivity shortcutAddActivity3 = activity;
                // An icon pack can only be chosen after an app; a null or empty selectedPackageName just shows
                // a hint.
                if (shortcutAddActivity3.selectedPackageName == null || shortcutAddActivity3.selectedPackageName.equals("")) {
                    UiUtils.showToast(shortcutAddActivity3.getApplicationContext(), R.string.toast_add_search_choose_icon);
                } else {
                    final Intent intent2 = new Intent(shortcutAddActivity3.getApplicationContext(), ChooseAPPActivity.class);
                    intent2.putExtra("isIconPack",true);
                    shortcutAddActivity3.startActivityForResult(intent2, 162);
                }
                break;
        }
    }
}
