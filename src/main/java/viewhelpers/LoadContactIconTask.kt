package viewhelpers

import android.graphics.drawable.BitmapDrawable
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.evrorio.searchEVO.view.LinearContact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ContactItem
import utils.ContactPhotos
import utils.Letter
import utils.LetterIconMaker
import kotlin.coroutines.Continuation

/**
 * Coroutine body of LinearContact.loadContactIcon, run on the main thread: reads the contact's
 * photo off it and shows it on the button, or a letter icon when there is no photo. (completion is
 * the continuation slot of the lambda this class was, unused.)
 */
class LoadContactIconTask(
    private val view: ImageFilterView,
    private val contact: ContactItem,
    private val row: LinearContact,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = row.context
        val photo = withContext(Dispatchers.IO) { ContactPhotos.load(context, contact.photo) }
        view.contentDescription = contact.name
        view.setImageDrawable(
            if (photo != null) {
                BitmapDrawable(context.resources, photo)
            } else {
                Letter.Builder().build(LetterIconMaker.DEFAULT.colorFor(contact.name), contact.name.take(1))
            }
        )
    }
}
