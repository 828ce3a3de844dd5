package CyveVio;

/**
 * Diagnostic output of the SQL engine, written to standard error while enabled.
 */
final class Debug {
    static boolean enabled;

    private Debug() {
    }

    static void log(String message) {
        System.err.println(message);
    }
}
