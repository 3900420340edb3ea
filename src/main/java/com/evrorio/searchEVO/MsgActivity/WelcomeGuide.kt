package com.evrorio.searchEVO.MsgActivity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The welcome guide's permission step: asks for the contacts permission with request code 100,
 * which WelcomeActivity.onRequestPermissionsResult handles. Nothing is asked when it is granted.
 */
fun showGuide(activity: Activity) {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED
    ) return
    activity.runOnUiThread {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), 100)
    }
}
