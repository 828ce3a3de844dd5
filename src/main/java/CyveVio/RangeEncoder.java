package CyveVio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An LZMA-style range encoder. Each bit is coded with an adaptive 11-bit probability that the bit
 * is 0, and the coded bytes are written to a stream; {@link #flush()} writes the last bytes and so
 * ends the stream.
 */
public class RangeEncoder {
    static final int BIT_MODEL_TOTAL_BITS = 11;
    static final int BIT_MODEL_TOTAL = 1 << BIT_MODEL_TOTAL_BITS;
    /** A probability moves 1/32 of its distance towards the bit just seen. */
    static final int MOVE_BITS = 5;
    /** A price is a bit count in units of 1/16 bit. */
    static final int PRICE_SHIFT_BITS = 4;
    private static final int MOVE_REDUCING_BITS = 2;
    private static final int TOP_MASK = 0xFF000000;

    /** The price of a bit whose probability lies in each band of four steps. */
    private static final int[] PRICES = new int[BIT_MODEL_TOTAL >>> MOVE_REDUCING_BITS];

    static {
        for (int i = 0; i < PRICES.length; i++) {
            double probability = ((i << MOVE_REDUCING_BITS) + (1 << (MOVE_REDUCING_BITS - 1))) / (double) BIT_MODEL_TOTAL;
            PRICES[i] = (int) Math.round(-Math.log(probability) / Math.log(2) * (1 << PRICE_SHIFT_BITS));
        }
    }

    private final OutputStream out;
    private long low = 0;
    private int range = 0xFFFFFFFF;
    private int cache = 0;
    private long cacheSize = 1;

    public RangeEncoder(OutputStream out) {
        this.out = out;
    }

    /**
     * Codes one bit with the probability at probs[index] and adapts that probability to it.
     */
    public void encodeBit(short[] probs, int index, int bit) throws IOException {
        int prob = probs[index];
        int bound = (range >>> BIT_MODEL_TOTAL_BITS) * prob;
        if (bit == 0) {
            range = bound;
            probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
        } else {
            low += bound & 0xFFFFFFFFL;
            range -= bound;
            probs[index] = (short) (prob - (prob >>> MOVE_BITS));
        }
        if ((range & TOP_MASK) == 0) {
            range <<= 8;
            shiftLow();
        }
    }

    /**
     * The cost of coding the bit when its probability of being 0 is prob, in 1/16 bits.
     */
    public static int getPrice(int prob, int bit) {
        return PRICES[(bit == 0 ? prob : BIT_MODEL_TOTAL - prob) >>> MOVE_REDUCING_BITS];
    }

    /**
     * Writes the bytes still held back, which ends the coded stream.
     */
    public void flush() throws IOException {
        for (int i = 0; i < 5; i++) {
            shiftLow();
        }
        out.flush();
    }

    /**
     * Moves the top byte of low out. A byte of 0xFF is held back with the one before it until it
     * is known whether a carry still reaches them.
     */
    private void shiftLow() throws IOException {
        int carry = (int) (low >>> 32);
        if (carry != 0 || low < 0xFF000000L) {
            int b = cache;
            do {
                out.write(b + carry);
                b = 0xFF;
            } while (--cacheSize != 0);
            cache = (int) (low >>> 24) & 0xFF;
        }
        cacheSize++;
        low = (low & 0x00FFFFFF) << 8;
    }
}
