/*
 * Wraps the native OcciWrapper bridge behind one connection handle, where -1 means closed. A
 * static table built once maps database type names and native type codes to java.sql.Types codes
 * and back to names. describeQuery uses it to turn raw column metadata into ColumnMetaData, and
 * executeBatch uses toOciType and each value's class to pick a typed setter per parameter. Methods
 * that call ensureOpen need connect or connectWithParams first. executeBatch queues a row with
 * addIteration unless finalBatch is true, when it runs executeIteration instead.
 */
package CyveVio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.RowId;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import belvomex.oracleociops.OcciWrapper;

public class OracleOciClient {

    /**
     * Each value lists a java.sql.Types code first and then the native codes that map to it; the
     * second entry, when present, is also the code whose name namesByCode records. Every native
     * code must be below 256, the length of typeCodeTable, or class initialization fails.
     */
    public static Hashtable<String, int[]> typeInfoByName = new Hashtable<String, int[]>();
  private static Hashtable<Integer,String> namesByCode = new Hashtable<Integer,String>();
  /**
   * Maps a native code to its java.sql.Types code; slots no entry fills keep -99, the same marker
   * typeCodeOf returns for unknown names.
   */
  private static int[] typeCodeTable = new int[256];
  private static long fractionDivisor = 10000000L;
  /**
   * nullMarker is the value normalizeNull turns into 0, and defaultPrecision is the precision
   * given to DECIMAL columns that report none.
   */
  public static int nullMarker = -127, defaultCharWidth = 0x3F, defaultPrecision = 38,
              maxByteValue = 127, unsetIntCode = 0xFFFFFFAC;
  private String clientName;
  /**
   * -1 means no open connection; connect stores the handle from openConnection and close sets it
   * back to -1.
   */
  private int connectionHandle = -1;

  static {
    typeInfoByName.put("CHAR", new int[] { 12, (int)'`' });
    typeInfoByName.put("NCHAR", new int[] { 12, (int)'`', 5 });
    typeInfoByName.put("VARCHAR2", new int[] { 12, 1, (int)'a', (int)'^' });
    typeInfoByName.put("NVARCHAR2", new int[] { 12, 1, 9 });
    typeInfoByName.put("CLOB", new int[] { 2005, (int)'p' });
    typeInfoByName.put("NCLOB", new int[] { 2005, (int)'p' });
    typeInfoByName.put("LONG", new int[] { 12, 8 });
    typeInfoByName.put("XMLTYPE", new int[] { 12, 58 });
    typeInfoByName.put("NUMBER", new int[] { 3, 2, 6, 7 });
    typeInfoByName.put("FLOAT", new int[] { 3, 2 });
    typeInfoByName.put("REAL", new int[] { 6, 2 });
    typeInfoByName.put("DOUBLE PRECISION", new int[] { 8, 2 });
    typeInfoByName.put("INTEGER", new int[] { 3, 2 });
    typeInfoByName.put("BINARY_FLOAT", new int[] { 6, 100, 4, 21, 100});
    typeInfoByName.put("BINARY_DOUBLE", new int[] { 8, 101, 22});
    typeInfoByName.put("DATE", new int[] { 93, 12, (int)'¸' });
    typeInfoByName.put("TIMESTAMP", new int[] { 93, (int)'»' });
    typeInfoByName.put("TIMESTAMP WITH TIME ZONE", new int[] { 93, (int)'¼' });
    typeInfoByName.put("TIMESTAMP WITH LOCAL TIME ZONE", new int[] { 93, (int)'è' });
    typeInfoByName.put("TIME", new int[] { 92, (int)'¹' });
    typeInfoByName.put("TIME WITH TIME ZONE", new int[] { 92, (int)'º' });
    typeInfoByName.put("BFILE", new int[] { 2004, (int)'r' });
    typeInfoByName.put("BLOB", new int[] { 2004, (int)'q' });
    typeInfoByName.put("LONG RAW", new int[] { 2004, 24, 95 });
    typeInfoByName.put("RAW", new int[] { -2, 23, 15 });
    typeInfoByName.put("UROWID", new int[] { -8, (int)'h'});
    typeInfoByName.put("ROWID", new int[] { -8, 11});
    typeInfoByName.put("INTERVAL DAY TO SECOND", new int[] { 12, (int)'¾'});
    typeInfoByName.put("INTERVAL YEAR TO MONTH", new int[] { 12, (int)'½'});
    typeInfoByName.put("INTERVAL DAY", new int[] { 12, (int)'¾'});
    typeInfoByName.put("INTERVAL YEAR", new int[] { 12, (int)'½'});
    typeInfoByName.put("MLSLABEL", new int[] { -2, (int)'i'});
    typeInfoByName.put("REF", new int[] { 2002, (int)'n' });
    typeInfoByName.put("STRUCT", new int[] { 2002, (int)'l' });
    typeInfoByName.put("VARRAY", new int[] { 2002, (int)'z', (int)'{' });
    typeInfoByName.put("BINARY_INTEGER", new int[] { 4, 3 });
    typeInfoByName.put("PLS_INTEGER", new int[] { 4 });
    typeInfoByName.put("BOOLEAN", new int[] { 16, (int)'ü' });
    for(int i = 0; i < typeCodeTable.length; ++i) {
      typeCodeTable[i] = -99;
    }
    // Hashtable iteration order is unspecified, so among entries sharing a second code only the
    // first one visited is recorded, and a later one is skipped whole, its other codes included.
    // CLOB and NCLOB list identical codes, so whichever is visited second adds nothing.
    for(String name: typeInfoByName.keySet()) {
      int[] info = typeInfoByName.get(name);
      int shortCode = info[0];
      // An entry with only a short code, such as PLS_INTEGER, adds no name and no code mapping.
      if(info.length > 1) {
        if(namesByCode.containsKey(info[1])) {
          continue;
        }
        namesByCode.put(info[1], name);
      }
      for(int i = 1; i < info.length; i++) {
        int code = info[i];
        // A slot keeps the first short code written to it; a later entry with a different short
        // code leaves it unchanged.
        if(typeCodeTable[code] == shortCode || typeCodeTable[code] == -99) {
          typeCodeTable[code] = shortCode;
        }
      }
    }
    // Several entries list code 2 with different short codes and names, so the winner would depend
    // on iteration order. This pins it to 3 and NUMBER.
    typeCodeTable[2] = 3;
    namesByCode.put(2, "NUMBER");
  }

