/*
 * Hosts the settings screens in one container. On first creation the activity places the root
 * SettingsFragment in R.id.settings. When a preference that names a fragment class is tapped, the
 * preference library calls onPreferenceStartFragment, which builds that fragment and hands it the
 * preference's extras. It then swaps the fragment in and adds the change to the back stack. The
 * root fragment sets the activity's title label on every resume and wires its entries to listener
 * objects.
 */
package com.evrorio.searchEVO.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import handlers.SettingsClickListener
import handlers.SettingsPageListener

import com.evrorio.searchEVO.R

import base.BaseActivity

import listeners.PreferenceClickListener

class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // After recreation the fragment manager restores the existing fragment, and adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.settings, SettingsFragment())
            transaction.commit()
        }
    }

    /**
     * Returning true tells the preference library that navigation was handled, so it does nothing
     * further.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // getExtras creates the Bundle when the preference has none yet
        val args = pref.extras

        // Instantiate the new Fragment
        val factory = supportFragmentManager.fragmentFactory
        // The !! throws if the preference declares no fragment class name.
        val fragment = factory.instantiate(classLoader, pref.fragment!!).apply {
            arguments = args
            // The caller is set as the target with request code 0, so the child can reach the
            // fragment that opened it.
            setTargetFragment(caller, 0)
        }

        // Put the new Fragment into the settings container and add it to the back stack
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.settings, fragment)
        // If back-stack additions are not allowed, the transaction fails loudly instead of
        // committing a screen the user could not go back from.
        if (!transaction.isAddToBackStackAllowed) {
            throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
        }
        transaction.addToBackStack(null)
        transaction.commit()

        return true
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun setDividerHeight(i: Int) {
            super.setDividerHeight(DEFAULT_VALUE)
        }

        /**
         * Setting the title in onResume rather than onCreatePreferences restores it when a child
         * screen is popped off the back stack. The cast throws if label_1 is missing.
         */
        override fun onResume() {
            super.onResume()
            var view : View? = requireActivity().findViewById<TextView>(R.id.label_1)
            (view as TextView).let {
                it.setText(R.string.settings_title)
            }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, s: String?) {
            setPreferencesFromResource(R.xml.preferences, s)

            // 应用管理
            findPreference<Preference>("preferencesAppManager")?.onPreferenceClickListener = SettingsClickListener(this, 0)

            // 快捷浏览
            findPreference<Preference>("preferencesQuickView")?.onPreferenceClickListener = SettingsPageListener(this, 0)

            // 关于
            findPreference<Preference>("preferencesAbout")?.onPreferenceClickListener = PreferenceClickListener(12, this)

            // Readme
            findPreference<Preference>("preferencesReadme")?.onPreferenceClickListener = SettingsClickListener(this, 1)

            // 收藏
            findPreference<Preference>("preferencesCollect")?.onPreferenceClickListener = SettingsPageListener(this, 1)
        }

        /**
         * The empty override drops every activity result delivered to this fragment.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

        companion object {
            const val DEFAULT_VALUE = 0
        }
    }
}
