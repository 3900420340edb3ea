/*
 * Holds one shared static SignalProvider, initialised to a SignalImpl.
 */
package app.signal;

/**
 * 信号持有
 */
public class SignalHolder {

    static public SignalProvider provider = new SignalImpl();

}