    /**
     * Example: -127 becomes 0, and any other value, 5 or 0 included, passes through unchanged.
     */
    public static int normalizeNull(int value) {
        return value == nullMarker ? 0 : value;
  }

    /**
     * Only DECIMAL with length 0 changes: (0, DECIMAL) gives 38, while (0, VARCHAR) and (10,
     * DECIMAL) pass through. describeQuery passes the precision here as dataLength.
     */
    public static int applyDefaultPrecision(int dataLength, int sqlType) {
        return sqlType == Types.DECIMAL && dataLength == 0 ? defaultPrecision : dataLength;
  }

    /**
     * Only integral DECIMALs change, and only when mapNumbers is true: up to 2 digits gives
     * TINYINT, 4 SMALLINT, 9 INTEGER and 18 BIGINT. Precision 19 or more stays DECIMAL, as does
     * any nonzero scale. Example: precision 5 with scale 0 yields INTEGER.
     */
    public static int mapNumberType(int sqlType, int dataLength, int numericScale, boolean mapNumbers) {
    if(mapNumbers && sqlType == Types.DECIMAL && numericScale == 0) {
      if(dataLength <= 2) {
        sqlType = Types.TINYINT;
      } else if(dataLength <= 4) {
        sqlType = Types.SMALLINT;
      } else if(dataLength <= 9) {
        sqlType = Types.INTEGER;
      } else if(dataLength <= 18) {
        sqlType = Types.BIGINT;
      }
    }
    return sqlType;
  }

    /**
     * A zero length is replaced only for CLOB, NCLOB or BLOB, compared without case. For example
     * (0, "blob", 4096) gives 4096, while (0, "RAW", 4096) stays 0.
     */
    public static int applyLobSize(int dataLength, String nativeTypeName, int maxLobSize) {
    int result = dataLength;
    if(result == 0 && (Strings.equalsIgnoreCase(nativeTypeName, "CLOB")
            || Strings.equalsIgnoreCase(nativeTypeName, "NCLOB")
            || Strings.equalsIgnoreCase(nativeTypeName, "BLOB"))) {
      result = maxLobSize;
    }
    return result;
  }

