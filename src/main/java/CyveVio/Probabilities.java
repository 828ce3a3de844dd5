package CyveVio;

import java.util.Arrays;

/**
 * The adaptive bit probabilities of a range coder.
 */
public class Probabilities {
    /**
     * Sets each probability to one half, 1024 of the 2048 steps of {@link RangeEncoder}.
     */
    public static void initialize(short[] probs) {
        Arrays.fill(probs, (short) (RangeEncoder.BIT_MODEL_TOTAL >>> 1));
    }
}
