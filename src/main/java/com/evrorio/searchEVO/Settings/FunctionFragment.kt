/*
 * Builds the function settings screen. On creation it loads the preference XML and sets the
 * activity title. It fills the default-browser list from the installed apps that can open http
 * links, and it attaches listener objects to the floating-window, screenshot, thaw,
 * word-segmentation and adb-command preferences. The divider overrides force every divider to be
 * invisible with zero height. showBaiduApiDialog reads and writes the API key and secret key pairs
 * in AppPreferences.settings, choosing the OCR or the word-segmentation keys from its flag.
 */
package com.evrorio.searchEVO.Settings

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import config.AppPreferences
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.evrorio.searchEVO.R

import app.screen.ParticipleToggleListener
import app.settings.listeners.ApiSelectionListener

import handlers.FunctionPreferenceListener

import listeners.PreferenceClickListener

import device.BlurUtils

import dialog.ChoiceDialog
import dialog.DialogTheme

import actions.TextClickListener

class FunctionFragment : PreferenceFragmentCompat() {

    /**
     * The passed drawable is ignored, and a transparent ColorDrawable (colour 0) is always set, so
     * no divider line is drawn.
     */
    override fun setDivider(drawable: Drawable?) {
        super.setDivider(ColorDrawable(0))
    }

    /**
     * Any requested height is replaced with DEFAULT_VALUE, which is 0.
     */
    override fun setDividerHeight(i: Int) {
        super.setDividerHeight(DEFAULT_VALUE)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, s: String?) {
        setPreferencesFromResource(R.xml.preferences_function, s)
        // The title label is part of the host activity's layout, not this fragment's, so the safe
        // call skips the title if the activity has no such view.
        var tmp = requireActivity().findViewById<TextView>(R.id.label_1)
        tmp?.setText(R.string.settings_item_function_title)

        // 默认浏览器
        val browserPref = findPreference<ListPreference>("default_browser")
        if (null != browserPref) {
            val applicationLables = arrayListOf<BrowserItem>()
            // A VIEW intent with a bare http URI matches apps that open web links. MATCH_ALL asks
            // the package manager not to filter the results to default-capable activities only.
            var browserIntent = Intent("android.intent.action.VIEW").setData(Uri.parse("http://"))
            val packageManager = requireContext().packageManager
            val resolveInfos: List<ResolveInfo> = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_ALL)
            for (resolveInfo in resolveInfos) {
                // Results with a null package name are skipped, so the list may be shorter than
                // resolveInfos.
                resolveInfo.activityInfo.packageName?.let { applicationLables.add(BrowserItem(resolveInfo.loadLabel(packageManager).toString(), it)) }
            }
            // Both arrays get one extra slot because index 0 is kept for the follow-system entry.
            // For example, two browsers A and B give names [follow-system, A, B] and values
            // [pkgList[0], pkgA, pkgB].
            val pkgList = Array(applicationLables.size + 1) { "" }
            val nameList = Array(applicationLables.size + 1) { "" }
            // cnt is incremented before each write, so browsers fill indexes 1..n and never
            // overwrite slot 0.
            var cnt: Int = 0
            nameList[cnt] = getString(R.string.settings_item_function_settings_defaultBrowser_follow_system)
            for (item in applicationLables) {
                cnt += 1
                pkgList[cnt] = item.pkg
                nameList[cnt] = item.name
            }
            // The entries and entryValues arrays are filled in lockstep, so each label stays at
            // the same index as its package name, as ListPreference requires.
            browserPref.entries = nameList
            browserPref.entryValues = pkgList
        }


        // 悬浮窗
        findPreference<Preference>("freeFormSettings")?.onPreferenceClickListener = FunctionPreferenceListener(this)

        // 截屏方式
        findPreference<ListPreference>("screenContent_mode")?.onPreferenceChangeListener = ApiSelectionListener(this, 0)

        // 解冻方式
        findPreference<ListPreference>("thaw_mode")?.onPreferenceChangeListener = PreferenceClickListener(11, this)

        // 分词方式
        findPreference<ListPreference>("participle_mode")?.onPreferenceChangeListener = ApiSelectionListener(this, 1)

        // 生成授权命令
        findPreference<Preference>("settings_adbCommand")?.onPreferenceClickListener = TextClickListener(this, 4, "adb shell pm grant com.evrorio.searchEVO android.permission.WRITE_SECURE_SETTINGS")
    }

    /**
     * Pairs a browser's visible label with the package name that is stored as the preference
     * value.
     */
    data class BrowserItem(val name: String, val pkg: String)

    data class EngineItem(val name: String, val feature: String)

    companion object {
        const val DEFAULT_VALUE = 0
        const val REQUEST_CODE = 0
    }

    // 显示百度 API 认证信息的对话框
    // isOcr = true: 打开 OCR 认证对话框
    // isOcr = false: 打开分词认证对话框
    fun showBaiduApiDialog(isOcr: Boolean) {
        // 读取SharedPreferences 对象
        val settings : SharedPreferences = AppPreferences.settings
        // The cast assumes the layout root is a LinearLayout, or a ClassCastException is thrown.
        // The null parent means the root's layout params are not applied.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_input_api_baidu, null) as LinearLayout
        // The !! operators throw if the dialog layout lacks any of these three views.
        val content1 = dialogView.findViewById<TextView>(R.id.api_input_arg1)!!
        val content2 = dialogView.findViewById<TextView>(R.id.api_input_arg2)!!
        val content3 = dialogView.findViewById<SwitchCompat>(R.id.isAccurate)!!

        // The OCR mode reads the ocr_* keys and defaults accuracy to true. Switch changes go to
        // ParticipleToggleListener, and the save button below never writes the isAccurate key.
        if (isOcr){
            content1.text = settings.getString("ocr_api_baidu_apiKey", "")
            content2.text = settings.getString("ocr_api_baidu_secretKye", "")
            content3.isChecked = settings.getBoolean("ocr_api_baidu_isAccurate", true)
            content3.setOnCheckedChangeListener(ParticipleToggleListener(settings))
        } else {
            // 分词对话框无需该选择框
            content3.visibility = View.GONE
            content1.text = settings.getString("participle_api_baidu_apiKey", "")
            content2.text = settings.getString("participle_api_baidu_secretKye", "")
        }
        val dialog = ChoiceDialog(requireActivity(), DialogTheme.DEFAULT)
        ChoiceDialog.setTitle(dialog, null, "API", 1)
        ChoiceDialog.applyStyle(dialog, BlurUtils.dialogStyle())
        dialog.setView(dialogView)
        // The cancel button only dismisses the dialog, so edits are discarded.
        ChoiceDialog.setNegativeButton(dialog, null, { dialog.dismiss() }, 3)

        // 保存输入的 API Key 和 Secret Key
        ChoiceDialog.setPositiveButton(dialog, null, {
            // The text is read when the button is clicked, not when the dialog opens, so the
            // user's edits are what get stored.
            val apiKey = content1.text.toString()
            val secrtKey = content2.text.toString()
            settings.edit().apply {
                // isOcr is captured from the call, so the same key pair that was read is the one
                // written back.
                if (isOcr) {
                    putString("ocr_api_baidu_apiKey", apiKey)
                    putString("ocr_api_baidu_secretKye", secrtKey)
                } else {
                    putString("participle_api_baidu_apiKey", apiKey)
                    putString("participle_api_baidu_secretKye", secrtKey)
                }
                // Inside the apply block the receiver is the Editor, so this call is
                // Editor.apply(), which commits asynchronously.
                apply()
            }
        }, 3)
        dialog.show()
    }
}
