package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class BitTreeCoderTest {
    /** Reads back what RangeEncoder wrote, with the same adaptive probabilities. */
    static class Decoder {
        final byte[] in;
        int pos;
        int range = -1;
        int code;

        Decoder(byte[] in) {
            this.in = in;
            for (int i = 0; i < 5; i++) {
                code = code << 8 | (in[pos++] & 0xFF);
            }
        }

        int bit(short[] probs, int index) {
            int prob = probs[index];
            int bound = (range >>> 11) * prob;
            int bit;
            if (Integer.compareUnsigned(code, bound) < 0) {
                range = bound;
                probs[index] += (2048 - prob) >>> 5;
                bit = 0;
            } else {
                code -= bound;
                range -= bound;
                probs[index] -= prob >>> 5;
                bit = 1;
            }
            if ((range & 0xFF000000) == 0) {
                range <<= 8;
                code = code << 8 | (in[pos++] & 0xFF);
            }
            return bit;
        }
    }

    @Test
    void encodedSymbolsDecodeBackAndPricesFollowTheProbabilities() throws Exception {
        int[] symbols = new int[300];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = i % 7 == 0 ? i % 16 : 9;
        }
        BitTreeCoder forward = new BitTreeCoder(4);
        BitTreeCoder reverse = new BitTreeCoder(4);
        forward.init();
        reverse.init();
        assertEquals(4 * 16, forward.getPrice(9), "four bits at one half cost four bits");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RangeEncoder encoder = new RangeEncoder(out);
        long price = 0;
        for (int symbol : symbols) {
            price += forward.getPrice(symbol) + reverse.getReversePrice(symbol);
            forward.encode(encoder, symbol);
            reverse.encodeReverse(encoder, symbol);
        }
        encoder.flush();
        // The prices add up to the coded size, give or take the bytes that start and end a stream.
        assertEquals(price / 16.0 / 8, out.size(), 6);
        assertTrue(forward.getPrice(9) < forward.getPrice(6));
        assertTrue(reverse.getReversePrice(9) < reverse.getReversePrice(6));

        short[] forwardProbs = new short[16];
        short[] reverseProbs = new short[16];
        Probabilities.initialize(forwardProbs);
        Probabilities.initialize(reverseProbs);
        Decoder decoder = new Decoder(out.toByteArray());
        for (int symbol : symbols) {
            int node = 1;
            for (int i = 0; i < 4; i++) {
                node = node << 1 | decoder.bit(forwardProbs, node);
            }
            assertEquals(symbol, node - 16);
            node = 1;
            int value = 0;
            for (int i = 0; i < 4; i++) {
                int bit = decoder.bit(reverseProbs, node);
                node = node << 1 | bit;
                value |= bit << i;
            }
            assertEquals(symbol, value);
        }
    }
}
