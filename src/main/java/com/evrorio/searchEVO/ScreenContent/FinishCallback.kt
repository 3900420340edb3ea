/*
 * Search listener that ignores readiness and errors and finishes the given ParticipleActivity once
 * the search reports done.
 */
package com.evrorio.searchEVO.screenContent

import content.SearchSession

class FinishCallback(private val activity: ParticipleActivity)
    : SearchSession.SearchListener
{
    override fun onReady() {
        // no-op
    }

    override fun onDone() = activity.finish()

    override fun onError(code: Int, error: String) {
        // no-op
    }
}
