package injection;

import com.evrorio.searchEVO.Accessibility.MyAccessibilityService;

/**
 * Looks for the edit box again when it was not found yet, with the next attempt number.
 */
public final class RetryInjectRunnable implements Runnable {
    public final MyAccessibilityService service;
    public final int time;
    public final String query;

    public RetryInjectRunnable(MyAccessibilityService service, int time, String query) {
        this.service = service;
        this.time = time;
        this.query = query;
    }

    @Override
    public void run() {
        service.injectText(query, time + 1);
    }
}