    /**
     * The name is uppercased before lookup, so "number" finds NUMBER and returns its first code;
     * null or an unlisted name gives -99.
     */
    public static int typeCodeOf(String nativeTypeName) {
    int result = -99;
    if(nativeTypeName!= null) {
      nativeTypeName = nativeTypeName.toUpperCase();
      if(typeInfoByName.containsKey(nativeTypeName)) {
        result = typeInfoByName.get(nativeTypeName)[0];
      }
    }
    return result;
  }

  public OracleOciClient(String clientName) {
    this.clientName = clientName;
  }

    private void checkResult(int code, boolean throwWarning) throws Exception {
    OcciWrapper.checkResult(code, throwWarning);
  }

    /**
     * Only a negative handle counts as closed here, while closeIfOpen and closeQuery test for a
     * positive one.
     */
    private void ensureOpen() throws Exception {
    if(connectionHandle < 0) {
      throw new Exception(formatError("Connection to server is not opened"));
    }
  }

    private String formatError(String message) {
    return String.format("Oracle client error [%s]: %s", clientName, message);
  }

    private void ensureNotOpen() throws Exception {
    if(connectionHandle > 0) {
      throw new Exception("Connection to server is already opened");
    }
  }

    /**
     * The length may not exceed the buffer, so a caller can reuse one large buffer and send only
     * its filled part.
     */
    private void streamChunk(int queryHandle, int paramIdx, int paramType, byte[] buffer, int bufferLength) throws Exception {
    if(bufferLength > buffer.length) {
      throw new Exception("Wrong buffer");
    }
    int result = OcciWrapper.streamParameterToLob(connectionHandle, queryHandle, paramIdx, paramType, buffer, bufferLength);
    checkResult(result, false);
  }

    /**
     * Ends the chunks sent by streamChunk for this parameter; both stream helpers call it once,
     * after their last chunk.
     */
    private void finishStream(int queryHandle, int paramIdx) throws Exception {
    int result = OcciWrapper.streamParameterToLobLast(connectionHandle, queryHandle, paramIdx);
    checkResult(result, false);
  }

  /**
   * A non-empty wallet routes connectionSettings through ConnectStringBuilder; otherwise the
   * string goes to openConnection as given. The handle is stored only after checkResult returns,
   * so if that throws, connectionHandle keeps its previous value.
   */
  public void connect(String connectionSettings, String username, String password, String wallet) throws Exception {
    ensureNotOpen();
    if(!Strings.isNullOrEmpty(wallet)) {
      connectionSettings = ConnectStringBuilder.build(connectionSettings, null, null, null, wallet);
    }
    int handle = OcciWrapper.openConnection(connectionSettings, username, password);
    checkResult(handle, true);
    connectionHandle = handle;
  }

  /**
   * Null server, serviceName, username and password become empty strings. Without a wallet the
   * settings read "server[:port]/serviceName", e.g. "h", "9", "r" gives "h:9/r".
   */
  public void connectWithParams(String server, String port, String serviceName,
    String username, String password, String wallet) throws Exception {
    ensureNotOpen();
    if(server == null) {
      server = "";
    }
    if(serviceName == null) {
      serviceName = "";
    }
    if(username == null) {
      username = "";
    }
    if(password == null) {
      password = "";
    }
    String connectionSettings;
    if(!Strings.isNullOrEmpty(wallet)) {
      connectionSettings = ConnectStringBuilder.build(null, server, port, serviceName, wallet);
    } else {
      StringBuilder connectionSettingsBuilder = new StringBuilder(server);
      // A null or empty port adds no colon, e.g. "h", "", "r" gives "h/r".
      if(port != null && port.length() > 0) {
        connectionSettingsBuilder.append(':').append(port);
      }
      connectionSettingsBuilder.append('/').append(serviceName);
      connectionSettings = connectionSettingsBuilder.toString();
    }
    int handle = OcciWrapper.openConnection(connectionSettings, username, password);
    checkResult(handle, true);
    connectionHandle = handle;
  }

