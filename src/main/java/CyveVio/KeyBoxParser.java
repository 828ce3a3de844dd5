/*
 * Parses a keybox blob: a fixed first-blob header, then key blobs read back to back until the byte
 * array ends. One cursor, offset, moves through blob, and every read checks bounds first, throwing
 * PkcsException 147 on short or inconsistent data. Most of each key blob's metadata is read for
 * logging and layout checks. Its checksum is verified, and only OpenPGP-type key data is handed to
 * PacketParser, which appends parsed keys to the shared keys vector. parse clears that vector, so
 * getKeys reflects the last call.
 */
package CyveVio;

import java.util.Vector;

class KeyBoxParser extends ParserBase
{
  private Vector keys = new Vector();
  private long createdAt;
  private long lastMaintenanceRun;
  private byte[] blob;
  private int offset;
  private int flags;
  private KeyBoxLogger logger;
  public KeyBoxParser()
  {
    this.createdAt = 0L;
    this.lastMaintenanceRun = 0L;
    this.flags = 0;
    this.offset = 0;
    this.logger = null;
  }
  
  public void setLogger(KeyBoxLogger logger)
  {
    this.logger = logger;
  }
  
  public Vector getKeys() {
    return this.keys;
  }
  
  public void parse(byte[] blob)
  {
    BinaryBuffer buffer = new BinaryBuffer();
    this.blob = blob;
    this.offset = 0;
    this.keys.clear();
    // The header reads take a fixed 32 bytes; this declared length is only logged and is never
    // used to position the next blob.
    int blobLength = readInt();
    
    if (readRawByte() != 1) {
      throw new PkcsException(147, KeyBoxUtil.errorMessage(147));
    }
    
    readRawByte();
    this.flags = readShort();
    readInto(4, buffer);
    
    if (!buffer.startsWith("KBXf")) {
      throw new PkcsException(147, KeyBoxUtil.errorMessage(147));
    }
    readInt();
    this.createdAt = readInt();
    this.lastMaintenanceRun = readInt();
    readInt();
    readInt();
    if (isVerbose()) {
      HeaderValue sb = new HeaderValue();
      sb.format("Found First blob. Length: %d, Flags: %d, Created at: %d, Last maintenance run: %d", blobLength, this.flags, this.createdAt, this.lastMaintenanceRun);
      logMessage(sb.getText());
    }
    // Each parseKeyBlob call either advances offset by at least its 20 header bytes or throws, so
    // the loop ends.
    while (this.offset < this.blob.length) {
      parseKeyBlob();
    }
  }
  
  public static boolean hasPubring(String publicKeyRing) {
    // For a directory, the file pubring.kbx inside it must exist; otherwise the check is left to
    // HeaderValue.existsIn.
    if (KeyBoxUtil.isDirectory(publicKeyRing)) {
      HeaderValue pubringPath = new HeaderValue();
      KeyBoxUtil.resolve(publicKeyRing, "pubring.kbx", pubringPath);
      return KeyBoxUtil.fileExists(pubringPath.getText());
    }
    HeaderValue path = new HeaderValue();
    path.set(publicKeyRing);
    return path.existsIn("pubring.kbx");
  }
  
