package CyveVio;

import java.util.Arrays;

/**
 * One key record of a keybox key blob: fingerprint, key id and key flags.
 */
class KeyEntry
{
  private byte[] fingerprint;
  private byte[] keyId;
  private int flags;

  /**
   * Copies the first fpLen bytes of fingerprint and the bytes of keyId, since the caller reuses
   * both buffers.
   */
  public void setData(byte[] fingerprint, int fpLen, BinaryBuffer keyId, int flags)
  {
    this.fingerprint = Arrays.copyOf(fingerprint, fpLen);
    this.keyId = keyId.getBytes();
    this.flags = flags;
  }
}