  /**
   * The finally block clears the handle even when closeConnection reports an error, so connect can
   * be called again.
   */
  public void close() throws Exception {
    ensureOpen();
    try {
      checkResult(OcciWrapper.closeConnection(connectionHandle), false);
    } finally {
      connectionHandle = -1;
    }
  }

  public void setSessionProperty(int propId, int value) throws Exception {
    int result = OcciWrapper.setIntSessionProperty(connectionHandle, propId, value);
    checkResult(result, false);
  }

  /**
   * Only the low 32 bits of the returned long reach checkResult; the full value goes back to the
   * caller.
   */
  public long executeQuery(String query, boolean autoCommit) throws Exception {
    ensureOpen();
    long result = OcciWrapper.executeQuery(connectionHandle, query, autoCommit);
    checkResult((int)result, true);
    return result;
  }

  public long prepareQuery(String query, boolean autoCommit) throws Exception {
    ensureOpen();
    long result = OcciWrapper.prepareQuery(connectionHandle, query, autoCommit);
    checkResult((int)result, true);
    return result;
  }

    /**
     * Called by executeBatch only when finalBatch is true.
     */
    private int executeIteration(int queryHandle) throws Exception {
    ensureOpen();
    int result = OcciWrapper.executeIteration(connectionHandle, queryHandle);
    checkResult(result, false);
    return result;
  }

  /**
   * Limits go to 1-based parameter numbers, so parameterLimits[0] sets parameter 1, and a limit of
   * zero or less leaves that parameter unset. The returned value is the setMaxIterations result,
   * also when the array is empty.
   */
  public int setBatchLimits(int queryHandle, int[] parameterLimits, int iterationLimit) throws Exception {
    ensureOpen();
    int result = 0;
    for(int parameterNo = 0; parameterNo < parameterLimits.length; parameterNo++) {
      int maxParameterSize = parameterLimits[parameterNo];
      if(maxParameterSize > 0) {
        result = OcciWrapper.setMaxParSize(connectionHandle, queryHandle, parameterNo + 1, maxParameterSize);
        checkResult(result, false);
      }
    }
    result = OcciWrapper.setMaxIterations(connectionHandle, queryHandle, iterationLimit);
    checkResult(result, false);
    return result;
  }

    /**
     * Registers the bound position as an output using the descriptor's type name, its precision
     * plus one, its scale, max size and object type name, with a null object type name sent as "".
     * A CLOB is sent as 112, and other types go through toOciType.
     */
    private void registerOutParameter(ParamDescriptor descriptor, int queryHandle, int sqlType, int paramIndex) throws Exception {
    int result;
    String objectTypeName = descriptor.getAttribute("OBJECT_TYPE_NAME");
    int paramPrecision = descriptor.getPrecision();
    String paramTypeName = descriptor.getTypeName();
    int paramMaxSize = descriptor.getMaxSize();
    int paramScale = descriptor.getScale();
    int oracleType = sqlType == Types.CLOB ? 112 : toOciType(sqlType);
    result = OcciWrapper.registerOutParameter(connectionHandle, queryHandle, paramIndex, oracleType, 1, paramTypeName, paramPrecision + 1, paramScale, paramMaxSize, objectTypeName == null ? "" : objectTypeName);
    checkResult(result, false);
  }

