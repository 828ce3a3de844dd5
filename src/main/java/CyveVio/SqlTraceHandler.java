package CyveVio;

/**
 * Told of each SQL operation: when it completes (status 1 is success) and when it is reported.
 */
interface SqlTraceHandler {
    void onOperationCompleted(String name, String category, String detail, int status, String message, long elapsed, String extra);

    void onOperationReported(String name, String category, String detail, int status);
}
