/*
 * Keeps a static reference to the running voice interaction service, set in onReady and cleared in
 * onShutdown.
 */
package com.evrorio.searchEVO.Assist;

import android.service.voice.VoiceInteractionService;

public class AssistService extends VoiceInteractionService {
    public static AssistService instance;
    @Override
    public void onReady() {
        super.onReady();
        // Remains null until the system reports that the service is ready.
        instance = this;
    }

    @Override
    public void onShutdown() {
        instance = null;
        super.onShutdown();
    }
}
