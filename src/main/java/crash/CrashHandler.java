/*
 * Turns an uncaught exception into text once: the stack trace is printed into a string, logged
 * under "CrashHandler", handed as the "msg" extra to the crash screen in a fresh task, and the
 * process is then killed.
 */
package crash;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Shows an uncaught exception's stack trace on CrashShowActivity, then ends the process. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Application application;

    public CrashHandler(Application application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e("CrashHandler", trace.toString());
        // The Application context has no activity task, so NEW_TASK is required; CLEAR_TASK drops
        // whatever activities that task already held.
        Intent intent = new Intent()
                .setClassName(application, "com.evrorio.searchEVO.MsgActivity.CrashShowActivity")
                .putExtra("msg", trace.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
