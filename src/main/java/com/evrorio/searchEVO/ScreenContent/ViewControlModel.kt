package com.evrorio.searchEVO.screenContent

import com.evrorio.searchEVO.R

/**
 * One button of the control panel of the screen content screen: what it does with the selected
 * text (action), its icon and its label. The user may reorder the buttons; ViewControlSaver keeps
 * the order.
 */
class ViewControlModel(val action: String, val icon: Int, val label: Int) {
    companion object {
        const val PARTICIPLE = "participle"
        const val COPY = "copy"
        const val SEARCH = "search"
        const val SHARE = "share"

        /** Every button, in the order used before the user reorders them. */
        fun all() = arrayListOf(
            ViewControlModel(PARTICIPLE, android.R.drawable.ic_menu_sort_by_size, R.string.sc_control_participle),
            ViewControlModel(COPY, R.drawable.ic_baseline_content_copy_24, R.string.sc_control_copy),
            ViewControlModel(SEARCH, android.R.drawable.ic_menu_search, R.string.sc_control_search),
            ViewControlModel(SHARE, android.R.drawable.ic_menu_share, R.string.sc_control_share),
        )
    }
}
