/*
 * Voice interaction session service that builds a new AssistSession, passing itself and the
 * system's arguments, for each session.
 */
package com.evrorio.searchEVO.Assist;

import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

import assist.AssistSession;

public class AssistSessionService extends VoiceInteractionSessionService {
    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new AssistSession(this, args);
    }
}
