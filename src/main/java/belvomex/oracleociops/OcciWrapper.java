package belvomex.oracleociops;

import core.ConnectionLostException;
import CyveVio.Strings;

import java.io.File;
import java.util.ArrayList;

public class OcciWrapper {
  /**
   * Loaded in this order, only when a native folder is given, and always before the wrapper
   * library.
   */
  private static final String[] nativeLibraryNames = { "oci", "oraociei", "oraocci21" };

  /**
   * Set only after every library loads and getError(-1) returns; a failed load leaves it false, so
   * the next loadWrapper call tries again.
   */
  private static boolean wrapperLoaded = false;

  public static native String getError(int paramInt);

  public static native int openConnection(String paramString1, String paramString2, String paramString3);

  public static native int closeConnection(int paramInt);

  public static native int setIntSessionProperty(int paramInt1, int paramInt2, int paramInt3);

  public static native long executeQuery(int paramInt, String paramString, boolean paramBoolean);

  public static native long prepareQuery(int paramInt, String paramString, boolean paramBoolean);

  public static native int executeIteration(int paramInt1, int paramInt2);

  public static native int setMaxParSize(int paramInt1, int paramInt2, int paramInt3, int paramInt4);

  public static native int setMaxIterations(int paramInt1, int paramInt2, int paramInt3);

  public static native int addIteration(int paramInt1, int paramInt2);

  public static native int setNull(int paramInt1, int paramInt2, int paramInt3, int paramInt4);

  public static native int registerOutParameter(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString1,
      int paramInt6, int paramInt7, int paramInt8, String paramString2);

  public static native int setString(int paramInt1, int paramInt2, int paramInt3, String paramString, boolean isNull);

  public static native int setInt(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean isNull);

  public static native int setFloat(int paramInt1, int paramInt2, int paramInt3, float paramFloat, boolean isNull);

  public static native int setDouble(int paramInt1, int paramInt2, int paramInt3, double paramDouble, boolean isNull);

  public static native int setTimestamp(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7,
      int paramInt8, int paramInt9, int paramInt10, int paramInt11, int paramInt12, boolean isNull);

  public static native int setRowid(int paramInt1, int paramInt2, int paramInt3, byte[] paramArrayOfByte, int paramInt4);

  public static native int getMetaData(int paramInt1, int paramInt2, String paramString1, String paramString2, ArrayList<Object> paramArrayList);

  public static native int fetchRows(int paramInt1, int paramInt2, Object[][] paramArrayOfObject, int paramInt3);

  public static int fetchRowsManaged(int paramInt1, int paramInt2, Object[][] paramArrayOfObject, int paramInt3) throws Exception {
    // Negative results throw; bRepeat is false, so lost-connection errors arrive as a plain
    // Exception.
    int i = fetchRows(paramInt1, paramInt2, paramArrayOfObject, paramInt3);

    checkResult(i, false);
    return i;
  }

  public static native int getColumnsCount(int paramInt1, int paramInt2);

  public static native String getColumnName(int paramInt1, int paramInt2, int paramInt3);

  public static native String getColumnSchemaName(int paramInt1, int paramInt2, int paramInt3);

  public static native String getColumnTableName(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnType(int paramInt1, int paramInt2, int paramInt3);

  public static native String getColumnTypeName(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnSize(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnScale(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnPrecision(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnIsAutoincremented(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnIsReadOnly(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnIsDbGenerated(int paramInt1, int paramInt2, int paramInt3);

  public static native int getColumnIsNullable(int paramInt1, int paramInt2, int paramInt3);

  public static native int streamParameterToLob(int paramInt1, int paramInt2, int paramInt3, int paramInt4, byte[] paramArrayOfByte, int paramInt5);

  public static native int streamParameterToLobLast(int paramInt1, int paramInt2, int paramInt3);

  public static native int closeQuery(int paramInt1, int paramInt2);

  public static native int openLob(int paramInt1, int paramInt2, int paramInt3, Object[] paramArrayOfObject, int paramInt4);

  public static native int closeLob(int paramInt1, int paramInt2, long paramLong);

  public static native int readNextLobChunk(int paramInt1, int paramInt2, int paramInt3, long paramLong1, long paramLong2, int paramInt4,
      Object[] paramArrayOfObject, long paramLong3);

  /**
   * An empty folder loads by bare name through java.library.path; otherwise the folder must
   * already end with a separator, since folder + name + ".dll" is loaded. Any load failure becomes
   * an Exception naming the file.
   */
  public static void loadNative(String paramString1, String paramString2) throws Exception {
    try {
      if (Strings.isEmpty(paramString1)) {
        System.loadLibrary(paramString2);
      } else
        System.load(paramString1 + paramString2 + ".dll");
    } catch (Throwable localThrowable) {
      throw new Exception("Can't load library: " + (Strings.isEmpty(paramString1) ? paramString2 + ".dll" : paramString1 + paramString2 + ".dll"));
    }
  }

  public static void prepareBinaries(String paramString) throws Exception {
    String str;
    if (Strings.isEmpty(paramString)) {
      // Without a folder only the wrapper is loaded; the libraries in nativeLibraryNames are not.
      loadNative(null, "System.Data.CData.OracleOCIw");
      return;
    }

    // relative folder names are resolved against the current working directory
    if (new File(str = paramString).isAbsolute() ? false : true) {
      // For example, folder "lib" with working directory C:\app becomes C:\app\lib\ after the
      // separator steps below.
      str = new File(".").getCanonicalPath();
      if ((!str.endsWith("/")) && (!str.endsWith("\\")))
        str = str + "\\";
      str = str + paramString;
    }
    // The trailing separator lets loadNative append library names directly.
    if ((!str.endsWith("/")) && (!str.endsWith("\\"))) {
      str = str + "\\";
    }
    // Checked before anything loads, so a bad folder loads nothing.
    if (!new File(str).isDirectory()) {
      throw new Exception("The native folder name should point to a valid directory: " + str);
    }
    for (String lib : nativeLibraryNames)
      loadNative(str, lib);
    loadNative(str, "System.Data.CData.OracleOCIw");
  }

  public static String loadWrapper(String paramString) throws Exception {
    // Repeat calls return null without loading again or calling getError.
    if (wrapperLoaded) {
      return null;
    }
    prepareBinaries(paramString);

    String str = null;

    str = getError(-1);

    wrapperLoaded = true;
    return str;
  }

  // When bRepeat is set, lost-connection Oracle errors are raised as ConnectionLostException
  public static void checkResult(int paramInt, boolean bRepeat) throws Exception {
    String str;
    // Only negative codes are errors; zero and positive values pass through.
    if (paramInt < 0) {
      str = getError(paramInt);

      if ((str == null) || (str.length() == 0)) {
        str = "Not identified error";
      }

      // Matching is by message prefix, so the Oracle code must start the text.
      if (bRepeat && (str.startsWith("ORA-02396") || str.startsWith("ORA-03114") || str.startsWith("ORA-03113") || str.startsWith("ORA-02399"))) {
        throw new ConnectionLostException(str);
      }
      throw new Exception(str);
    }
  }
}
