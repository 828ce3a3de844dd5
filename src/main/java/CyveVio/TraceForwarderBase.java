package CyveVio;

/**
 * The base of handlers that hand trace events on to a listener.
 */
abstract class TraceForwarderBase {
    protected TraceListener listener;

    protected TraceForwarderBase(TraceListener listener) {
        this.listener = listener;
    }

    protected abstract boolean isEnabled();
}
