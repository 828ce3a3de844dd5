package CyveVio;

import java.security.SecureRandom;

/**
 * Makes the secure random generators of the toolkit.
 */
class RandomFactory {
    /**
     * The generator of the named algorithm, or the platform's default when the name is null.
     */
    static SecureRandom create(String algorithm) throws Exception {
        return algorithm == null ? new SecureRandom() : SecureRandom.getInstance(algorithm);
    }
}