  /**
   * Binds one row. parameterNo is raised before each use, so positions are 1-based, while
   * nativeTypes, when given, overrides each parameter's own type by 0-based position. Output-only
   * parameters are registered with no value bound, certain nulls go through setNull, and
   * everything else goes through a typed setter chosen by the switch. A descriptor is looked up by
   * parameter name and must also match that name without case.
   */
  public int executeBatch(int queryHandle, ParameterBatch batch, StringConverter stringConverter, int[] nativeTypes, boolean finalBatch, int blobChunkSize, Hashtable<String, ParamDescriptor> outParameterDescriptors) throws Exception {
    ensureOpen();
    int result = 0;
    int parameterNo = 0;
    for(BatchParameter parameter: batch) {
      int sqlType = nativeTypes == null ? parameter.getType() : nativeTypes[parameterNo];
      ParamDescriptor paramDescriptor = outParameterDescriptors == null ? null : outParameterDescriptors.get(parameter.getName());
      parameterNo++;
      Object value = parameter.getValue();
      boolean isNull = value == null;
      // Direction 4 is only registered as an output, with no value bound.
      if(paramDescriptor != null && paramDescriptor.getDirection() == DatabaseMetaData.procedureColumnOut
              && Strings.equalsIgnoreCase(paramDescriptor.getName(), parameter.getName())) {
        registerOutParameter(paramDescriptor, queryHandle, sqlType, parameterNo);
      } else if(isNull && (sqlType <= 0 || sqlType >= 2000)){
        result = OcciWrapper.setNull(connectionHandle, queryHandle, parameterNo, toOciType(sqlType));
        checkResult(result, false);
        continue;
      } else {
        // A Clob or Reader is forced to 2004 as well. streamBlob then declines it and streamClob streams it.
        if(value instanceof Clob || value instanceof Blob || value instanceof byte[]
                || value instanceof InputStream || value instanceof Reader) {
          // The value's class wins over the declared type, so a byte[] declared as VARCHAR is
          // still streamed. Because sqlType changes here, the in-out registration below also sees
          // BLOB.
          sqlType = Types.BLOB;
        }
        // Checked after the stream types, so a RowId always takes the setRowid branch of the
        // binary case.
        if(value instanceof RowId) {
          sqlType = Types.BINARY;
        }
        switch(sqlType) {
          case Types.DECIMAL:
          case Types.VARCHAR:
          default:
            // Any type not listed below, DECIMAL and VARCHAR included, is bound as text from
            // stringConverter, with isNull passed along.
            String stringValue = stringConverter.convert(value);
            result = OcciWrapper.setString(connectionHandle, queryHandle, parameterNo, stringValue, isNull);
            break;
          case Types.LONGVARBINARY:
          case Types.BINARY:
          case Types.JAVA_OBJECT:
          case Types.BLOB:
            if(value instanceof RowId) {
              byte[] rowIdValue = ((RowId)value).getBytes();
              // A RowId whose getBytes returns null is bound as a zero-length array.
              if(rowIdValue == null) {
                rowIdValue = new byte[0];
              }
              result = OcciWrapper.setRowid(connectionHandle, queryHandle, parameterNo, rowIdValue, rowIdValue.length);
            } else {
              // streamBlob takes Blob, InputStream and byte[], and a Clob or Reader falls through
              // to streamClob. The streamers check each call themselves, so result is not set from
              // them.
              if(streamBlob(queryHandle, value, parameterNo, 113, blobChunkSize)) {
                break;
              }
              if(streamClob(queryHandle, value, parameterNo, 112, blobChunkSize)) {
                break;
              }
            }
            break;
          case Types.INTEGER:
            // The value must be an Integer here, and a null binds 0 with isNull set; the Float and
            // Double cases below follow the same rule.
            result = OcciWrapper.setInt(connectionHandle, queryHandle, parameterNo, isNull ? 0 : (Integer)value, isNull);
            break;
          case Types.FLOAT:
            result = OcciWrapper.setFloat(connectionHandle, queryHandle, parameterNo, isNull ? 0 : (Float)value, isNull);
            break;
          case Types.DOUBLE:
            result = OcciWrapper.setDouble(connectionHandle, queryHandle, parameterNo, isNull ? 0 : (Double)value, isNull);
            break;
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
            int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0, nanos = 0;
            int tzHours = 0, tzMinutes = 0;
            Object dateTime = value;
            if(!isNull) {
              // A java.util.Date is first wrapped in OracleDateTime, while any other non-null type
              // leaves every field at zero.
              if(dateTime instanceof Date) {
                dateTime = new OracleDateTime((Date)value);
              }
              if(dateTime instanceof OracleDateTime) {
                year = ((OracleDateTime)dateTime).getYear();
                month = ((OracleDateTime)dateTime).getMonth();
                day = ((OracleDateTime)dateTime).getDay();
                hour = ((OracleDateTime)dateTime).getHour();
                minute = ((OracleDateTime)dateTime).getMinute();
                second = ((OracleDateTime)dateTime).getSecond();
                // The fraction below one second is the last seven digits of getTicks times 100,
                // e.g. ticks ending in 1234567 give 123456700 nanos.
                nanos = (int)(((OracleDateTime)dateTime).getTicks() % fractionDivisor) * 100;
                int zoneOffset = ((OracleDateTime)dateTime).getTimezoneOffset();
                // When the value's time falls in daylight time in the JVM default zone, that
                // zone's DST savings are added, converted from milliseconds to seconds.
                final TimeZone timeZone = TimeZone.getDefault();
                if(timeZone.inDaylightTime(((OracleDateTime)dateTime).getTime())) {
                  zoneOffset += timeZone.getDSTSavings() / 1000;
                }
                // Java division truncates toward zero, so both parts keep the offset's sign: 7200
                // gives 2 and 0, and -19800 gives -5 and -30.
                tzHours = zoneOffset / 3600;
                tzMinutes = zoneOffset % 3600 / 60;
              }
            }
            result = OcciWrapper.setTimestamp(connectionHandle, queryHandle, parameterNo, year,
                    month, day, hour, minute, second, nanos, tzHours, tzMinutes, isNull);
            break;
        }
        checkResult(result, false);
        // An in-out parameter is bound as input above and then also registered as output, using
        // sqlType after any class-based change.
        if(paramDescriptor != null && paramDescriptor.getDirection() == DatabaseMetaData.procedureColumnInOut
                && Strings.equalsIgnoreCase(paramDescriptor.getName(), parameter.getName())) {
          registerOutParameter(paramDescriptor, queryHandle, sqlType, parameterNo);
        }
      }
    }
    // Each row but the last is queued by addIteration, and the final call runs executeIteration
    // instead.
    if(finalBatch) {
      result = executeIteration(queryHandle);
    } else {
      result = OcciWrapper.addIteration(connectionHandle, queryHandle);
      checkResult(result, false);
    }
    return result;
  }

