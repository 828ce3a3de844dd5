/*
 * Checks a ChaCha20 cipher against fixed key streams through crypt, which initializes a fresh
 * cipher and then encrypts a buffer slice by slice. The tests check whether the key stream
 * position carries across calls and restarts on initialize. They also check a known ciphertext and
 * its reversal, the eight-byte nonce form over two consecutive blocks, and a counter at
 * 0xFFFFFFFF.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** Key streams from RFC 8439 (section 2.4.2 and appendix A.1). */
class ChaCha20Test {
    private static final HexFormat HEX = HexFormat.of();
    private static final String BLOCK0 = "76b8e0ada0f13d90405d6ae55386bd28bdd219b8a08ded1aa836efcc8b770dc7da41597c5157488d7724e03fb8d84a376a43b8f41518a11cc387b669b2ee6586";
    private static final String BLOCK1 = "9f07e7be5551387a98ba977c732d080dcb0f29a048e3656912c6533e32ee7aed29b721769ce64e43d57133b074d839d531ed1f28510afb45ace10a1f4b794d6f";

    /**
     * Each int in pieces is the length of the next slice, taken in order from offset 0, and the
     * slices must fit inside data. Each slice is encrypted separately and copied back, so the
     * cipher has to resume mid-block between calls.
     */
    private static byte[] crypt(byte[] key, byte[] nonce, long counter, byte[] data, int... pieces) throws Exception {
        ChaCha20 cipher = new ChaCha20();
        cipher.initialize(key, nonce, counter);
        int from = 0;
        for (int piece : pieces) {
            byte[] part = Arrays.copyOfRange(data, from, from + piece);
            cipher.crypt(part);
            System.arraycopy(part, 0, data, from, piece);
            from += piece;
        }
        return data;
    }

    @Test
    void encryptsAndDecryptsWithTheTwelveByteNonce() throws Exception {
        byte[] key = new byte[32];
        for (int i = 0; i < 32; i++) {
            key[i] = (byte) i;
        }
        byte[] nonce = HEX.parseHex("000000000000004a00000000");
        byte[] plain = "Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future, sunscreen would be it.".getBytes();
        // Slices of 50, 1 and 63 bytes cover all 114 bytes, and the 64-byte block boundary falls
        // inside the third call. plain is cloned because crypt overwrites and returns the buffer
        // it is given.
        byte[] encrypted = crypt(key, nonce, 1, plain.clone(), 50, 1, 63);
        assertEquals("6e2e359a2568f98041ba0728dd0d6981e97e7aec1d4360c20a27afccfd9fae0bf91b65c5524733ab8f593dabcd62b3571639d624e65152ab8f"
                + "530c359f0861d807ca0dbf500d6a6156a38e088a22b65e52bc514d16ccf806818ce91ab77937365af90bbf74a35be6b40b8eedf2785e42874d", HEX.formatHex(encrypted));
        // The same key, nonce and counter applied again as one 114-byte slice must restore the
        // plaintext.
        assertArrayEquals(plain, crypt(key, nonce, 1, encrypted, 114));
    }

    @Test
    void eightByteNonceTakesASixtyFourBitCounter() throws Exception {
        assertEquals(BLOCK0 + BLOCK1, HEX.formatHex(crypt(new byte[32], new byte[8], 0, new byte[128], 128)));
        // The counter's low half is the first counter word, so counter 1 starts at the second block.
        assertEquals(BLOCK1, HEX.formatHex(crypt(new byte[32], new byte[8], 1, new byte[64], 64)));
        // A cipher initialized again after a message ending mid-block starts the new key stream afresh.
        ChaCha20 cipher = new ChaCha20();
        // Encrypting 50 bytes leaves 14 unused key stream bytes in the block, and the second
        // initialize must drop them.
        cipher.initialize(new byte[32], new byte[8], 1);
        cipher.crypt(new byte[50]);
        cipher.initialize(new byte[32], new byte[8], 0);
        byte[] block = new byte[64];
        cipher.crypt(block);
        assertEquals(BLOCK0, HEX.formatHex(block));
    }

    @Test
    void counterOverflowThrows() {
        // With a twelve-byte nonce, a counter of 0xFFFFFFFF must make even a one-byte message
        // throw, whether initialize or crypt detects it.
        assertThrows(StreamCipherException.class, () -> crypt(new byte[32], new byte[12], 0xFFFFFFFFL, new byte[1], 1));
    }
}
