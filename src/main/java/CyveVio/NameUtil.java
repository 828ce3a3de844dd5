package CyveVio;

/**
 * Identifier helpers.
 */
final class NameUtil {
    private NameUtil() {
    }

    /** Whether two identifiers name the same object: both present and equal ignoring case. */
    static boolean matches(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }
}
