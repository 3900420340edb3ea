package com.evrorio.searchEVO.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.BackStackRecord
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import handlers.SettingsClickListener
import handlers.SettingsPageListener

import com.evrorio.searchEVO.R

import compat.BaseActivity

import listeners.PreferenceClickListener

/**
 * Hosts the settings pages in R.id.settings. Preferences that open a sub-page replace the current
 * fragment there.
 */
class SettingsActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, and adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            val transaction = BackStackRecord(supportFragmentManager)
            transaction.d(R.id.settings, SettingsFragment())
            transaction.f(false)
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference) {
        if (pref.p == null) {
            pref.p = Bundle()
        }
        val args = pref.p

        // Instantiate the new Fragment
        val factory = supportFragmentManager.fragmentFactory
        classLoader
        val fragment = factory.a(pref.o!!).apply {
            X(args)
            Y(caller)
        }

        // Put the new Fragment into the settings container and add it to the back stack
        val transaction = BackStackRecord(supportFragmentManager)
        transaction.d(R.id.settings, fragment)
        if (!transaction.h) {
            throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
        }
        transaction.g = true
        transaction.i = null
        transaction.f(false)

        return
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        /**
         * The height argument is ignored, so the list always has zero-height dividers.
         */
        override fun setDividerHeight(i: Int) {
            super.setDividerHeight(DEFAULT_VALUE)
        }

        override fun E() {
            D = true
            var view : View? = requireActivity().findViewById<TextView>(R.id.label_1)
            (view as TextView).let {
                it.setText(R.string.settings_title)
            }
        }

        /**
         * A key missing from the XML is skipped by the safe call and gets no listener.
         */
        override fun b0(s: String?) {
            setPreferencesFromResource(R.xml.preferences, s)

            // 应用管理
            d("preferencesAppManager")?.g = SettingsClickListener(this, 0)

            // 快捷浏览
            d("preferencesQuickView")?.g = SettingsPageListener(this, 0)

            // 关于
            d("preferencesAbout")?.g = PreferenceClickListener(12, this)

            // Readme
            d("preferencesReadme")?.g = SettingsClickListener(this, 1)

            // 收藏
            d("preferencesCollect")?.g = SettingsPageListener(this, 1)
        }

        /**
         * Activity results delivered to this fragment are ignored.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

        companion object {
            const val DEFAULT_VALUE = 0
        }
    }
}
