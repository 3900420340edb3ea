/*
 * Plain stand-in for the Stop App helper (package web1n.stopapp), another app that is not served:
 * only the address of its SDK content provider and the method name its SDK calls there, which
 * ThawManager uses to disable or enable apps.
 */
package stopapp;

import android.net.Uri;

public class StopAppHelper {
    public static final Uri CONTENT_URI = Uri.parse("content://web1n.stopapp.DISABLE_SDK");

    /** The SDK names the call after its own class: StopApp.class.toString(). */
    public static final String METHOD = "class com.web1n.stopapp_sdk.StopApp";
}
