/*
 * Builds keybox files byte by byte, one header blob and one key blob holding an RSA key packet and
 * a user id, and runs KeyBoxParser on them. Log keeps verbose messages and error codes apart. A
 * valid file must yield one key and two messages. A bad magic, data offset or blob length must
 * throw code 147, and a bad checksum only drops the blob and logs 147.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyBoxParserTest {
    static final String UID = "Alice <alice@example.org>";
    static final HexFormat HEX = HexFormat.of().withUpperCase();

    /** Collects what the parser reports, verbose. */
    static class Log implements KeyBoxLogger {
        final List<String> messages = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        public void log(int code, String msg) { codes.add(code); }
        public void message(String msg) { messages.add(msg); }
        public boolean isEnabled(int level) { return true; }
    }

    /**
     * A v4 RSA public key packet (time, algorithm 1, MPIs n and e) in the old format with a two-byte
     * length, so its SHA-1 is the key's fingerprint.
     */
    static final byte[] KEY_PACKET = HEX.parseHex("99000E" + "04655DF10001" + "0008B5" + "0011010001");

    /** A keybox: the 32-byte header blob, then one key blob per the keybox blob layout. */
    static byte[] keybox(String magic, int dataOffsetSlip) throws Exception {
        // The key block is the key packet followed by a user id packet: tag byte 0xB4, a one-byte
        // length, then the 25 UTF-8 bytes of UID.
        byte[] uid = UID.getBytes("UTF-8");
        ByteArrayOutputStream keyblock = new ByteArrayOutputStream();
        keyblock.write(KEY_PACKET);
        keyblock.write(0xB4);
        keyblock.write(uid.length);
        keyblock.write(uid);
        byte[] fpr = MessageDigest.getInstance("SHA-1").digest(KEY_PACKET);

        // Fixed fields up to the key block; the user id offset points into the key block.
        int dataOffset = 20 + 28 + 2 + 2 + 2 + 2 + 12 + 2 + 2 + 4 + 1 + 1 + 2 + 16;
        // The fixed fields sum to 96 bytes. The user id starts after the 17-byte key packet and
        // the two header bytes of its own packet: 96 + 17 + 2 = 115.
        int uidOffset = dataOffset + KEY_PACKET.length + 2;
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(blob);
        // The blob length counts the fixed fields, the 44-byte key block and the 20-byte SHA-1
        // trailer: 96 + 44 + 20 = 160.
        o.writeInt(dataOffset + keyblock.size() + 20);
        o.write(2); o.write(1); o.writeShort(0);
        // dataOffsetSlip is added only to the stored offset, so any nonzero value points away from
        // where the key block is written.
        o.writeInt(dataOffset + dataOffsetSlip); o.writeInt(keyblock.size());
        o.writeShort(1); o.writeShort(28);
        o.write(fpr); o.writeInt(20 + 12); o.writeShort(0); o.writeShort(0);
        // A two-byte serial number, 01 then 02, which the log shows as Serial-Number: 0102.
        o.writeShort(2); o.write(1); o.write(2);
        o.writeShort(1); o.writeShort(12);
        o.writeInt(uidOffset); o.writeInt(uid.length); o.writeShort(0); o.write(1); o.write(0);
        o.writeShort(1); o.writeShort(4); o.writeInt(0);
        o.write(0); o.write(0); o.writeShort(0); o.writeInt(0); o.writeInt(0); o.writeInt(0); o.writeInt(0);
        keyblock.writeTo(o);
        // The trailer is the SHA-1 of every blob byte written before it; the checksum test flips
        // its last bit.
        o.write(MessageDigest.getInstance("SHA-1").digest(blob.toByteArray()));

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(file);
        // The header blob is 32 bytes: length, two single bytes, a short, four magic bytes, then
        // five ints. The second and third ints are the times the parser logs.
        h.writeInt(32); h.write(1); h.write(1); h.writeShort(2);
        h.write(magic.getBytes("US-ASCII"));
        h.writeInt(0); h.writeInt(1600000000); h.writeInt(1600000100); h.writeInt(0); h.writeInt(0);
        blob.writeTo(h);
        return file.toByteArray();
    }

    @Test
    void parseReadsKeysAndLogsEachBlob() throws Exception {
        String fpr = HEX.formatHex(MessageDigest.getInstance("SHA-1").digest(KEY_PACKET));
        KeyBoxParser parser = new KeyBoxParser();
        Log log = new Log();
        parser.setLogger(log);
        parser.parse(keybox("KBXf", 0));

        assertEquals(1, parser.getKeys().size());
        PGPPublicKey key = (PGPPublicKey) parser.getKeys().get(0);
        assertEquals(fpr, HEX.formatHex(key.getFingerprint()));
        assertEquals(UID, key.getUserIDs().next());
        assertEquals(2, log.messages.size());
        assertTrue(log.messages.get(0).contains("Created at: 1600000000, Last maintenance run: 1600000100"));
        String blob = log.messages.get(1);
        assertTrue(blob.contains("Key-Fingerprint: " + fpr), blob);
        // The Kid is the last 8 bytes of the 20-byte fingerprint, hex digits 24 to 39.
        assertTrue(blob.contains("Key-Kid: " + fpr.substring(24)), blob);
        assertTrue(blob.contains("Serial-Number: 0102"), blob);
        assertTrue(blob.contains("Uid-Validity: 1, Uid: " + HEX.formatHex(UID.getBytes("UTF-8"))), blob);
        assertTrue(log.codes.isEmpty());
    }

    @Test
    void badKeyboxFailsWith147AndBadChecksumDropsBlob() throws Exception {
        byte[] data = keybox("KBXf", 0);
        // A key blob whose length field is zero would point its checksum back before the blob.
        byte[] zeroLength = data.clone();
        // Bytes 32 to 35 are the key blob's length field, right after the 32-byte header.
        Arrays.fill(zeroLength, 32, 36, (byte) 0);
        for (byte[] bad : new byte[][] { keybox("KBXg", 0), keybox("KBXf", 1), zeroLength }) {
            // The preemptive timeout fails the test after five seconds if a bad file keeps the
            // parser from returning.
            PkcsException e = assertTimeoutPreemptively(Duration.ofSeconds(5),
                    () -> assertThrows(PkcsException.class, () -> new KeyBoxParser().parse(bad)));
            assertEquals(147, e.getCode());
        }
        // Flipping one bit of the trailing checksum must not throw; the blob is skipped and code
        // 147 is logged once.
        data[data.length - 1] ^= 1;
        KeyBoxParser parser = new KeyBoxParser();
        Log log = new Log();
        parser.setLogger(log);
        parser.parse(data);
        assertTrue(parser.getKeys().isEmpty());
        assertEquals(List.of(147), log.codes);
    }

    @Test
    void hasPubringFindsKeyboxInFolder(@TempDir Path dir) throws IOException {
        assertFalse(KeyBoxParser.hasPubring(dir.toString()));
        Files.write(dir.resolve("pubring.kbx"), new byte[0]);
        // An empty pubring.kbx is enough, so only the file's presence in the folder matters.
        assertTrue(KeyBoxParser.hasPubring(dir.toString()));
    }
}
