/*
 * Wraps a session driver behind a small controller, where the nested builder picks which driver
 * implementation to create from an integer level and stopping the controller forwards to that
 * driver. The driver interface covers opening a session on a camera device with an output
 * configuration and deferred surfaces, fetching the surfaces with a timeout, and stopping.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.view.Surface;

import cameraimpl.DeferredSurface;
import futures.PendingFuture;
import sessionconfig.SessionOutputConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class CaptureController {
    /**
     * Every controller call is forwarded to this driver, which the constructor sets once.
     */
    public final CaptureController.SessionDriver driver;

    public interface SessionDriver {
        PendingFuture<Void> openSession(CameraDevice cameraDevice, SessionOutputConfig sessionConfigCompat, List<DeferredSurface> list);

        PendingFuture<List<Surface>> fetchSurfaces(List<DeferredSurface> list, long timeout);

        boolean stop();
    }

    public static class Builder {
        public final Executor executor;
        public final ScheduledExecutorService scheduler;
        public final Handler handler;
        public final SessionRepository config;
        /**
         * Quirk names for the driver; given the constructor's checks, the set holds either no
         * names or both names.
         */
        public final Set<String> quirks = new HashSet<>();

        public Builder(Executor executor, ScheduledExecutorService scheduler,
                Handler handler, SessionRepository config, int operationCanceledErrorWithQuirks) {
            this.executor = executor;
            this.scheduler = scheduler;
            this.handler = handler;
            this.config = config;
            // Extra session quirks are only added when the given level is 2
            if (operationCanceledErrorWithQuirks == 2) {
                quirks.add("deferrableSurface_close");
            }
            if (operationCanceledErrorWithQuirks == 2) {
                quirks.add("wait_for_request");
            }
        }
        /**
         * An empty quirk set yields the base driver, and a non-empty set yields the quirk driver
         * with the set passed in. For example, level 2 adds both names and takes the second
         * branch, while level 0 or 1 leaves the set empty and takes the first.
         */
        public CaptureController build() {
            if (quirks.isEmpty()) {
                return new CaptureController(
                        new BaseSyncSession(
                                config, executor, scheduler, handler));
            } else {
                return new CaptureController(
                        new QuirkSyncSession(
                                quirks, config, executor, scheduler, handler));
            }
        }
    }

    public CaptureController(CaptureController.SessionDriver driver) {
        this.driver = driver;
    }

    /**
     * Returns whatever the driver's stop reports, without any state of its own.
     */
    public boolean stopSession() {
        return driver.stop();
    }
}