  private void parseKeyBlob() {
    // The key id, user id and data offsets, and the checksum range, are all measured from this
    // start.
    int start = this.offset;
    int blobLength = readInt();
    byte keyType = readRawByte();
    byte keyVersion = readRawByte();
    int blobFlags = readShort();
    int dataOffset = readInt();
    int keyDataLength = readInt();
    int keyCount = readShort();
    int keyInfoLength = readShort();
    boolean verbose = isVerbose();
    BinaryBuffer fingerprint = new BinaryBuffer();
    BinaryBuffer keyId = new BinaryBuffer();
    HeaderValue sb = new HeaderValue();
    Vector entries = new Vector();
    if (verbose) {
      sb.appendFormat("Found key blob. Length: %d, Type: %s, Version: %d, Blob-Flags: %d, ", blobLength, getKeyTypeName(keyType), keyVersion, blobFlags);
      sb.appendFormat("Data-Offset: %d, Data-Length: %d, Key-Count: %d, Key-Info-Length: %d.\r\n", dataOffset, keyDataLength, keyCount, keyInfoLength);
    }
    for (int i = 0; i < keyCount; i++) {
      fingerprint.reset();
      keyId.reset();
      // Each key record reads 28 bytes (20+4+2+2) and skips the rest, so a keyInfoLength below 28
      // makes the skip negative and ensureAvailable throws.
      ensureAvailable(keyInfoLength);
      readInto(20, fingerprint);
      int kidOffset = readInt();
      int keyFlags = readShort();
      readShort();
      skip(keyInfoLength - 28);
      keyId.reset();
      keyId.assign(this.blob, start + kidOffset, 8);
      KeyEntry entry = new KeyEntry();
      entry.setData(fingerprint.getBytes(), 20, keyId, keyFlags);
      entries.add(entry);
      if (verbose) {
        sb.appendFormat("\t[%d] Key-Fingerprint: ", i);
        sb.appendHex(fingerprint.getBytes(), 0, 20);
        sb.appendFormat(" Key-Flags: %d, Key-Kid-Offset: %d, Key-Kid: ", keyFlags, kidOffset);
        sb.appendHex(keyId.getBytes(), 0, keyId.length());
        sb.append("\r\n");
      }
    }
    BinaryBuffer serialBuffer = new BinaryBuffer();
    int serialLength = readShort();
    readInto(serialLength, serialBuffer);
    if (verbose) {
      sb.append("Serial-Number: ");
      sb.appendHex(serialBuffer.getBytes(), 0, serialBuffer.length());
      sb.append(", ");
    }
    int numUsers = readShort();
    int numUserInfoLen = readShort();
    if (verbose) {
      sb.appendFormat("Uid-Count: %d, Uid-Info-Length: %d\r\n", numUsers, numUserInfoLen);
    }
    for (int i = 0; i < numUsers; i++) {
      ensureAvailable(numUserInfoLen);
      int uidOffset = readInt();
      int uidLength = readInt();
      int uidFlags = readShort();
      int uidValidity = readByte();
      readByte();
      // Each user id record reads 12 bytes (4+4+2+1+1) before the skip.
      skip(numUserInfoLen - 12);
      // The user id lies in the key data further on, which a truncated buffer may not hold.
      if (start + uidOffset + uidLength > this.blob.length)
        throw new PkcsException(147, KeyBoxUtil.errorMessage(147));
      // keyId is reused as scratch space here and below, so it no longer holds a key id.
      keyId.assign(this.blob, start + uidOffset, uidLength);
      if (verbose) {
        sb.appendFormat("\t[%d] Uid-Offset: %d, Uid-Length: %d, Uid-Flags: %d, Uid-Validity: %d, Uid: %s\r\n", i, uidOffset, uidLength, uidFlags, uidValidity, keyId.toHex());
      }
    }
    int numSig = readShort();
    readShort();
    // Each signature takes 4 bytes here, whatever length was read on the previous line.
    for (int i = 0; i < numSig; i++) {
      readInt();
    }
    // Fixed fields totalling 16 bytes (1+1+2+4+4+4) are read and discarded.
    readByte();
    readByte();
    readShort();
    readInt();
    readInt();
    readInt();
    int reservedLength = readInt();
    keyId.reset();
    readInto(reservedLength, keyId);
    // After all metadata, the cursor must sit exactly on the declared start of the key data; any
    // other position rejects the blob.
    if (start + dataOffset != this.offset) {
      throw new PkcsException(147, KeyBoxUtil.errorMessage(147));
    }
    BinaryBuffer keyData = new BinaryBuffer();
    readInto(keyDataLength, keyData);
    // The bytes between the key data and the trailing 20-byte checksum are skipped; e.g. start 32,
    // blobLength 500 and offset 400 after the key data give remain 112, with the checksum at
    // 512..531.
    int remain = start + blobLength - 20 - this.offset;
    skip(remain);
    keyId.reset();
    readInto(20, keyId);
    if (verbose) {
      sb.append("Checksum: ");
      sb.appendHex(keyId.getBytes(), 0, keyId.length());
      logMessage(sb.getText());
    }
    // This equals the byte count from start to the end of the key data: in the example 500-20-112
    // = 368 = 400-32, so the skipped bytes are not hashed.
    int len = blobLength - 20 - remain;
    if (!verifyChecksum(this.blob, start, len, keyId.getBytes(), keyId.length())) {
      sb.format("Key blob with base offset of %d has invalid checksum.", start);
      logInfo(147, sb.getText());
      // A bad checksum is logged and the blob is skipped; offset is already past it, so parsing
      // continues with the next blob.
      return;
    }
    
    // Blobs of other types are read and checked but add no keys.
    if (keyType == 2) {
      ValidationResult result = new ValidationResult();
      PacketParser.parseInto(keyData.getBytes(), keyData.length(), this.keys, true, result);
      if (result.count() > 0) {
        for (int i = 0; i < result.count(); i++) {
          logInfo(117, result.getError(i));
        }
      }
    }
  }
  
