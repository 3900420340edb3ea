package accessibility;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;

/**
 * Delayed steps of MyAccessibilityService: 0 collects the screen and opens ScreenContentActivity,
 * 1 does the same when a screen request is still waiting for a window change, 2 drops an
 * injection whose target window never showed up.
 */
public final class DelayedActionRunnable implements Runnable {
    public final MyAccessibilityService service;
    public final int action;

    public DelayedActionRunnable(MyAccessibilityService service, int action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                service.launchScreenContent();
                break;
            case 1:
                if (service.screenRequested) {
                    service.screenRequested = false;
                    service.scanning = false;
                    service.launchScreenContent();
                }
                break;
            default:
                if (service.pendingInject) {
                    service.resetState();
                }
                break;
        }
    }
}
