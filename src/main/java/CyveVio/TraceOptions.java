package CyveVio;

/**
 * How operations are traced: disabled traces nothing, silent forwards nothing to the listener.
 */
class TraceOptions {
    boolean silent;
    boolean disabled;

    boolean isDisabled() {
        return disabled;
    }
}
