/*
 * Exposes a native Oracle OCI wrapper library to Java through static JNI methods, and loads its
 * binaries before first use. Native calls take an int connection handle, and statement calls also
 * take a query handle. When an int result below zero is passed to checkResult, it looks up the
 * message with getError and throws. loadWrapper must succeed before any native method is called.
 * It loads the dependency libraries and then the wrapper, and records success in a static flag so
 * that later calls do nothing.
 */
package belvomex.oracleociops;

import core.ConnectionLostException;
import CyveVio.Strings;

import java.io.File;
import java.util.ArrayList;

public class OcciWrapper {
  /**
   * Loaded in array order from the native folder by prepareBinaries, each one ahead of the wrapper
   * library itself.
   */
  private static final String[] nativeLibraryNames = { "oci", "oraociei", "oraocci21" };

  /**
   * Set only after a successful load and version lookup, so a failed load can be retried by
   * calling loadWrapper again.
   */
  private static boolean wrapperLoaded = false;

  public static native String getError(int code);

  public static native int openConnection(String connectionSettings, String username, String password);

  public static native int closeConnection(int connectionHandle);

  public static native int setIntSessionProperty(int connectionHandle, int propertyId, int value);

  public static native long executeQuery(int connectionHandle, String query, boolean autoCommit);

  public static native long prepareQuery(int connectionHandle, String query, boolean autoCommit);

  public static native int executeIteration(int connectionHandle, int queryHandle);

  public static native int setMaxParSize(int connectionHandle, int queryHandle, int parameterNo, int maxSize);

  public static native int setMaxIterations(int connectionHandle, int queryHandle, int iterationLimit);

  public static native int addIteration(int connectionHandle, int queryHandle);

  public static native int setNull(int connectionHandle, int queryHandle, int parameterNo, int oracleType);

  public static native int registerOutParameter(int connectionHandle, int queryHandle, int parameterNo, int oracleType, int paramInt5, String typeName,
      int precision, int scale, int maxSize, String objectTypeName);

  public static native int setString(int connectionHandle, int queryHandle, int parameterNo, String value, boolean isNull);

  public static native int setInt(int connectionHandle, int queryHandle, int parameterNo, int value, boolean isNull);

  public static native int setFloat(int connectionHandle, int queryHandle, int parameterNo, float value, boolean isNull);

  public static native int setDouble(int connectionHandle, int queryHandle, int parameterNo, double value, boolean isNull);

  public static native int setTimestamp(int connectionHandle, int queryHandle, int parameterNo, int year, int month, int day, int hour,
      int minute, int second, int nanos, int tzHours, int tzMinutes, boolean isNull);

  public static native int setRowid(int connectionHandle, int queryHandle, int parameterNo, byte[] rowId, int length);

  public static native int getMetaData(int connectionHandle, int queryHandle, String paramString1, String paramString2, ArrayList<Object> metaData);

  public static native int fetchRows(int connectionHandle, int queryHandle, Object[][] rows, int maxRows);

  /**
   * Fetches up to maxRows into rows, throws on a negative result and returns any other result as
   * is. It passes bRepeat as false, so connection-loss messages surface as a plain Exception
   * rather than ConnectionLostException.
   */
  public static int fetchRowsManaged(int connectionHandle, int queryHandle, Object[][] rows, int maxRows) throws Exception {
    int result = fetchRows(connectionHandle, queryHandle, rows, maxRows);

    checkResult(result, false);
    return result;
  }

  public static native int getColumnsCount(int connectionHandle, int queryHandle);

  public static native String getColumnName(int connectionHandle, int queryHandle, int column);

  public static native String getColumnSchemaName(int connectionHandle, int queryHandle, int column);

  public static native String getColumnTableName(int connectionHandle, int queryHandle, int column);

  public static native int getColumnType(int connectionHandle, int queryHandle, int column);

  public static native String getColumnTypeName(int connectionHandle, int queryHandle, int column);

  public static native int getColumnSize(int connectionHandle, int queryHandle, int column);

  public static native int getColumnScale(int connectionHandle, int queryHandle, int column);

  public static native int getColumnPrecision(int connectionHandle, int queryHandle, int column);

  public static native int getColumnIsAutoincremented(int connectionHandle, int queryHandle, int column);

