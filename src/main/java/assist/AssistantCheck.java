package assist;

import android.content.Context;
import android.provider.Settings;

/** Whether this app is the default assistant. */
public final class AssistantCheck {
    private AssistantCheck() {
    }

    /** True when the system's chosen assistant (Settings.Secure "assistant") belongs to this app. */
    public static boolean isDefaultAssistant(Context context) {
        String assistant = Settings.Secure.getString(context.getContentResolver(), "assistant");
        return assistant != null && assistant.startsWith(context.getPackageName() + "/");
    }
}
