package automate

import com.evrorio.searchEVO.accessibility.MyAccessibilityService

/**
 * Delayed steps of the accessibility service's screen-content request: 0 collects the screen and
 * opens the screen-content screen; 1 does the same when no window change answered the request in
 * time.
 */
class ServiceRunnable(val service: MyAccessibilityService, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> service.showScreenContent()
            else -> if (service.screenContentRequested) {
                service.screenContentRequested = false
                service.setEventTypes(0)
                service.showScreenContent()
            }
        }
    }
}
