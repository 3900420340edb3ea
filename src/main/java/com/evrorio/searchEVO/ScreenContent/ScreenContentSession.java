package com.evrorio.searchEVO.ScreenContent;

import android.service.voice.VoiceInteractionSession;

/**
 * The assist session that opened the current screen content, kept so that leaving the screen also
 * ends it.
 */
public final class ScreenContentSession {
    public static VoiceInteractionSession current;

    private ScreenContentSession() {
    }

    /** Ends the assist session, if one opened the screen; otherwise does nothing. */
    public static void close() {
        VoiceInteractionSession session = current;
        current = null;
        if (session != null) {
            session.finish();
        }
    }
}
