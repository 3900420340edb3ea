package model

import android.graphics.drawable.Drawable

/** What a list row shows: icon, title and the icon of its action button. */
class ItemViewState(val style: ItemStyle) {
    var icon: Drawable? = null
    var title: String? = null
    var actionIcon: Drawable? = null
}
