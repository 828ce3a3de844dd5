/*
 * Checks packet protection and encoding for QUIC Initial and 0-RTT packets. Initial keys come from
 * PacketKeys.forInitial with the destination connection ID, and a flag picks the side. 0-RTT
 * packets use a ProtectionKeys object built from a fixed secret and placed in a PacketContext.
 * Each message type is encoded into a PacketBuffer, which fills in the message's length, and is
 * decoded from a new PacketBuffer over the bytes. The last test flips each byte in turn and also
 * cuts off the last byte, to show that decoding rejects any change.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** Initial-token and 0-RTT packets; keys, AEAD and header mask checked against RFC 9001 Appendix A. */
class QuicPacketTest {
    private static final HexFormat HEX = HexFormat.of();
    /**
     * Both sides derive their Initial keys from this destination connection ID.
     */
    private static final byte[] DCID = HEX.parseHex("8394c8f03e515708");

    @Test
    void initialKeysMatchRfc9001() {
        // Passing true gives the client side, and its send key is the key the client seals with.
        PacketKeys client = PacketKeys.forInitial(DCID, true);
        ProtectionKeys keys = client.getSendKey();
        assertEquals("1f369613dd76d5467730efcbe3b1a22d", HEX.formatHex(keys.key));
        assertEquals("fa044b2f42a3fd3b46fb255c", HEX.formatHex(keys.iv));
        assertEquals("9f50449e04a0e810283a1e9933adedd2", HEX.formatHex(keys.headerKey));
        // headerMask takes a 16-byte sample. Only the first five bytes of the mask (ten hex
        // characters) are compared, since they cover the first byte and a packet number of up to
        // four bytes.
        assertEquals("437b9aec36", HEX.formatHex(keys.headerMask(HEX.parseHex("d1b1c98dd7689fb8ec11d242b123dc9b"))).substring(0, 10));
        // A.3: the server's Initial, sealed as packet number 1
        ProtectionKeys server = client.getReceiveKey();
        byte[] sealed = server.seal(1, HEX.parseHex("c1000000010008f067a5502a4262b50040750001"), HEX.parseHex(
                "02000000000600405a020000560303eefce7f7b37ba1d1632e96677825ddf73988cfc79825df566dc5430b9a045a1200"
                + "130100002e00330024001d00209d3c940d89690b84d08a60993c144eca684d1081287c834d5311bcf32bb9da1a002b00020304"));
        assertEquals("5a482cd0991cd25b0aac406a5816b6394100f37a1c69797554780bb38cc5a99f5ede4cf73c3ec2493a1839b3dbcba3f6ea46c5b7684df354"
                + "8e7ddeb9c3bf9c73cc3f3bded74b562bfb19fb84022f8ef4cdd93795d77d06edbb7aaf2f58891850abbdca3d20398c276456cbc42158407dd074ee",
                HEX.formatHex(sealed));
        // The sample starts four bytes after the start of the packet number. With a two-byte
        // packet number ending the header, that is offset 2 of the sealed output.
        assertEquals("2ec0d8356a", HEX.formatHex(server.headerMask(Arrays.copyOfRange(sealed, 2, 18))).substring(0, 10));
    }

    @Test
    void variableLengthIntegersTakeOneTwoFourOrEightBytes() {
        // RFC 9000 A.1 examples, then the largest and smallest value of each size
        String[] wire = {"25", "7bbd", "9d7f3e7d", "c2197c5eff14e88c"};
        long[] values = {37, 15293, 494878333, 151288809941952652L};
        for (int i = 0; i < wire.length; i++) {
            PacketBuffer out = new PacketBuffer();
            out.writeVarInt(values[i]);
            assertEquals(wire[i], HEX.formatHex(out.toByteArray()));
            assertEquals(values[i], new PacketBuffer(HEX.parseHex(wire[i])).readVarInt());
        }
        // Each pair holds the largest value of one size and the smallest of the next. 63 is the
        // last one-byte value, 16383 the last two-byte value, 2^30-1 the last four-byte value and
        // 2^62-1 the largest eight-byte value.
        long[] bounds = {63, 64, 16383, 16384, (1L << 30) - 1, 1L << 30, (1L << 62) - 1};
        int[] sizes = {1, 2, 2, 4, 4, 8, 8};
        for (int i = 0; i < bounds.length; i++) {
            PacketBuffer out = new PacketBuffer();
            out.writeVarInt(bounds[i]);
            // After writing, position equals the number of bytes used.
            assertEquals(sizes[i], out.position(), "size of " + bounds[i]);
            assertEquals(bounds[i], new PacketBuffer(out.toByteArray()).readVarInt());
        }
    }

    private static InitialTokenMessage initialMessage() {
        InitialTokenMessage message = new InitialTokenMessage();
        message.destinationId = DCID;
        // The token shows as hex in the text form, next to packet number 300.
        message.setToken("token".getBytes());
        message.packetNumber = 300;
        return message;
    }

