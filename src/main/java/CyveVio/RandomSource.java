/*
 * Wraps a SecureRandom created by RandomFactory. Any exception during creation becomes a
 * RuntimeException from the constructor, and nextBytes fills the given array.
 */
package CyveVio;

import java.security.SecureRandom;

public class RandomSource {
    SecureRandom random;
    public RandomSource() {
        try {
            random = RandomFactory.create(null);
        } catch(Exception ex) {
            throw new RuntimeException("Failed to initialize random number generator.");
        }
    }

    public void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }
}
