package content

import com.evrorio.searchEVO.screenContent.ScreenContentActivity

/**
 * Gives ScreenContentActivity (screenContent) its presenter, and with it the control panel, once
 * its layout is set; an activity that has them keeps them.
 */
class ScreenContentLoader(activity: ScreenContentActivity) {
    init {
        if (activity.presenter == null) {
            val presenter = ScreenContentPresenter(activity)
            activity.presenter = presenter
            activity.panel = presenter.panel
        }
    }
}
