package app.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.SearchAddActivity;
import com.evrorio.searchEVO.Settings.ChooseAPPActivity;

import app.db.SearchEModel;
import app.appmanager.ClipboardUtil;
import app.appmanager.UiUtils;
import app.appmanager.AccessibilityUtils;
import com.j256.ormlite.dao.Dao;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Objects;

public final class SearchAddClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchAddActivity activity;
    public SearchAddClickListener(final SearchAddActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0:
                final boolean changed;
                String name = activity.nameEdit.getText().toString();
                // A save needs a name plus either a URL or a package name. For example, a name
                // with an empty URL and a set package passes, while an empty name never saves.
                if (!name.equals("") && (!activity.urlEdit.getText().toString().equals("") || !activity.pkgNameView.getText().toString().equals(""))) {
                    activity.iconLoader.saveIcon();
                    // An editId above -1 means an existing record is being edited; otherwise a
                    // new one is inserted.
                    if (activity.editId > -1) {
                        SearchEModel searchEModel = activity.searchDao.findSearchById(activity.editId);
                        // If editId no longer matches a record, changed is false and the screen
                        // stays open with no toast.
                        if (searchEModel != null) {
                            // savePath is copied only when non-null, so an edit without a new icon
                            // keeps the stored logo path.
                            if (activity.iconLoader.savePath != null) searchEModel.setLogoPath(activity.iconLoader.savePath);
                            // Unlike an insert, an edit writes the package name even when it is
                            // empty, which clears any stored value.
                            searchEModel.setPkgName(activity.pkgNameView.getText().toString());
                            searchEModel.setName(name);
                            searchEModel.setUrl(activity.urlEdit.getText().toString());
                            searchEModel.setTag(activity.tagEdit.getText().toString());
                            searchEModel.setExternUrl(activity.externUrlEdit.getText().toString());
                            searchEModel.setClassName(activity.classNameEdit.getText().toString());
                            // The switch stores ACTION_PROCESS_TEXT in otherArg when on, and an
                            // empty string when off.
                            searchEModel.setOtherArg(activity.otherArgSwitch.isChecked() ? Intent.ACTION_PROCESS_TEXT : "");
                            try {
                                ((Dao) activity.searchDao.dao).update(searchEModel);
                            } catch (SQLException e1) {
                                // A failed update shows no success toast, and the screen stays
                                // open with the user's edits.
                                e1.printStackTrace();
                                return;
                            }
                            changed = true;
                        }else{
                            changed = false;
                        }
                    } else {
                        SearchEModel searchEModel = new SearchEModel(name, activity.urlEdit.getText().toString());
                        if (activity.iconLoader.savePath != null) searchEModel.setLogoPath(activity.iconLoader.savePath);
                        // On insert, an empty package field leaves the model's package name unset.
                        if (!activity.pkgNameView.getText().toString().equals("")) searchEModel.setPkgName(activity.pkgNameView.getText().toString());
                        searchEModel.setTag(activity.tagEdit.getText().toString());
                        searchEModel.setExternUrl(activity.externUrlEdit.getText().toString());
                        searchEModel.setClassName(activity.classNameEdit.getText().toString());
                        searchEModel.setOtherArg(activity.otherArgSwitch.isChecked() ? Intent.ACTION_PROCESS_TEXT : "");
                        activity.searchDao.saveSearch(searchEModel);
                        // editId takes the id read back from the model after saveSearch.
                        activity.editId = searchEModel.getId();
                        changed = true;
                    }
                } else {
                    changed = false;
                }
                // The toast and finish follow only a save that went through. Failed validation
                // leaves the screen open with no message.
                if (changed) {
                    UiUtils.showToast(activity.getApplicationContext(), R.string.activity_add_search_add_sucess);
                    activity.finish();
                }
                break;
            case 1:
                // SearchAddFlowHelper receives the outcome of the enable attempt. It shows a
                // floating window if the service is already enabled, and otherwise a dialog that
                // points to the settings.
                AccessibilityUtils.enableAccessibilityService(activity.getApplicationContext(),new SearchAddFlowHelper(activity));
                break;
            case 2:
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Any image type can be picked through GET_CONTENT, and the result returns under
                // code 160.
                activity.startActivityForResult(intent, 160);
                break;
            case 3:
                final Intent intent1 = new Intent(activity.getApplicationContext(), ChooseAPPActivity.class);
                // The same ChooseAPPActivity is opened with isIconPack false here and with true in
                // mode 4, returning results under 161 and 162.
                intent1.putExtra("isIconPack",false);
                activity.startActivityForResult(intent1, 161);
                break;
            case 4:
                // An icon pack can only be chosen after an app; a null or empty pkgNameValue just
                // shows a hint.
                if (activity.pkgNameValue == null || activity.pkgNameValue.equals("")) {
                    UiUtils.showToast(activity.getApplicationContext(), R.string.toast_add_search_choose_icon);
                } else {
                    final Intent intent2 = new Intent(activity.getApplicationContext(), ChooseAPPActivity.class);
                    intent2.putExtra("isIconPack",true);
                    activity.startActivityForResult(intent2, 162);
                }
                break;
            case 5:
                try {
                    // Modes 5 and 6 each parse a fixed web address into an intent and start it. A
                    // parse failure is only logged.
                    Intent tutorialIntent = Intent.parseUri("https://docs.example/",  Intent.URI_ALLOW_UNSAFE);
                    activity.startActivity(tutorialIntent);
                }catch(URISyntaxException e1){
                    e1.printStackTrace();
                }
                break;
            case 6:
                try{
                    Intent tutorialIntent = Intent.parseUri("https://homepage.example/",  Intent.URI_ALLOW_UNSAFE);
                    activity.startActivity(tutorialIntent);
                }catch(URISyntaxException e1){
                    e1.printStackTrace();
                }
                break;
            default:
                Context context = activity.getApplicationContext();
                Uri uri = null;
                try {
                    // Values are URL-encoded here and encoded again by appendQueryParameter, so a
                    // reader must decode twice. For example, "a b" becomes "a+b" and then "a%2Bb".
                    String name2 = URLEncoder.encode(activity.nameEdit.getText().toString(),"utf-8");
                    String url = URLEncoder.encode(activity.urlEdit.getText().toString(),"utf-8");
                    String externUrl = URLEncoder.encode(activity.externUrlEdit.getText().toString(),"utf-8");
                    String className = URLEncoder.encode(activity.classNameEdit.getText().toString(),"utf-8");
                    // The translation parameter carries the switch state as the text true or
                    // false.
                    String isTranslation = URLEncoder.encode(String.valueOf(activity.otherArgSwitch.isChecked()),"utf-8");
                    // The pkgName parameter is taken from the package name view.
                    String icon = URLEncoder.encode(activity.pkgNameView.getText().toString(),"utf-8");
                    uri = new Uri.Builder().scheme("searchevo").authority("main").path("/searchAdd")
                            .appendQueryParameter("name", name2)
                            .appendQueryParameter("url", url)
                            .appendQueryParameter("externUrl", externUrl)
                            .appendQueryParameter("className", className)
                            .appendQueryParameter("pkgName", icon)
                            .appendQueryParameter("translation", isTranslation)
                            .build();
                }catch (UnsupportedEncodingException e2){
                    e2.printStackTrace();
                }
                ClipboardUtil.copyToClipboard(context,Objects.requireNonNull(uri).toString());
                UiUtils.showToast(activity.getApplicationContext(), R.string.activity_add_search_copyed);
                break;
        }
    }

}