  /**
   * A SHA-1 of the range must match the checksum. Failing that, a checksum whose first four bytes
   * are zero is compared byte by byte from index 4 against an MD5 of the same range, which is 16
   * bytes for a 20-byte checksum.
   */
  private static boolean verifyChecksum(byte[] blob, int offset, int len, byte[] checksum, int checksumLength) {
    byte[] digest = null;
    try {
      Digest sha = new Digest();
      sha.init("SHA1");
      sha.update(blob, offset, len, true);
      digest = sha.digest();
    }
    catch (DigestException ex) {}
    
    if (ByteArrays.areEqual(checksum, digest)) {
      return true;
    }
    if (checksum[0] != 0 || checksum[1] != 0 || checksum[2] != 0 || checksum[3] != 0) {
      return false;
    }
    

    try
    {
      Digest md5 = new Digest();
      md5.init("MD5");
      md5.update(blob, offset, len, true);
      digest = md5.digest();
    }
    catch (DigestException ex) {}
    
    for (int i = 4; i < checksumLength; i++)
      if (checksum[i] != digest[i - 4]) {
        return false;
      }
    return true;
  }
  
  private int readByte()
  {
    return readNumber(1);
  }
  
  private int readShort() {
    return readNumber(2);
  }
  
  private int readInt() {
    return readNumber(4);
  }
  
  private int readNumber(int length) {
    ensureAvailable(length);
    int result = KeyBoxUtil.readUnsigned(this.blob, this.offset, length);
    this.offset += length;
    return result;
  }
  
  /**
   * Returns the byte signed.
   */
  private byte readRawByte() {
    ensureAvailable(1);
    byte result = this.blob[this.offset];
    this.offset += 1;
    return result;
  }
  
  private void skip(int length) {
    ensureAvailable(length);
    this.offset += length;
  }
  
  private void readInto(int length, BinaryBuffer buffer) {
    ensureAvailable(length);
    buffer.append(this.blob, this.offset, length);
    this.offset += length;
  }
  
  private void ensureAvailable(int length) throws PkcsException {
    // Written as a subtraction so that a large length cannot overflow offset + length; negative
    // lengths from corrupt fields are rejected too.
    if (length < 0 || length > this.blob.length - this.offset)
      throw new PkcsException(147, KeyBoxUtil.errorMessage(147));
  }
  
  private String getKeyTypeName(int type) {
    if (type == 2)
      return "OpenPGP";
    if (type == 3)
      return "X509";
    if (type == 1)
      return "FirstBlob";
    return "";
  }
  
  private void logInfo(int code, String message) {
    if (this.logger != null)
      this.logger.log(code, message);
  }
  
  private void logMessage(String message) {
    if (this.logger != null)
      this.logger.message(message);
  }
  
  private boolean isVerbose() {
    // Verbose logging needs a logger with level 2 enabled, and it gates the building of the
    // diagnostic strings.
    return this.logger != null && this.logger.isEnabled(2);
  }
}
