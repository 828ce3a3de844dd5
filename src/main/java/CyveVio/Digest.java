package CyveVio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest over the JDK's MessageDigest; "SHA1" and "MD5" name the algorithms.
 */
class Digest
{
  private MessageDigest md;

  public void init(String algorithm) throws DigestException
  {
    try {
      this.md = MessageDigest.getInstance(algorithm);
    }
    catch (NoSuchAlgorithmException ex) {
      throw new DigestException("Unknown digest algorithm: " + algorithm + ".", ex);
    }
  }

  /**
   * last marks the final piece of the input; MessageDigest needs no such mark.
   */
  public void update(byte[] b, int off, int len, boolean last)
  {
    this.md.update(b, off, len);
  }

  /**
   * Finishes the digest and resets it for new input.
   */
  public byte[] digest()
  {
    return this.md.digest();
  }
}
