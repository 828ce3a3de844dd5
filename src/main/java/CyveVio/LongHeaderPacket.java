package CyveVio;

/**
 * What the QUIC long-header packets share (RFC 9000 §17.2): the first byte with the packet-number length, the
 * version and both connection IDs, and their text.
 */
abstract class LongHeaderPacket {
    /** The bytes the packet took when last encoded or decoded. */
    int length;
    long packetNumber;
    int version = 1;
    byte[] destinationId = Defaults.EMPTY_BYTES;
    byte[] sourceId = Defaults.EMPTY_BYTES;

    /**
     * The header form, fixed and type bits of the first byte, which readHeader checks.
     */
    abstract int headerBits();

    /**
     * No acknowledgement is known here, so packet numbers are sent long enough for a receiver that has seen none
     * (RFC 9000 A.2).
     */
    int packetNumberLength() {
        return PacketBuffer.packetNumberLength(packetNumber);
    }

    /**
     * Writes the first byte with the packet-number length, the version and both connection IDs.
     */
    void writeHeader(PacketBuffer buf) {
        buf.writeByte(headerBits() | packetNumberLength() - 1);
        buf.writeNumber(version, 4);
        buf.writeConnectionId(destinationId);
        buf.writeConnectionId(sourceId);
    }

    /**
     * Reads what writeHeader wrote; a first byte of another form or type gives a PkcsException.
     */
    void readHeader(PacketBuffer buf) {
        int first = buf.readByte();
        if ((first & 0xF0) != headerBits()) {
            throw new PkcsException(0, "Unexpected packet type in first byte 0x" + Integer.toHexString(first) + ".");
        }
        version = (int) buf.readNumber(4);
        destinationId = buf.readConnectionId();
        sourceId = buf.readConnectionId();
    }

    void appendHeaderInfo(StringBuilder sb) {
        sb.append("Version(").append(Integer.toHexString(version)).append("), DCID(").append(Hex.encode(destinationId))
                .append("), SCID(").append(Hex.encode(sourceId)).append(')');
    }

    void appendDetails(StringBuilder sb) {
        sb.append(", Length(").append(length).append(')');
    }
}
