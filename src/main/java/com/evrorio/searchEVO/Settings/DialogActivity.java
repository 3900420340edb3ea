/*
 * Hosts one prompt, chosen by the intent's "type" extra, that sends the user to a system settings
 * page: accessibility settings with a caller-supplied message, or voice input settings for the
 * assistant. onCreate picks the prompt, and DialogLauncher builds it as a ChoiceDialog with a
 * fixed title and a blurred background, and does not let outside taps close it. The positive
 * action starts the settings screen in a fresh task and finishes the activity. The dismiss action
 * finishes it when asked to.
 */
package com.evrorio.searchEVO.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.StringRes;

import com.evrorio.searchEVO.R;

import common.AppFlags;

import base.BaseActivity;

import dialog.ChoiceDialog;
import dialog.DialogTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import util.BlurUtils;
import util.ToastUtil;

public final class DialogActivity extends BaseActivity {
    /**
     * Default for the "msg" extra; 0 stands for no message, and the activity then finishes.
     */
    public static final int NO_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "type" extra, or with a value matching neither case, no dialog is shown.
        String type = this.getIntent().getStringExtra("type");
        if (type != null) {
            // Each case compares hash codes first and then confirms with equals, since different
            // strings can share a hash.
            switch (type.hashCode()) {
                case -1408204183:
                    if (type.equals("assist")) {
                        DialogActivity.DialogLauncher.showScreenContentDialog(this, true);
                    }
                    break;
                case -213139122:
                    if (type.equals("accessibility")) {
                        int msgRes = this.getIntent().getIntExtra("msg", DialogActivity.NO_VALUE);
                        // A missing message resource ends the activity at once instead of showing
                        // a prompt.
                        if (msgRes != 0) {
                            DialogActivity.DialogLauncher.showAccessibilityDialog(this, msgRes, true);
                        } else {
                            this.finish();
                        }
                    }
            }
        }
    }

    public static final class DialogLauncher {

        /**
         * Returns the shown ChoiceDialog, or Unit.INSTANCE if building or showing it throws, hence
         * the Object return type.
         */
        public static Object showAccessibilityDialog(Activity activity, @StringRes int msgRes, boolean finishActivityOnDismiss) {
            Object dialog;
            try {
                // Final copies let the local action classes below capture the activity and the
                // flag.
                final Activity activityst = activity;
                final boolean finishIfDismiss = finishActivityOnDismiss;

                ChoiceDialog choiceDialog = new ChoiceDialog(activityst, DialogTheme.DEFAULT);
                dialog = choiceDialog;
                ChoiceDialog.setTitle(choiceDialog, null, "Note", 1);
                ChoiceDialog.setMessage(choiceDialog, msgRes, null, 6);
                choiceDialog.setCanceledOnTouchOutside(false);
                ChoiceDialog.setBackground(choiceDialog, BlurUtils.blurBackground());
                // A Kotlin Function1 of arity 1 whose invoke ignores its argument and returns
                // Unit.INSTANCE, as Kotlin callers expect.
                class OpenAcceSettingsAction extends Lambda implements Function1 {

                    public OpenAcceSettingsAction() {
                        super(1);
                    }

                    @Override
                    public final Object invoke(Object it) {
                        Activity activitysinte = activityst;

                        try {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            // NEW_TASK with CLEAR_TASK starts settings in its own fresh task
                            // rather than on top of this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activitysinte.startActivity(intent);
                            // The activity finishes whether the jump succeeds or fails in the
                            // catch after a toast, so it does not stay behind the settings page.
                            activitysinte.finish();
                        } catch (Exception e) {
                            ToastUtil.show(activitysinte.getApplicationContext(), R.string.toast_jump_to_settings_fail);
                            activitysinte.finish();
                            e.printStackTrace();
                        }

                        return Unit.INSTANCE;
                    }
                }
                ChoiceDialog.setPositiveButton(choiceDialog, R.string.alert_junp_to_settings, new OpenAcceSettingsAction(), 2);
                class DismissAccessAction extends Lambda implements Function1 {

                    public DismissAccessAction() {
                        super(1);
                    }

                    @Override
                    public final Object invoke(Object it) {
                        // Finishing is conditional; both calls from onCreate pass true, so for
                        // them a dismiss ends the activity.
                        if (finishIfDismiss) {
                            Activity activityones = activityst;
                            activityones.finish();
                        }

                        return Unit.INSTANCE;
                    }
                }
                AppFlags.setDismissListener(choiceDialog, new DismissAccessAction());
                choiceDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are printed and reported to the caller as Unit.INSTANCE instead of a
                // dialog.
                dialog = Unit.INSTANCE;
            }

            return dialog;
        }

        /**
         * Same flow as showAccessibilityDialog, but with a fixed screen-content message and a jump
         * to voice input settings.
         */
        public static Object showScreenContentDialog(Activity activity, boolean finishActivityOnDismiss) {
            Object dialog;
            try {
                final Activity activitysta = activity;
                final boolean finishIfDismiss = finishActivityOnDismiss;

                ChoiceDialog choiceDialog = new ChoiceDialog(activitysta, DialogTheme.DEFAULT);
                dialog = choiceDialog;
                ChoiceDialog.setTitle(choiceDialog, null, "Note", 1);
                ChoiceDialog.setMessage(choiceDialog, R.string.alert_screenContent_1, null, 6);
                choiceDialog.setCanceledOnTouchOutside(false);
                ChoiceDialog.setBackground(choiceDialog, BlurUtils.blurBackground());
                class OpenAisteAction extends Lambda implements Function1 {

                    public OpenAisteAction() {
                        super(1);
                    }

                    @Override
                    public final Object invoke(Object it){
                        Activity activityoknm = activitysta;

                        try {
                            Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activityoknm.startActivity(intent);
                            // As in the accessibility action, both the success and failure paths
                            // finish the activity.
                            activityoknm.finish();
                        } catch (Exception e) {
                            ToastUtil.show(activityoknm.getApplicationContext(), R.string.toast_jump_to_settings_fail);
                            activityoknm.finish();
                            e.printStackTrace();
                        }

                        return Unit.INSTANCE;
                    }

                }

                ChoiceDialog.setPositiveButton(choiceDialog, R.string.alert_junp_to_settings, new OpenAisteAction(), 2);
                class DismissScAction extends Lambda implements Function1 {

                    public DismissScAction() {
                        super(1);
                    }

                    @Override
                    public final Object invoke(Object it) {
                        // Ends the host only when finishActivityOnDismiss was true.
                        if (finishIfDismiss) {
                            Activity activityday = activitysta;
                            activityday.finish();
                        }

                        return Unit.INSTANCE;
                    }

                }

                AppFlags.setDismissListener(choiceDialog, new DismissScAction());
                choiceDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                dialog = Unit.INSTANCE;
            }

            return dialog;
        }

    }
}
