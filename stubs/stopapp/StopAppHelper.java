/*
 * Plain stand-in for the Stop App helper (package web1n.stopapp), another app that is not served:
 * only the address of its content provider, which ThawManager calls to disable or enable apps.
 */
package stopapp;

import android.net.Uri;

public class StopAppHelper {
    public static final Uri CONTENT_URI = Uri.parse("content://web1n.stopapp.provider");
}
