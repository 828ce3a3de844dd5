package CyveVio;

/**
 * Receives one line a traced operation: its name, whether it succeeded and how long it took.
 */
interface TraceListener {
    void onTrace(String name, boolean success, long elapsed, String category, String detail);
}
