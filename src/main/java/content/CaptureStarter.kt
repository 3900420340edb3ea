package content

import com.evrorio.searchEVO.R
import com.evrorio.searchEVO.screenContent.ScreenContentActivity

/**
 * Readies ScreenContentActivity (screenContent) for a screen capture: the layout and the presenter
 * are made when missing (the activity may have started without content), the old content and the
 * panel are cleared, and a capture counts as active.
 */
class CaptureStarter(activity: ScreenContentActivity) {
    init {
        if (!activity.contentViewSet) {
            activity.contentViewSet = true
            activity.setContentView(R.layout.activity_screen_content)
        }
        ScreenContentLoader(activity)
        activity.presenter?.prepare()
        CaptureState.active = true
    }
}