    private static byte[] encode(InitialTokenMessage message) {
        PacketBuffer out = new PacketBuffer();
        // The message is sealed with the client's Initial keys.
        message.encode(out, PacketKeys.forInitial(DCID, true));
        return out.toByteArray();
    }

    private static InitialTokenMessage decodeInitial(byte[] wire, PacketKeys keys) {
        InitialTokenMessage message = new InitialTokenMessage();
        message.decode(new PacketBuffer(wire), keys);
        return message;
    }

    @Test
    void initialTokenMessageRoundTrip() {
        InitialTokenMessage sent = initialMessage();
        byte[] wire = encode(sent);
        // Encoding records the total wire length in the message.
        assertEquals(wire.length, sent.length);
        // The server side's Initial keys can read what the client's keys sealed.
        InitialTokenMessage received = decodeInitial(wire, PacketKeys.forInitial(DCID, false));
        assertEquals("[INITIAL    ] Version(1), DCID(8394c8f03e515708), SCID(), Token(746f6b656e), PkNum(300), Length(39)", sent.toString());
        assertEquals(sent.toString(), received.toString());
    }

    private static PacketContext zeroRttContext(boolean writing) {
        byte[] secret = new byte[32];
        // A fixed 32-byte secret lets the encoder and the decoder build the same keys.
        Arrays.fill(secret, (byte) 7);
        ProtectionKeys keys = new ProtectionKeys(secret);
        // The writing context holds the keys in its first slot, and the reading context holds them
        // in its second.
        return writing ? new PacketContext(keys, null) : new PacketContext(null, keys);
    }

    private static byte[] encode(ZeroRttPacket packet) {
        PacketBuffer out = new PacketBuffer();
        packet.encode(out, zeroRttContext(true));
        return out.toByteArray();
    }

    private static ZeroRttPacket decodeZeroRtt(byte[] wire) {
        ZeroRttPacket packet = new ZeroRttPacket();
        packet.decode(new PacketBuffer(wire), zeroRttContext(false));
        return packet;
    }

    @Test
    void zeroRttPacketRoundTrip() {
        ZeroRttPacket sent = new ZeroRttPacket();
        sent.destinationId = DCID;
        sent.packetNumber = 70000;
        sent.frames = HEX.parseHex("0a0b0c");
        byte[] wire = encode(sent);
        assertEquals(wire.length, sent.length);
        ZeroRttPacket received = decodeZeroRtt(wire);
        // A packet number that needs more than two bytes survives the round trip.
        assertEquals(70000, received.packetNumber);
        assertArrayEquals(sent.frames, received.frames);
        assertEquals(sent.toString(), received.toString());
    }

    @Test
    void zeroRttPacketTextShowsPadding() {
        ZeroRttPacket sent = new ZeroRttPacket();
        sent.packetNumber = 5;
        sent.frames = HEX.parseHex("01");
        // The one-byte frame payload comes back with two zero padding bytes, and the text form
        // shows them.
        assertEquals("[0-RTT      ] Version(1), DCID(), SCID(), Length(28), PkNum(5), Frames(010000)", decodeZeroRtt(encode(sent)).toString());
    }

    private static void assertEveryChangeFails(byte[] wire, Consumer<byte[]> decode) {
        for (int i = 0; i < wire.length; i++) {
            byte[] changed = wire.clone();
            // Flipping the lowest bit of any single byte must make decoding fail, whether the byte
            // is in the header or in the sealed payload.
            changed[i] ^= 1;
            assertThrows(PkcsException.class, () -> decode.accept(changed), "byte " + i);
        }
        // Dropping the last byte must also make decoding fail.
        assertThrows(PkcsException.class, () -> decode.accept(Arrays.copyOf(wire, wire.length - 1)));
    }

    @Test
    void changedOrCutPacketsAndWrongKeysFail() {
        byte[] initial = encode(initialMessage());
        assertEveryChangeFails(initial, wire -> decodeInitial(wire, PacketKeys.forInitial(DCID, false)));
        // The client's own keys cannot open a packet that the client sealed.
        assertThrows(PkcsException.class, () -> decodeInitial(initial, PacketKeys.forInitial(DCID, true)));
        ZeroRttPacket packet = new ZeroRttPacket();
        packet.frames = HEX.parseHex("01");
        byte[] zeroRtt = encode(packet);
        assertEveryChangeFails(zeroRtt, QuicPacketTest::decodeZeroRtt);
        // each refuses the other's packet type
        assertThrows(PkcsException.class, () -> decodeZeroRtt(initial));
        assertThrows(PkcsException.class, () -> decodeInitial(zeroRtt, PacketKeys.forInitial(DCID, false)));
    }
}
