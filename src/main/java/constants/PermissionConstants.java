package constants;

import android.net.Uri;

import stopapp.StopAppHelper;

/** Addresses tied to the permissions PermissionActivity asks for. */
public final class PermissionConstants {
    /** The Stop App API that the "web1n.stopapp.permission.disable_api" permission opens. */
    public static final Uri apiUri = StopAppHelper.CONTENT_URI;

    private PermissionConstants() {
    }
}
