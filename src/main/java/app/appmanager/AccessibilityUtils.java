/*
 * Helpers for this app's accessibility service. One shows a dialog whose positive button opens the
 * system accessibility settings through JumpToSettingsListener in mode 0. The other checks whether
 * the app's service is already enabled and, if not, tries to enable it by writing the secure
 * settings itself. The outcome reaches the caller through EnableCallback, either at once or after
 * a delay on the main thread.
 */
package app.appmanager;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AlertDialog;

import app.camera.TaskRunner;

import com.evrorio.searchEVO.R;

import java.util.List;

public class AccessibilityUtils {
    /**
     * Receives the result of enableAccessibilityService: onAlreadyEnabled runs synchronously when
     * the service is found, and onEnableFailed runs when writing the secure setting throws
     * SecurityException.
     */
    public interface EnableCallback {
        void onAlreadyEnabled();

        void onEnableFailed();
    }

    /**
     * text is a string resource id used as the message. An exception while showing the dialog is
     * only logged, so the caller gets no signal that nothing appeared.
     */
    public static void showJumpToSettingsDialog(Activity activity, int text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.alert_junp_to_settings, new JumpToSettingsListener(activity, 0));
        try {
            builder.show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void enableAccessibilityService(Context context, EnableCallback callback) {
        AccessibilityManager mAccessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos =
                mAccessibilityManager.getEnabledAccessibilityServiceList(
                        AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        boolean isEnabled = false;
        // A service counts as this app's when its id contains the app's package name. The list
        // holds only enabled services, so the first match ends the scan.
        for (AccessibilityServiceInfo info : serviceInfos) {
            if (info.getId().contains(context.getPackageName())) {
                isEnabled = true;
                break;
            }
        }
        if (isEnabled) {
            callback.onAlreadyEnabled();
            return;
        }
        // Writing secure settings throws SecurityException unless the app holds the permission to
        // do so. That case ends in onEnableFailed, and no delayed task is posted.
        final ContentResolver resolver = context.getContentResolver();
        try {
            String service = Settings.Secure.getString(resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);


            // The setting is a colon-separated list of components, and the new entry is appended
            // rather than replacing the existing ones. With none enabled yet the setting is null
            // and the list holds only the new entry.
            String prefix = service == null || service.isEmpty() ? "" : service + ":";
            String enableServices = prefix +"com.evrorio.searchEVO"+"/"+"com.evrorio.searchEVO.Accessibility.MyAccessibilityService"; //追加本应用的无障碍服务
            Settings.Secure.putString(resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enableServices);
            // The list and the switch are both written before the delayed task is posted, so the
            // callback runs after the settings have changed.
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            Handler handler = new Handler(Looper.getMainLooper()); //获取主循环
            handler.postDelayed(new TaskRunner(callback), 300); //300ms 后执行回调
        } catch (SecurityException e) {
            callback.onEnableFailed();
        }
    }
}
