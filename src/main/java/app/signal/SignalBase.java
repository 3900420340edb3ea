package app.signal;

/**
 * 信号管理基类
 */
public class SignalBase implements SignalProvider {
}
