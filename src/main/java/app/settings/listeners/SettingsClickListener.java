/*
 * Runs one settings action per mode when its preference is clicked. The actions are opening the
 * about screen, a web page or the backup screen, launching a document picker, or starting a
 * background task on a new thread. Every mode returns false, so the click is reported as
 * unhandled.
 */
package app.settings.listeners;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.camera.TaskRunner;

import com.evrorio.searchEVO.BackupActivity;
import com.evrorio.searchEVO.MsgActivity.AboutActivity;
import com.evrorio.searchEVO.Settings.SettingsActivity;

import java.net.URISyntaxException;

public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final int mode;

    public SettingsClickListener(SettingsActivity.SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: {
                fragment.startActivity(new Intent(fragment.getContext(), AboutActivity.class));
                break;
            }
            case 1: {
                {
                    try {
                        // A malformed URI is only logged, so in that case the click does nothing.
                        fragment.startActivity(Intent.parseUri("https://docs.example/", Intent.URI_ALLOW_UNSAFE));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 2: {
                fragment.startActivity(new Intent(fragment.getContext(), BackupActivity.class));
                break;
            }
            case 3: {
                {
                    Intent chooseFile = new Intent("android.intent.action.OPEN_DOCUMENT");
                    chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                    chooseFile.setType("application/*");
                    // The starting folder is only a hint to the system picker. Request code 981 is
                    // how the fragment's result callback tells this pick apart from others.
                    chooseFile.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/document/primary:Documents"));
                    fragment.startActivityForResult(chooseFile, 981);
                }
                break;
            }
            default: {
                SettingsActivity.SettingsFragment this_ = fragment;
                // The task gets the fragment and runs off the main thread, so the click handler
                // returns at once.
                Thread t = new Thread(new TaskRunner(this_));
                t.start();
            }
        }
        return false;
    }
}