    /**
     * An empty stream, whose first read returns 0 or -1, is bound as null instead of streamed.
     * Otherwise each chunk of up to blobChunkSize bytes is sent in turn: 10 bytes with size 4 go
     * as 4, 4 and 2, then finishStream. The stream is read to its end but not closed here.
     */
    private void streamBinary(int queryHandle, InputStream inputStream, 
    		int parameterNo, int oracleType, int blobChunkSize) throws Exception {
    byte[] buffer = new byte[blobChunkSize];
    int bytesRead = inputStream.read(buffer, 0, blobChunkSize);
    if(bytesRead <= 0) {
      int result = OcciWrapper.setNull(connectionHandle, queryHandle, parameterNo, oracleType);
      checkResult(result, false);
    } else {
      while(bytesRead > 0) {
        streamChunk(queryHandle, parameterNo, oracleType, buffer, bytesRead);
        bytesRead = inputStream.read(buffer, 0, blobChunkSize);
      }
      finishStream(queryHandle, parameterNo);
    }
  }

    /**
     * Works like streamBinary for characters. Each chunk is encoded with CharCodec.codec and sent
     * with the number of characters read as its length, which streamChunk requires to be no larger
     * than the encoded array.
     */
    private void streamText(int queryHandle, Reader reader, int parameterNo,
    		int oracleType, int blobChunkSize) throws Exception {
    char[] buffer = new char[blobChunkSize];
    int charsRead = reader.read(buffer, 0, blobChunkSize);
    if(charsRead <= 0) {
      int result = OcciWrapper.setNull(connectionHandle, queryHandle, parameterNo, oracleType);
      checkResult(result, false);
    } else {
      while(charsRead > 0) {
        byte[] content = CharCodec.codec.encode(buffer, 0, charsRead);
        streamChunk(queryHandle, parameterNo, oracleType, content, charsRead);
        charsRead = reader.read(buffer, 0, blobChunkSize);
      }
      finishStream(queryHandle, parameterNo);
    }
  }

