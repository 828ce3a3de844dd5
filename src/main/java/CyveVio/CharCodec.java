package CyveVio;

import java.nio.ByteBuffer;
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

    public byte[] encode(char[] buf, int off, int len) {
        ByteBuffer bytes = charset.encode(CharBuffer.wrap(buf, off, len));
        byte[] result = new byte[bytes.remaining()];
        bytes.get(result);
        return result;
    }

    public String decode(byte[] data) {
        return new String(data, charset);
    }
}
