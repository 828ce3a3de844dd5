package CyveVio;

/**
 * Argument checks.
 */
final class Checks {
    private Checks() {
    }

    /** Throws IllegalArgumentException when the condition does not hold. */
    static void require(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Requirement failed.");
        }
    }
}
