package CyveVio;

/**
 * How values are compared.
 */
class CompareOptions {
    private final boolean caseInsensitive;

    CompareOptions(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /** Whether strings are compared ignoring case. */
    boolean isCaseInsensitive() {
        return caseInsensitive;
    }
}
