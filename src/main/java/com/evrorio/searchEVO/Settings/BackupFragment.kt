/*
 * Runs the backup settings screen, which covers local backup and restore through the system
 * document picker and hands the WebDAV entries to their own listeners. The click listeners start a
 * picker with a request code. onActivityResult routes on that code and runs BackupHelper on an IO
 * coroutine in lifecycleScope. The backup entry stays disabled until that coroutine re-enables it
 * on Main. A successful restore restarts the app through a deep link and restarts AppState if it
 * was running.
 */
package com.evrorio.searchEVO.settings

import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import config.AppPreferences
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import backup.BackupHelper
import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.Settings.WebDavConfigActivity
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import remote.WebDavRestoreListener
import state.AppState
import util.ToastUtil
import webdav.WebDavBackupListener

class BackupFragment : PreferenceFragmentCompat() {
    
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_backup, rootKey)
        requireActivity().run {
            // The title label belongs to the host activity, and the safe call skips this step when
            // its layout has no such view.
            findViewById<TextView>(R.id.label_1)?.setText(R.string.settings_item_backup_title)
        }

        findPreference<Preference>("preferencesBackup")?.let {
            it.setOnPreferenceClickListener {
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "application/octet-stream"
                    // The suggested name is a timestamp, then the device brand and model, then
                    // ".evoBak", which is one of the two extensions the restore branch accepts.
                    putExtra(
                        Intent.EXTRA_TITLE,
                        "${
                            SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(
                                Date()
                            )
                        } - ${Build.BRAND} - ${Build.MODEL}.evoBak"
                    )
                }
                // REQUEST_CODE_2 routes the picker result to the backup branch of
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_2)
                true
            }
        }
        findPreference<Preference>("preferencesRestore")?.let {
            it.setOnPreferenceClickListener {
                val intent1 = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent1.addCategory(Intent.CATEGORY_OPENABLE)
                // Any MIME type can be picked, so the file is filtered later by the extension of
                // its display name.
                intent1.type = "*/*"
                startActivityForResult(intent1, REQUEST_CODE_3)
                true
            }
        }
        findPreference<Preference>("preferencesBackupWebDavConfig")?.let {
            it.setOnPreferenceClickListener {
                startActivity(Intent(requireContext(), WebDavConfigActivity::class.java))
                true
            }
        }
        AppPreferences.settings.also { sharedPreferences ->
            findPreference<Preference>("preferencesWebDavBackup")?.let {
                // WebDAV backup is disabled only when the stored user is an empty string; a null
                // value compares unequal to true and leaves the entry enabled.
                if (sharedPreferences.getString("webDav_user", "")?.isEmpty() == true) it.isEnabled = false
                it.onPreferenceClickListener = WebDavBackupListener(it, this, sharedPreferences)
            }
            findPreference<Preference>("preferencesWebDavRestore")?.let {
                it.onPreferenceClickListener = WebDavRestoreListener(this, 3, sharedPreferences)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of 0 is Activity.RESULT_CANCELED, so a dismissed picker returns here
        // without reaching the super call at the end.
        if (resultCode == DEFAULT_REQUEST_CODE) {
            return
        }
        when(requestCode) {
            REQUEST_CODE_2 -> {
                //备份操作 data文件保存路径
                if (data == null) return
                val uri = data.data ?: return
                Log.d("QuickViewManagerActivity", "onActivityResult: $uri")
                // Disabling the entry before the coroutine starts stops a second backup from being
                // launched while this one runs; it is re-enabled on Main once all outcomes are
                // handled.
                findPreference<Preference>("preferencesBackup")?.isEnabled = false
                val backupHelper = BackupHelper(requireContext())
                lifecycleScope.launch(Dispatchers.IO) {
                    // If backupToUri returns false, backupRetry is tried once, and each of the
                    // three outcomes shows its own toast.
                    val res = backupHelper.backupToUri(uri)
                    if (res) {
                        ToastUtil.show(backupHelper.context, R.string.toast_backupFragment_backup_sucess)
                    } else {
                        val retry = backupHelper.backupRetry()
                        if (retry) {
                            ToastUtil.show(backupHelper.context, R.string.toast_backupFragment_backup_second_sucess)
                        } else {
                            ToastUtil.show(backupHelper.context, R.string.toast_backupFragment_backup_fail)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        findPreference<Preference>("preferencesBackup")?.isEnabled = true
                    }
                }
            }
            REQUEST_CODE_3 -> {
                //恢复操作 data文件路径
                if (data == null) return
                val uri = data.data ?: return
                Log.d("QuickViewManagerActivity", "onActivityResult: $uri")
                findPreference<Preference>("preferencesBackup")?.isEnabled = false
                val backupHelper = BackupHelper(requireContext())
                lifecycleScope.launch(Dispatchers.IO) {
                    val context = backupHelper.context
                    // Read the display name of the picked document
                    var displayName: String? = null
                    var cursor: Cursor? = null
                    try {
                        // Only the display-name column is queried. If the query returns null, the
                        // non-null assertion throws, the catch logs it, and displayName stays
                        // null.
                        cursor = context.contentResolver.query(uri, arrayOf("_display_name"), null, null, null)
                        if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                            displayName = cursor.getString(0)
                        }
                    } catch (e: Exception) {
                        Log.w("DocumentFile", "Failed query: $e")
                    } finally {
                        cursor?.close()
                    }
                    var restoreSucess = false
                    // A missing name becomes "", which fails both checks, so it counts as a failed
                    // restore. For example, "x.evoBak" and "x.searchevo" pass, while "x.zip"
                    // fails.
                    val fileName = displayName ?: ""
                    if (fileName.endsWith(".evoBak") || fileName.endsWith(".searchevo")) {
                        // A document that cannot be opened counts as a failed restore; the
                        // descriptor is closed once the restore has read it.
                        try {
                            val descriptor = context.contentResolver.openFileDescriptor(uri, "r")
                            // Any exception while opening or reading the document skips close and
                            // leaves restoreSucess false, which leads to the failure toast.
                            restoreSucess = backupHelper.restoreFromStream(FileInputStream(descriptor?.fileDescriptor))
                            descriptor?.close()
                        } catch (e: Exception) {
                            Log.w("DocumentFile", "Failed open: $e")
                        }
                    }
                    if (restoreSucess) {
                        // The restart finishes and starts activities, so it runs on Main.
                        withContext(Dispatchers.Main) {
                            // The companion helper has no fragment reference of its own, so the
                            // fragment is passed in explicitly.
                            restartAfterRestore(this@BackupFragment)
                        }
                    } else {
                        ToastUtil.show(context, R.string.toast_backupFragment_restore_fail)
                    }
                    // This runs after both outcomes, including after a restart that has already
                    // finished the activity.
                    withContext(Dispatchers.Main) {
                        findPreference<Preference>("preferencesBackup")?.isEnabled = true
                    }
                }
            }
            else -> {

            }
        }
        // Only non-cancelled results reach here; the early returns inside the branches also skip
        // it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setDivider(divider: Drawable?) {
        // Whatever divider is passed in, a transparent one is used instead.
        super.setDivider(ColorDrawable(0))
    }

    override fun setDividerHeight(height: Int) {
        // The requested height is ignored and forced to zero.
        super.setDividerHeight(0)
    }
    
    companion object {
        /**
         * The two private codes separate the backup picker result from the restore picker result.
         */
        private const val REQUEST_CODE_2 = 901
        private const val REQUEST_CODE_3 = 902
        private const val DEFAULT_REQUEST_CODE = 0
        private fun restartAfterRestore(fragment: BackupFragment) {
            ToastUtil.show(fragment.requireContext(), R.string.toast_backupFragment_restore_sucess)
            val intent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("searchevo").authority("main").path("/search").build())
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            fragment.requireActivity().finish()
            // Passing zero for both animations removes the closing transition of the finished
            // activity.
            fragment.requireActivity().overridePendingTransition(0,0)
            fragment.startActivity(intent)
            // AppState is stopped and started again only if it was already enabled, so a stopped
            // state stays stopped after a restore.
            if (AppState.isEnabled()) {
                val context = fragment.requireContext()
                val scope = fragment.lifecycleScope
                AppState.stop()
                AppState.start(context, scope, false)
            }
        }
    }
}
