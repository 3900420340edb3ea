package util

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract

/** Photos of the phone's contacts. */
object ContactPhotos {
    /**
     * The thumbnail photo of the contact with this contacts-provider id; null when the id is not
     * positive, the contact has no photo or the contacts can't be read (no permission).
     */
    @JvmStatic
    fun load(context: Context, contactId: Long): Bitmap? {
        if (contactId <= 0) return null
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        return try {
            ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, uri)
                ?.use { BitmapFactory.decodeStream(it) }
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