    /**
     * Returns true once a Blob, InputStream or byte[] value has been streamed; any other value is
     * left untouched, and false lets executeBatch try streamClob.
     */
    private boolean streamBlob(int queryHandle, Object value, int parameterNo,
    		int oracleType, int blobChunkSize) throws Exception {
    boolean result;
    if(value instanceof Blob) {
      streamBinary(queryHandle, ((Blob)value).getBinaryStream(), parameterNo, oracleType, blobChunkSize);
      result = true;
    } else if(value instanceof InputStream) {
      streamBinary(queryHandle, (InputStream)value, parameterNo, oracleType, blobChunkSize);
      result = true;
    } else if(value instanceof byte[]) {
      InputStream inputStream = new ByteArrayInputStream((byte[])value);
      streamBinary(queryHandle, inputStream, parameterNo, oracleType, blobChunkSize);
      result = true;
    } else {
      result = false;
    }
    return result;
  }

    /**
     * Same contract as streamBlob, for Clob and Reader values.
     */
    private boolean streamClob(int queryHandle, Object value, int parameterNo, int oracleType, int blobChunkSize) throws Exception {
    boolean result;
    if(value instanceof Clob) {
      streamText(queryHandle, ((Clob)value).getCharacterStream(), parameterNo, oracleType, blobChunkSize);
      result = true;
    } else if(value instanceof Reader) {
      streamText(queryHandle, (Reader)value, parameterNo, oracleType, blobChunkSize);
      result = true;
    } else {
      result = false;
    }
    return result;
  }

    /**
     * Returns describeQuery's pair: the ColumnMetaData array and the raw native code of each
     * column.
     */
    public Object[] describeColumns(int handle, int maxLobSize, boolean mapNumbers) throws Exception {
    return describeQuery(handle, maxLobSize, mapNumbers);
  }

    /**
     * The wrapper's result is returned as is, without checkResult.
     */
    public int fetchRows(int queryHandle, Object[][] rows, int desiredRowCount) throws Exception {
    return OcciWrapper.fetchRowsManaged(connectionHandle, queryHandle, rows, desiredRowCount);
  }

    /**
     * Does nothing unless the handle is positive, and reports no result.
     */
    public void closeQuery(int queryHandle) {
    if(connectionHandle > 0) {
      OcciWrapper.closeQuery(connectionHandle, queryHandle);
    }
  }

  /**
   * Calls close only for a positive handle, so it can run on a client that never connected.
   */
  public void closeIfOpen() throws Exception {
    if(connectionHandle > 0) {
      close();
    }
  }

    /**
     * getMetaData fills entries as a flat list: the column count, then twelve values per column in
     * a fixed order. They are name, two skipped values, native code, type name, length, scale,
     * precision, then four flags, each true when its int is nonzero. The index must advance in
     * exactly this order; one step off shifts every later field.
     */
    private Object[] describeQuery(int queryHandle, int maxLobSize, boolean mapNumbers) throws Exception {
    ArrayList entries = new ArrayList();
    checkResult(OcciWrapper.getMetaData(connectionHandle, queryHandle, "", "", entries), false);
    int entryIndex = 0;
    int columnCount = (Integer)entries.get(entryIndex);
    ColumnMetaData[] columns = new ColumnMetaData[columnCount];
    int[] nativeTypes = new int[columnCount];
    for(int i = 0; i < columnCount; i++) {
      entryIndex++;
      String physicalName = (String)entries.get(entryIndex);
      entryIndex++;
      entryIndex++;
      entryIndex++;
      int nativeType = (Integer)entries.get(entryIndex);
      entryIndex++;
      String nativeTypeName = (String)entries.get(entryIndex);
      entryIndex++;
      int dataLength = (Integer)entries.get(entryIndex);
      entryIndex++;
      int numericScale = (Integer)entries.get(entryIndex);
      entryIndex++;
      int precision = (Integer)entries.get(entryIndex);
      // Order matters: sqlType feeds applyDefaultPrecision, and the scale is normalized before
      // mapNumberType tests it for zero. Example: a NUMBER column with precision 0 and scale -127
      // becomes precision 38 and scale 0, and stays DECIMAL since 38 exceeds 18.
      int sqlType = mapTypeCode(nativeType);
      dataLength = applyLobSize(dataLength, nativeTypeName, maxLobSize);
      precision = applyDefaultPrecision(precision, sqlType);
      numericScale = normalizeNull(numericScale);
      sqlType = mapNumberType(sqlType, precision, numericScale, mapNumbers);
      entryIndex++;
      boolean readOnly = (Integer)entries.get(entryIndex) != 0;
      entryIndex++;
      boolean writable = (Integer)entries.get(entryIndex) != 0;
      entryIndex++;
      boolean autoIncrement = (Integer)entries.get(entryIndex) != 0;
      entryIndex++;
      boolean nullable = (Integer)entries.get(entryIndex) != 0;
      // Catalog, schema and table stay empty and the label equals the column name;
      // NATIVE_TYPE_NAME is the only extra field.
      String label = physicalName;
      String catalogName = "";
      String schemaName = "";
      String tableName = "";
      boolean searchable = true;
      boolean currency = false;
      boolean definitelyWritable = false;
      String logicalName = null;
      String description = null;
      ArrayList fields = new ArrayList();
      fields.add("NATIVE_TYPE_NAME");
      fields.add(nativeTypeName(nativeType, nativeTypeName, numericScale));
      nativeTypes[i] = nativeType;
      columns[i] = new ColumnMetaData(i, catalogName, "", schemaName, tableName, physicalName, label, sqlType, 0,
          dataLength, precision, numericScale, nullable, searchable, currency, readOnly, writable, definitelyWritable,
          autoIncrement, logicalName, description, fields);
    }
    return new Object[] { columns, nativeTypes };
  }

