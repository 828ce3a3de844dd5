package CyveVio;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * A growable byte buffer that a parser refills as it reads.
 */
class BinaryBuffer
{
  private byte[] data = new byte[32];
  private int length;

  public void reset()
  {
    this.length = 0;
  }

  public void append(byte[] b, int off, int len)
  {
    if (this.length + len > this.data.length) {
      this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.length + len));
    }
    System.arraycopy(b, off, this.data, this.length, len);
    this.length += len;
  }

  /**
   * Replaces the content with len bytes of b from off.
   */
  public void assign(byte[] b, int off, int len)
  {
    reset();
    append(b, off, len);
  }

  /**
   * A copy of exactly the bytes held.
   */
  public byte[] getBytes()
  {
    return Arrays.copyOf(this.data, this.length);
  }

  public int length()
  {
    return this.length;
  }

  public boolean startsWith(String ascii)
  {
    byte[] prefix = ascii.getBytes(StandardCharsets.US_ASCII);
    return prefix.length <= this.length && Arrays.equals(this.data, 0, prefix.length, prefix, 0, prefix.length);
  }

  /**
   * The bytes held as upper-case hex digits.
   */
  public String toHex()
  {
    return HexFormat.of().withUpperCase().formatHex(this.data, 0, this.length);
  }
}
