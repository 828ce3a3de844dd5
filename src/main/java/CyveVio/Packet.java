package CyveVio;

import java.util.Arrays;

/**
 * A QUIC long-header packet whose contents travel in the clear but are authenticated: after the header and what the
 * packet adds to it, seal writes the packet number and an AES-GCM tag over everything from the packet's start
 * (RFC 9001 §5.3 with nothing to encrypt), and open checks that tag.
 */
abstract class Packet {
    /** The header form and fixed bits of the first byte; the type bits come from getTypeBits. */
    int type;
    /** The bytes the packet took when last encoded or decoded. */
    int length;
    long packetNumber;
    int version = 1;
    byte[] destinationId = Defaults.EMPTY_BYTES;
    byte[] sourceId = Defaults.EMPTY_BYTES;
    private int packetNumberLength;

    /**
     * The two long-header type bits.
     */
    public abstract int getTypeBits();

    public abstract void encode(PacketBuffer buf, PacketKeys ctx);

    public abstract void decode(PacketBuffer buf, PacketKeys ctx);

    /**
     * Writes the first byte with the packet-number length, the version and both connection IDs. No acknowledgement
     * is known here, so the packet number is sent long enough for a receiver that has seen none (RFC 9000 A.2).
     */
    void writeHeader(PacketBuffer buf) {
        packetNumberLength = PacketBuffer.packetNumberLength(packetNumber);
        buf.writeByte(type | getTypeBits() << 4 | packetNumberLength - 1);
        buf.writeNumber(version, 4);
        buf.writeConnectionId(destinationId);
        buf.writeConnectionId(sourceId);
    }

    /**
     * Reads what writeHeader wrote; a first byte of another form or type gives a PkcsException.
     */
    void readHeader(PacketBuffer buf) {
        int first = buf.readByte();
        if ((first & 0xF0) != (type | getTypeBits() << 4)) {
            throw new PkcsException(0, "Unexpected packet type in first byte 0x" + Integer.toHexString(first) + ".");
        }
        packetNumberLength = (first & 3) + 1;
        version = (int) buf.readNumber(4);
        destinationId = buf.readConnectionId();
        sourceId = buf.readConnectionId();
    }

    /**
     * Writes the packet number and the tag that authenticates it with buf from start on.
     */
    void seal(PacketBuffer buf, int start, ProtectionKeys key) {
        buf.writeNumber(packetNumber, packetNumberLength);
        byte[] associated = Arrays.copyOfRange(buf.array(), start, buf.position());
        buf.writeBytes(key.seal(packetNumber, associated, Defaults.EMPTY_BYTES));
    }

    /**
     * Reads the packet number and checks the tag after it; a packet that fails gives a PkcsException.
     */
    void open(PacketBuffer buf, int start, ProtectionKeys key) {
        packetNumber = buf.readNumber(packetNumberLength);
        byte[] associated = Arrays.copyOfRange(buf.array(), start, buf.position());
        key.open(packetNumber, associated, buf.readBytes(ProtectionKeys.TAG_LENGTH));
    }

    void appendHeaderInfo(StringBuilder sb) {
        sb.append("Version(").append(Integer.toHexString(version)).append("), DCID(").append(Hex.encode(destinationId))
                .append("), SCID(").append(Hex.encode(sourceId)).append(')');
    }

    void appendDetails(StringBuilder sb) {
        sb.append(", Length(").append(length).append(')');
    }
}
