package handlers

import android.content.Intent
import androidx.preference.Preference
import com.evrorio.searchEVO.settings.ChooseAPPActivity
import com.evrorio.searchEVO.settings.QuickViewManagerActivity
import com.evrorio.searchEVO.settings.SettingsActivity

/**
 * Entries of the settings home that open a page of their own. Mode 0 "quick view": the quick view
 * manager of this version (settings.QuickViewManagerActivity). Mode 1 "collect": the app list in
 * shortcut mode, each app with the number of shortcuts collected for it; a tapped app opens them.
 */
class SettingsPageListener(val fragment: SettingsActivity.SettingsFragment, val mode: Int) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = fragment.requireContext()
        val intent = if (mode == 0) {
            Intent(context, QuickViewManagerActivity::class.java)
        } else {
            Intent(context, ChooseAPPActivity::class.java)
                .putExtra("isShortcut", true)
                .putExtra("hideFab", true)
        }
        fragment.startActivity(intent)
        return true
    }
}
