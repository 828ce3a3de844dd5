/*
 * Forwards SQL trace events to a TraceListener only when a listener exists and the options are
 * set, not disabled and not silent, so nothing passes before setOptions. A completed operation
 * counts as successful only for status 1 and carries its elapsed time. A reported operation always
 * counts as successful, with 0 elapsed.
 */
package CyveVio;

class TraceEventForwarder extends TraceForwarderBase implements SqlTraceHandler {

    private TraceOptions options;

    public TraceEventForwarder(TraceListener eventListener) {
        super(eventListener);
    }

    public void setOptions(TraceOptions options) {
        this.options = options;
    }

    @Override
    protected boolean isEnabled() {
        return this.options != null && !this.options.isDisabled();
    }

    @Override
    public void onOperationCompleted(String name, String category, String detail, int status, String message, long elapsed, String extra) {
        if (this.listener != null && isEnabled() && !options.silent) {
            this.listener.onTrace(name, status == 1, elapsed, "", "");
        }
    }

    @Override
    public void onOperationReported(String name, String category, String detail, int status) {
        if (this.listener != null && isEnabled() && !options.silent) {
            this.listener.onTrace(name, true, 0L, "", "");
        }

    }


}
