/*
 * Reads a query from the launch Uri and runs a SearchSession for it, finishing the activity when
 * the search is done or when there is no query to search.
 */
package com.evrorio.searchEVO.screenContent

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import content.SearchSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParticipleActivity : BaseActivity() {
    var query: String = ""

    var search: SearchSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data
        // A missing Uri or a missing parameter both become the empty string, which the check below
        // treats as nothing to search.
        query = uri?.getQueryParameter("query") ?: ""

        if (query.isEmpty()) {
            finish()
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            SearchSession(
                this@ParticipleActivity,
                this@ParticipleActivity.lifecycleScope,
                query,
                FinishCallback(this@ParticipleActivity)
            ).also { search = it }.start()
        }
    }
}
