package CyveVio;

import java.util.HexFormat;

/**
 * Hex text of bytes.
 */
class Hex {
    /**
     * The bytes as lower-case hex digits, two per byte.
     */
    static String encode(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }
}
