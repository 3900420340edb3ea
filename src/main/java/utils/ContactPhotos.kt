package utils

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract

/** Contact photos from the contacts provider, looked up by the contact's id. */
object ContactPhotos {

    /** The photo of the contact contactId, or null when it has none or it cannot be read. */
    @JvmStatic
    fun load(context: Context, contactId: Long): Bitmap? {
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        return try {
            ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, uri)
                ?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            // A removed contact or a missing contacts permission leaves the letter icon in place.
            null
        }
    }
}
