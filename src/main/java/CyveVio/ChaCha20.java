package CyveVio;

/** Crypts data using the ChaCha20 stream-cipher. */
public class ChaCha20 {
    /**
     * The four fixed ChaCha20 constant words that fill state words 0 to 3.
     */
    private static final int[] sigma = { 0x61707865, 0x3320646e, 0x79622d32, 0x6b206574 };

    /**
     * state holds constants, key, counter and nonce; workingState is scratch space for each block;
     * keyStreamBlock holds the last 64-byte block; blockOffset is the position inside that block.
     */
    private int[] state = new int[16];
    private int[] workingState = new int[16];
    private byte[] keyStreamBlock = new byte[64];
    private int blockOffset = 0;
    private long counter = 0;

    /** Creates a new ChaCha20 instance. */
    public ChaCha20() {
        reset();
    }

    /** Resets the state. */
    public void reset() {
        for (int i = 0; i < 16; i++) {
            workingState[i] = 0;
            state[i] = 0;
        }

        for (int i = 0; i < 64; i++) {
            keyStreamBlock[i] = 0;
        }

        blockOffset = 0;
        counter = 0;
    }

    /**
     * Initializes the instance.
     * 
     * @param key The 256-bit key to use.
     * @param nonce The 96-bit or 64-bit nonce to use.
     * @param counter The counter to use, a 64-bit counter is used if the nonce is 8 bytes, a 32-bit counter (cast as long) if it is 12 bytes.
     */
    public void initialize(byte[] key, byte[] nonce, long counter) {
        // A new key or nonce starts at a block boundary, so the cached block of the old one is
        // not used again.
        setup(state, key, nonce, counter);
        blockOffset = 0;
    }

    /**
     * Crypts the data in place.
     * 
     * @param message The data to crypt.
     * @throws StreamCipherException If the counter overflows.
     */
    public void crypt(byte[] message) throws StreamCipherException {
        // blockOffset carries the position across calls, so the next call continues mid-block.
        // Example: 100 bytes leave offset 36. The next call uses cached bytes 36 to 63 first, and
        // its 29th byte starts a new block.
        xorKeyStream(message, state, workingState, keyStreamBlock, blockOffset);
        blockOffset += message.length;
        blockOffset %= 64;
    }

    /**
     * Crypts the data in place, advancing the key stream.
     * 
     * @param message The data to apply.
     * @throws StreamCipherException If the counter overflows.
     */
    public void update(byte[] message) throws StreamCipherException {
        xorKeyStream(message, state, workingState, keyStreamBlock, blockOffset);
        blockOffset += message.length;
        blockOffset %= 64;
    }

    private static void chachaBlock(int numRounds, int[] input, int[] x, byte[] output) {
        System.arraycopy(input, 0, x, 0, 16);
        // Each pass is a double round of four column and four diagonal quarter-rounds, so 20
        // rounds take 10 passes; numRounds must be even.
        for (int i = numRounds; i > 0; i -= 2) {
            x[0] += x[4];
            x[12] = rotateLeft(x[12] ^ x[0], 16);
            x[8] += x[12];
            x[4] = rotateLeft(x[4] ^ x[8], 12);
            x[0] += x[4];
            x[12] = rotateLeft(x[12] ^ x[0], 8);
            x[8] += x[12];
            x[4] = rotateLeft(x[4] ^ x[8], 7);

            x[1] += x[5];
            x[13] = rotateLeft(x[13] ^ x[1], 16);
            x[9] += x[13];
            x[5] = rotateLeft(x[5] ^ x[9], 12);
            x[1] += x[5];
            x[13] = rotateLeft(x[13] ^ x[1], 8);
            x[9] += x[13];
            x[5] = rotateLeft(x[5] ^ x[9], 7);

            x[2] += x[6];
            x[14] = rotateLeft(x[14] ^ x[2], 16);
            x[10] += x[14];
            x[6] = rotateLeft(x[6] ^ x[10], 12);
            x[2] += x[6];
            x[14] = rotateLeft(x[14] ^ x[2], 8);
            x[10] += x[14];
            x[6] = rotateLeft(x[6] ^ x[10], 7);

            x[3] += x[7];
            x[15] = rotateLeft(x[15] ^ x[3], 16);
            x[11] += x[15];
            x[7] = rotateLeft(x[7] ^ x[11], 12);
            x[3] += x[7];
            x[15] = rotateLeft(x[15] ^ x[3], 8);
            x[11] += x[15];
            x[7] = rotateLeft(x[7] ^ x[11], 7);

            x[0] += x[5];
            x[15] = rotateLeft(x[15] ^ x[0], 16);
            x[10] += x[15];
            x[5] = rotateLeft(x[5] ^ x[10], 12);
            x[0] += x[5];
            x[15] = rotateLeft(x[15] ^ x[0], 8);
            x[10] += x[15];
            x[5] = rotateLeft(x[5] ^ x[10], 7);

            x[1] += x[6];
            x[12] = rotateLeft(x[12] ^ x[1], 16);
            x[11] += x[12];
            x[6] = rotateLeft(x[6] ^ x[11], 12);
            x[1] += x[6];
            x[12] = rotateLeft(x[12] ^ x[1], 8);
            x[11] += x[12];
            x[6] = rotateLeft(x[6] ^ x[11], 7);

            x[2] += x[7];
            x[13] = rotateLeft(x[13] ^ x[2], 16);
            x[8] += x[13];
            x[7] = rotateLeft(x[7] ^ x[8], 12);
            x[2] += x[7];
            x[13] = rotateLeft(x[13] ^ x[2], 8);
            x[8] += x[13];
            x[7] = rotateLeft(x[7] ^ x[8], 7);

            x[3] += x[4];
            x[14] = rotateLeft(x[14] ^ x[3], 16);
            x[9] += x[14];
            x[4] = rotateLeft(x[4] ^ x[9], 12);
            x[3] += x[4];
            x[14] = rotateLeft(x[14] ^ x[3], 8);
            x[9] += x[14];
            x[4] = rotateLeft(x[4] ^ x[9], 7);

        }
        // Adding the input words back in, then writing them little-endian, gives the 64-byte
        // key-stream block.
        for (int i = 0; i < 16; ++i) {
            int sum = x[i] + input[i];
            writeLittleEndian(sum, output, i * 4);
        }
    }