  public static native int getColumnIsReadOnly(int connectionHandle, int queryHandle, int column);

  public static native int getColumnIsDbGenerated(int connectionHandle, int queryHandle, int column);

  public static native int getColumnIsNullable(int connectionHandle, int queryHandle, int column);

  public static native int streamParameterToLob(int connectionHandle, int queryHandle, int parameterNo, int oracleType, byte[] buffer, int length);

  public static native int streamParameterToLobLast(int connectionHandle, int queryHandle, int parameterNo);

  public static native int closeQuery(int connectionHandle, int queryHandle);

  public static native int openLob(int connectionHandle, int queryHandle, int position, Object[] lobInfo, int row);

  public static native int closeLob(int connectionHandle, int queryHandle, long lobHandle);

  public static native int readNextLobChunk(int connectionHandle, int queryHandle, int position, long offset, long lobSize, int chunkSize,
      Object[] chunk, long lobHandle);

  /**
   * With no folder, the name goes to System.loadLibrary and the library search path. Otherwise
   * folder must already end with a separator, because it is joined directly to the name and
   * ".dll". Any Throwable, including UnsatisfiedLinkError, is replaced by an Exception that names
   * the file.
   */
  public static void loadNative(String folder, String libraryName) throws Exception {
    try {
      if (Strings.isEmpty(folder)) {
        System.loadLibrary(libraryName);
      } else
        System.load(folder + libraryName + ".dll");
    } catch (Throwable e) {
      throw new Exception("Can't load library: " + (Strings.isEmpty(folder) ? libraryName + ".dll" : folder + libraryName + ".dll"));
    }
  }

  /**
   * With an empty folder, only the wrapper is loaded, from the library search path, and the
   * dependency libraries are skipped.
   */
  public static void prepareBinaries(String nativeFolder) throws Exception {
    String folder = nativeFolder;
    if (Strings.isEmpty(nativeFolder)) {
      loadNative(null, "System.Data.CData.OracleOCIw");
      return;
    }

    // relative folder names are resolved against the current working directory
    if (!new File(folder).isAbsolute()) {
      // A relative name is resolved against the canonical working directory. For example, working
      // directory C:\app and "native" give C:\app\native\ after the separator step below.
      folder = new File(".").getCanonicalPath();
      if (!folder.endsWith("/") && !folder.endsWith("\\"))
        folder = folder + "\\";
      folder = folder + nativeFolder;
    }
    // A trailing separator is required because loadNative appends the library name without adding
    // one.
    if (!folder.endsWith("/") && !folder.endsWith("\\")) {
      folder = folder + "\\";
    }
    // Checked before any load, so a bad path fails with this message instead of a load error for
    // the first library.
    if (!new File(folder).isDirectory()) {
      throw new Exception("The native folder name should point to a valid directory: " + folder);
    }
    for (String lib : nativeLibraryNames)
      loadNative(folder, lib);
    loadNative(folder, "System.Data.CData.OracleOCIw");
  }

  /**
   * Returns the version text from the first successful call and null from every later call. A
   * failure in prepareBinaries propagates and leaves the flag false.
   */
  public static String loadWrapper(String nativeFolder) throws Exception {
    if (wrapperLoaded) {
      return null;
    }
    prepareBinaries(nativeFolder);

    // The string getError returns for code -1 is the value handed back to the caller.
    String version = getError(-1);

    wrapperLoaded = true;
    return version;
  }

  // When bRepeat is set, lost-connection Oracle errors are raised as ConnectionLostException
  public static void checkResult(int code, boolean bRepeat) throws Exception {
    // Zero and positive codes count as success, and only negative codes reach getError.
    if (code < 0) {
      String message = getError(code);

      // The fallback keeps the thrown message non-empty and avoids calling startsWith on null.
      if (message == null || message.length() == 0) {
        message = "Not identified error";
      }

      // Matching is by message prefix only. With bRepeat true, a message starting "ORA-03113"
      // throws ConnectionLostException; the same message with bRepeat false, or any other ORA
      // code, throws a plain Exception.
      if (bRepeat && (message.startsWith("ORA-02396") || message.startsWith("ORA-03114") || message.startsWith("ORA-03113") || message.startsWith("ORA-02399"))) {
        throw new ConnectionLostException(message);
      }
      throw new Exception(message);
    }
  }
}
