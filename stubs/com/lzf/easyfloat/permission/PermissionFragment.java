/*
 * Stand-in for EasyFloat's PermissionFragment (com.github.princekin-f:EasyFloat, not served): a
 * headless fragment that opens the overlay-permission settings page and, on return, creates the
 * waiting window or reports the refusal. Own code.
 */
package com.lzf.easyfloat.permission;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.lzf.easyfloat.EasyFloat;

public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 199;
    /** The builder whose window waits for the permission. */
    public static EasyFloat.Builder onPermissionResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        EasyFloat.Builder builder = onPermissionResult;
        onPermissionResult = null;
        boolean granted = Settings.canDrawOverlays(getActivity());
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (builder == null) return;
        if (granted) builder.createWindow();
        else builder.reportFailure("No permission exception. You need to turn on overlay permissions.");
    }
}
