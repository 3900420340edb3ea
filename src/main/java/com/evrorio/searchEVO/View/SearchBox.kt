/*
 * Turns text typed into or assigned to this edit field into a value stored in the shared
 * pendingQuery. submitTrimmedText trims the text and drops blank input, while setQuery displays
 * the text, then starts a coroutine that records it and passes it to launchSearch. lifecycleScope
 * must be set before either path runs.
 */
package com.evrorio.searchEVO.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import query.QueryHandler

class SearchBox(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

  var queryHandler: QueryHandler? = null
  var searchDispatcher: Job? = null
  var quickViewManager: QuickViewManager? = null

  lateinit var lifecycleScope: LifecycleCoroutineScope

  fun submitTrimmedText() {
    val query = this.text.toString().trim { it <= ' ' }
    // Whitespace-only input returns here, leaving pendingQuery unchanged.
    if (query == "") return

    launchSearch(this.text.toString().trim())
  }

  fun launchSearch(text: String) {
    lifecycleScope.launch(Dispatchers.IO) {
      // This is a companion field, so all SearchBox instances share this one value.
      pendingQuery = text
    }
  }

  fun setQuery(query: String?) {
    if (query != null) {
      this.setText(query)
      // Puts the cursor after the last character, e.g. index 5 for "hello".
      this.setSelection(query.length)

      lifecycleScope.launch(Dispatchers.Default) {
        rememberQuery(query)
        runQuery(query)
      }
    }
  }

  private suspend fun rememberQuery(query: String) {
    withContext(Dispatchers.Default) {
      pendingQuery = query
    }
  }

  // Switches back to the main thread before starting the search.
  private suspend fun runQuery(query: String) {
    withContext(Dispatchers.Main) {
      launchSearch(query)
    }
  }

  companion object {
    var pendingQuery: String? = null
    var maxSuggestions = 7
  }
}
