package CyveVio;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;

/**
 * A text buffer that can also hold bytes, one char per byte. The toolkit's files call some jobs by
 * two names: getValue and getText read, setValue and set write, append and appendText append.
 */
public class HeaderValue {
    private final StringBuilder text = new StringBuilder();

    public String getValue() {
        return text.toString();
    }

    public String getText() {
        return getValue();
    }

    /**
     * Replaces the content; null leaves it empty.
     */
    public void setValue(String value) {
        text.setLength(0);
        append(value);
    }

    public void set(String value) {
        setValue(value);
    }

    public void append(String s) {
        if (s != null) {
            text.append(s);
        }
    }

    public void appendText(String s) {
        append(s);
    }

    /**
     * Appends each byte as the char of the same value (ISO-8859-1).
     */
    public void appendBytes(byte[] bytes) {
        text.append(new String(bytes, StandardCharsets.ISO_8859_1));
    }

    /**
     * Replaces the held Base64 text with the bytes it encodes. Text that is not Base64 fails with
     * PkcsException.
     */
    public void decode() {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text.toString());
        } catch (IllegalArgumentException e) {
            throw new PkcsException(e);
        }
        text.setLength(0);
        appendBytes(bytes);
    }

    /**
     * Replaces the content with String.format's result.
     */
    public void format(String fmt, Object... args) {
        text.setLength(0);
        appendFormat(fmt, args);
    }

    public void appendFormat(String fmt, Object... args) {
        text.append(String.format(Locale.ROOT, fmt, args));
    }

    /**
     * Appends len bytes from off as upper-case hex digits.
     */
    public void appendHex(byte[] b, int off, int len) {
        text.append(HexFormat.of().withUpperCase().formatHex(b, off, off + len));
    }

    public int length() {
        return text.length();
    }

    public boolean endsWith(String suffix) {
        return suffix != null && text.length() >= suffix.length()
                && text.substring(text.length() - suffix.length()).equals(suffix);
    }

    /**
     * True when the held text equals s.
     */
    public boolean valueEquals(String s) {
        return s != null && text.toString().equals(s);
    }

    public boolean startsWith(String prefix) {
        return prefix != null && text.length() >= prefix.length() && text.substring(0, prefix.length()).equals(prefix);
    }

    /**
     * Removes the first n characters, or all when fewer are held.
     */
    public void skipChars(int n) {
        text.delete(0, Math.min(n, text.length()));
    }

    /**
     * True when s occurs in the held text.
     */
    public boolean existsIn(String s) {
        return s != null && text.indexOf(s) >= 0;
    }

    public void clear() {
        text.setLength(0);
    }
}
