package CyveVio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns character data into the bytes sent to the native side and back. UTF-16LE gives two bytes
 * a character, so a character count also measures the encoded bytes.
 */
public class CharCodec {
    public static CharCodec codec = new CharCodec(StandardCharsets.UTF_16LE);

    private final Charset charset;

    public CharCodec(Charset charset) {
        this.charset = charset;
    }

    /**
     * UTF-16LE is written unit by unit, so a surrogate pair that a reader splits between two chunks
     * is whole again once the chunks are joined; the charset's encoder would replace each half.
     */
    public byte[] encode(char[] buf, int off, int len) {
        if (charset.equals(StandardCharsets.UTF_16LE)) {
            ByteBuffer units = ByteBuffer.allocate(len * 2).order(ByteOrder.LITTLE_ENDIAN);
            units.asCharBuffer().put(buf, off, len);
            return units.array();
        }
        ByteBuffer bytes = charset.encode(CharBuffer.wrap(buf, off, len));
        byte[] result = new byte[bytes.remaining()];
        bytes.get(result);
        return result;
    }

    public String decode(byte[] data) {
        return new String(data, charset);
    }
}
