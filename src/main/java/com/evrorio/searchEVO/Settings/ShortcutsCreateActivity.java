/*
 * Builds a launcher shortcut. onCreate starts ExternalCallActivity with "extern" for request 505.
 * onActivityResult reads the feature, event, name and icon it returns, and may ask through a
 * ChoiceDialog how the target should open. finishWithShortcut then returns the shortcut result
 * intent, whose target is a searchevo URI in this package. Any other result cancels and finishes.
 */
package com.evrorio.searchEVO.Settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import config.AppPreferences;

import com.evrorio.searchEVO.ExternalCallActivity;

import actions.ActionEvent;

import base.BaseActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import device.BlurUtils;

import dialog.ChoiceDialog;
import dialog.DialogTheme;

import java.util.List;

import types.WindowMode;

public final class ShortcutsCreateActivity extends BaseActivity {
    public static final void finishWithShortcut(final ShortcutsCreateActivity activity, final String name, final Ref.ObjectRef<Bitmap> bitmapRef, final int iconRes, final String event, final String feature, final int freeForm) {
        Parcelable parcelable = bitmapRef.element;

        final Uri uri = new Uri.Builder().scheme("searchevo").authority("main").path("/actionProxy").appendQueryParameter("feature", feature).appendQueryParameter("event", event).appendQueryParameter("freeForm", WindowMode.name(freeForm)).build();
        final Intent intent = new Intent();
        intent.putExtra("duplicate", true);
        intent.putExtra("android.intent.extra.shortcut.NAME", name);
        if (parcelable != null) {
            final String s = "android.intent.extra.shortcut.ICON";
            intent.putExtra(s, parcelable);
        } else if (iconRes > -1) {
            parcelable = Intent.ShortcutIconResource.fromContext(activity, iconRes);
            final String s = "android.intent.extra.shortcut.ICON_RESOURCE";
            intent.putExtra(s, parcelable);
        }
        final Intent intent2 = new Intent();
        intent2.setData(uri);
        intent2.setPackage(activity.getPackageName());
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        // The result must be set before finish so the caller that launched this activity receives
        // it.
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    @Override
    @SuppressLint({"CheckResult"})
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 505, the one started in onCreate, with data builds
        // a shortcut; everything else falls through to cancel.
        if (resultCode == RESULT_OK && requestCode == 505 && intent != null) {
            final String feature = intent.getStringExtra("feature");
            final String event = intent.getStringExtra("event");
            final String name = intent.getStringExtra("name");
            final byte[] byteArrayExtra = intent.getByteArrayExtra("iconBitmap");
            final Ref.ObjectRef<Bitmap> bitmapRef = new Ref.ObjectRef<>();
            if (byteArrayExtra != null) {
                // decodeByteArray returns null for bytes it can't decode, which leaves the
                // resource icon as the fallback.
                bitmapRef.element = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
            }
            // -1 means no resource; finishWithShortcut uses iconRes only when it is above -1.
            final int iconRes = intent.getIntExtra("iconRes", -1);
            // The first list holds names for WindowMode.valueOf and the second the labels shown in
            // the dialog, in matching order.
            final Pair<List<String>, List<String>> choices = new Pair<List<String>, List<String>>(CollectionsKt.listOf(new String[]{"DEFAULT", "NORMAL", "FREEFORM"}), CollectionsKt.listOf(new String[]{"默认", "正常", "小窗"}));
            final SharedPreferences settings = AppPreferences.settings;
            // With free-form disabled, no dialog is shown and the shortcut uses mode 1.
            if (settings.getBoolean("freeForm_enable", false)) {
                ActionEvent actionEvent;
                try {
                    // A null event is read as NONE, and an unrecognised name also falls back to
                    // NONE.
                    actionEvent = ActionEvent.valueOf((event == null) ? "NONE" : event);
                } catch (IllegalArgumentException e) {
                    actionEvent = ActionEvent.NONE;
                }
                // 部分事件让用户选择打开方式
                switch (actionEvent.ordinal()) {
                    case 2:
                    case 3:
                    case 5: {
                        final ChoiceDialog choiceDialog = new ChoiceDialog(this, DialogTheme.DEFAULT);
                        ChoiceDialog.applyStyle(choiceDialog, BlurUtils.dialogStyle());
                        // With both cancel paths off, the dialog closes only through a pick, which
                        // finishes via FreeFormChoice.
                        choiceDialog.setCanceledOnTouchOutside(false);
                        choiceDialog.setCancelable(false);
                        ChoiceDialog.listItems(choiceDialog, choices.getSecond(), new FreeFormChoice(choices, this, name, bitmapRef, iconRes, event, feature));
                        choiceDialog.show();
                        // The return keeps the activity open until FreeFormChoice calls
                        // finishWithShortcut.
                        return;
                    }
                }
            }
            finishWithShortcut(this, name, bitmapRef, iconRes, event, feature, 1);
            return;
        }
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The "extern" flag is passed to ExternalCallActivity; request code 505 must match the
        // check in onActivityResult.
        final Intent intent = new Intent(this.getApplicationContext(), ExternalCallActivity.class);
        intent.putExtra("extern", true);
        this.startActivityForResult(intent, 505);
    }
}
