package CyveVio;

import java.io.File;

/**
 * Static helpers of the keybox reader: error texts, files, and big-endian numbers.
 */
class KeyBoxUtil
{
  static String errorMessage(int code)
  {
    if (code == 147) {
      return "Invalid keybox data.";
    }
    return "Keybox error " + code + ".";
  }

  static boolean isDirectory(String path)
  {
    return path != null && new File(path).isDirectory();
  }

  /**
   * Sets out to the path of name inside dir.
   */
  static void resolve(String dir, String name, HeaderValue out)
  {
    out.set(new File(dir, name).getPath());
  }

  static boolean fileExists(String path)
  {
    return path != null && new File(path).isFile();
  }

  /**
   * Reads len bytes (1, 2 or 4) from off as a big-endian unsigned number; four bytes above
   * 0x7FFFFFFF come back negative.
   */
  static int readUnsigned(byte[] b, int off, int len)
  {
    int result = 0;
    for (int i = 0; i < len; i++) {
      result = (result << 8) | (b[off + i] & 0xFF);
    }
    return result;
  }
}
