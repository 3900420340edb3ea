/*
 * Forwards session events to a capture session and does all of its work under that session's lock.
 * State changes are acted on only while the session is opened, and a release completer can be
 * attached only while none is held.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

import adapters.FutureAdapter;
import util.StateChecks;

public final class SessionCallback implements CaptureCallbacks.SessionListener, FutureAdapter.Resolver {
    public final CaptureSession session;

    public SessionCallback(CaptureSession session, int blank) {
        this.session = session;
    }

    /**
     * None of the callback's arguments are read; the decision rests only on the session's own
     * state, which is checked while the lock is held.
     */
    public void onSessionStateChanged(CameraCaptureSession inSession, int state, boolean guaranteed) {
        CaptureSession session = this.session;
        synchronized (session.lock) {
            if (session.state == CaptureSession.State.OPENED) {
                session.handleOpenedState();
            }
        }
    }

    @Override
    public Object attachCompleter(FutureAdapter.Completer completer) {
        CaptureSession session = this.session;
        synchronized (session.lock) {
            // The check requires that no completer is held yet, and the returned text names the
            // session for the adapter.
            StateChecks.checkState(session.releaseCompleter == null, "Release completer expected to be null");
            session.releaseCompleter = completer;
            return "Release[session=" + session + "]";
        }
    }
}
