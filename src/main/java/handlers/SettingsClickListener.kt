package handlers

import android.content.Intent
import android.net.Uri
import androidx.preference.Preference
import com.evrorio.searchEVO.settings.ChooseAPPActivity
import com.evrorio.searchEVO.settings.SettingsActivity

/**
 * Entries of the settings home (settings.SettingsActivity). Mode 0 "app management": the app
 * picker in manager mode, where a tapped app opens its management page. Mode 1 "readme": the
 * documentation in the browser.
 */
class SettingsClickListener(val fragment: SettingsActivity.SettingsFragment, val mode: Int) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (mode) {
            0 -> fragment.startActivity(
                Intent(fragment.requireContext(), ChooseAPPActivity::class.java).putExtra("isManager", true)
            )
            else -> fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(README_URL)))
        }
        return true
    }

    companion object {
        /** The same documentation address as the live settings page. */
        const val README_URL = "https://docs.example/"
    }
}