  /**
   * Returns the array the wrapper fills; both slots start as 0L.
   */
  public Object[] openLob(int queryHandle, int paramIdx, int row) throws Exception {
    Object[] lobInfo = new Object[] {0L, 0L};
    int result = OcciWrapper.openLob(connectionHandle, queryHandle, paramIdx, lobInfo, row);
    checkResult(result, false);
    return lobInfo;
  }

  public void closeLob(int queryHandle, long lobHandle) throws Exception {
    int result = OcciWrapper.closeLob(connectionHandle, queryHandle, lobHandle);
    checkResult(result, false);
  }

  /**
   * Returns whatever the wrapper placed in its one-element array, cast to byte[].
   */
  public byte[] readLobChunk(int queryHandle, long lobOffset, long lobSize, int
					             chunkSize, int paramIdx, long lobHandle) throws Exception {
    Object[] chunk = new Object[1];
    int result = OcciWrapper.readNextLobChunk(connectionHandle, queryHandle, paramIdx, lobOffset, lobSize,
        chunkSize, chunk, lobHandle);
    checkResult(result, false);
    return (byte[])chunk[0];
  }

    /**
     * Codes 110 and 108 keep the reported name as given, without uppercasing. A code in
     * namesByCode takes the table's name with TIMESTAMP widened by the scale, e.g. TIMESTAMP WITH
     * TIME ZONE at scale 6 gives TIMESTAMP(6) WITH TIME ZONE, and other codes use the reported
     * name in upper case. A null reported name always gives null.
     */
    private static String nativeTypeName(int nativeType, String nativeTypeName, int numericScale) {
    String result = nativeTypeName;
    if(nativeType == 110 || nativeType == 108) {
      result = nativeTypeName;
    } else {
      if(nativeTypeName != null) {
        if(namesByCode.containsKey(nativeType)) {
          String baseTypeName = namesByCode.get(nativeType);
          result = baseTypeName.replace("TIMESTAMP", "TIMESTAMP(" + String.valueOf(numericScale) + ")");
        } else {
          nativeTypeName = nativeTypeName.toUpperCase();
          result = nativeTypeName;
        }
      }
    }
    return result;
  }

    /**
     * A code with no entry gives -99, and a code outside 0 to 255 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int mapTypeCode(int ociCode) {
    return typeCodeTable[ociCode];
  }

    /**
     * Any JDBC type not listed, DECIMAL and BLOB included, falls back to 1, the same as VARCHAR.
     */
    public static int toOciType(int jdbcType) {
    switch(jdbcType) {
      case Types.ROWID:
        return 104;
      case Types.BIGINT:
        return 8;
      case Types.INTEGER:
        return 3;
      case Types.FLOAT:
        return 4;
      case Types.DOUBLE:
        return 22;
      case Types.VARCHAR:
        return 1;
      case Types.TIMESTAMP:
          return 12;
        case Types.OTHER:
        case Types.STRUCT:
        case Types.ARRAY:
        case Types.REF:
            return 108;
    }
    return 1;
  }
}