    private static int readLittleEndian(byte[] input, int offset) {
        // The masks strip the sign extension of Java's signed bytes; without them a byte such as
        // (byte)0x80 would set the upper bits.
        return input[offset] & 0xFF
                | (input[offset + 1] << 8) & 0xFF00
                | (input[offset + 2] << 16) & 0xFF0000
                | (input[offset + 3] << 24) & 0xFF000000;
    }

    /**
     * Write 32 bits the little endian way.
     * 
     * @param value The number to write
     * @param output An output byte-stream
     * @param offset The offset into the output array where the value is written.
     */
    public static void writeLittleEndian(int value, byte[] output, int offset) {
        int outputOffset = offset;
        output[outputOffset++] = (byte) value;
        output[outputOffset++] = (byte) (value >>> 8);
        output[outputOffset++] = (byte) (value >>> 16);
        output[outputOffset++] = (byte) (value >>> 24);
    }

    private static int rotateLeft(int value, int distance) {
        // Java uses only the low 5 bits of an int shift count, so -distance acts as 32 - distance
        // for distance from 1 to 31.
        return (value << distance) | (value >>> -distance);
    }

    /**
     * Fills the state with the constants, the key, the counter and the nonce.
     * 
     * @param state The state to fill.
     * @param key The key.
     * @param nonce The nonce.
     * @param counter The counter.
     */
    public static void setup(int[] state, byte[] key, byte[] nonce, long counter) {
        System.arraycopy(sigma, 0, state, 0, 4);
        // The key must be at least 32 bytes; words 4 to 11 are read from bytes 0 to 31.
        state[4] = readLittleEndian(key, 0);
        state[5] = readLittleEndian(key, 4);
        state[6] = readLittleEndian(key, 8);
        state[7] = readLittleEndian(key, 12);
        state[8] = readLittleEndian(key, 16);
        state[9] = readLittleEndian(key, 20);
        state[10] = readLittleEndian(key, 24);
        state[11] = readLittleEndian(key, 28);

        // A 12-byte nonce keeps a 32-bit counter in word 12. For any length other than 12 or 8,
        // words 12 to 15 keep their previous values.
        if (nonce.length == 12) {
            state[12] = (int) counter;
            state[13] = readLittleEndian(nonce, 0);
            state[14] = readLittleEndian(nonce, 4);
            state[15] = readLittleEndian(nonce, 8);
        } else if (nonce.length == 8) {
            // With an 8-byte nonce, the low half of the counter goes into word 12 and the high
            // half into word 13.
            state[12] = (int) counter;
            state[13] = (int) (counter >>> 32);
            state[14] = readLittleEndian(nonce, 0);
            state[15] = readLittleEndian(nonce, 4);
        }
    }

    /**
     * Applies the key-stream to the message in place.
     * 
     * @param message The message to crypt in place.
     * @param state The state of the cipher.
     * @param workingState The working state.
     * @param keyStreamBlock The current key-stream block.
     * @param offset The offset to use in the key stream.
     * @throws StreamCipherException If the counter overflows.
     */
    static void xorKeyStream(byte[] message, int[] state, int[] workingState, byte[] keyStreamBlock, int offset) throws StreamCipherException {
        for (int i = 0; i < message.length; ++i) {
            // A new block is generated only when the position reaches a block boundary, so with a
            // nonzero offset the first bytes come from the cached block.
            int j = (i + offset) % 64;
            if (j == 0) {
                chachaBlock(20, state, workingState, keyStreamBlock);
                // The counter word rises after each block. When it wraps to 0 the call throws, and
                // the bytes before this point have already been changed.
                if (++state[12] == 0) {
                    throw new StreamCipherException("The ChaCha counter overflow.");
                }
            }
            // XOR with the key stream, so the same call both encrypts and decrypts.
            message[i] ^= keyStreamBlock[j];
        }
    }
}
