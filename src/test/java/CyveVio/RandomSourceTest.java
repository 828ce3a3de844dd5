/*
 * Checks that RandomSource fills byte arrays with data that is neither all zero nor repeated
 * between calls.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RandomSourceTest {
    @Test
    void fillsArraysWithFreshBytes() {
        RandomSource source = new RandomSource();
        byte[] first = new byte[32];
        byte[] second = new byte[32];
        source.nextBytes(first);
        source.nextBytes(second);
        // For 32 random bytes, either match has a chance of 2^-256, so a failure points at the
        // source.
        assertFalse(Arrays.equals(first, new byte[32]));
        assertFalse(Arrays.equals(first, second));
    }
}
