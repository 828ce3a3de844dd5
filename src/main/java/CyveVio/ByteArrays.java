package CyveVio;

import java.util.Arrays;

/**
 * Static helpers for byte arrays.
 */
class ByteArrays
{
  /**
   * Two nulls are equal; a null never equals an array.
   */
  static boolean areEqual(byte[] a, byte[] b)
  {
    return Arrays.equals(a, b);
  }
}
