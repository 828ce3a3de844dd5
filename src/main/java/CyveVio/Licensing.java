package CyveVio;

/**
 * The product's runtime-key check. No key is made or installed for this build, so findKey finds
 * none and verifyKey accepts none. The check stays in force; nothing here lets a key pass.
 */
public final class Licensing {
    /** verifyKey's answer for a key that is missing or not valid. */
    public static final int INVALID = 1;
    /** The status findKey reports when no key is installed. */
    public static final int NOT_FOUND = 2;

    private Licensing() {
    }

    /**
     * The runtime key installed for the product, or null when there is none. status[0] gets the
     * outcome of the look-up.
     */
    public static String findKey(int productId, Class<?> cls, int[] status) {
        if (status != null && status.length > 0) {
            status[0] = NOT_FOUND;
        }
        return null;
    }

    /**
     * VALID when the key is valid for the product, else a non-zero code.
     */
    public static int verifyKey(int productId, Class<?> cls, String key) {
        return INVALID;
    }
}
