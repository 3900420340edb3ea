/*
 * SignalProvider implementation whose nested state gives each Signal its own CancellationSignal.
 */
package app.signal;

import android.os.CancellationSignal;

public class SignalImpl extends SignalBase {

    public static class SignalState implements SignalProvider.Signal {
        public final CancellationSignal signal = new CancellationSignal();
    }

}
