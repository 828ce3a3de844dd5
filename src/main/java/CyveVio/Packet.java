package CyveVio;

import java.util.Arrays;

/**
 * A QUIC long-header packet whose contents travel in the clear but are authenticated: after the header and what the
 * packet adds to it, seal writes the packet number and an AES-GCM tag over everything from the packet's start
 * (RFC 9001 §5.3 with nothing to encrypt), and open checks that tag.
 */
abstract class Packet extends LongHeaderPacket {
    /** The header form and fixed bits of the first byte; the type bits come from getTypeBits. */
    int type;

    /**
     * The two long-header type bits.
     */
    public abstract int getTypeBits();

    public abstract void encode(PacketBuffer buf, PacketKeys ctx);

    public abstract void decode(PacketBuffer buf, PacketKeys ctx);

    @Override
    int headerBits() {
        return type | getTypeBits() << 4;
    }

    /**
     * Writes the packet number and the tag that authenticates it with buf from start on.
     */
    void seal(PacketBuffer buf, int start, ProtectionKeys key) {
        buf.writeNumber(packetNumber, packetNumberLength());
        byte[] associated = Arrays.copyOfRange(buf.array(), start, buf.position());
        buf.writeBytes(key.seal(packetNumber, associated, Defaults.EMPTY_BYTES));
    }

    /**
     * Reads the packet number, whose length the first byte at start gives, and checks the tag after it; a packet
     * that fails gives a PkcsException.
     */
    void open(PacketBuffer buf, int start, ProtectionKeys key) {
        packetNumber = buf.readNumber((buf.array()[start] & 3) + 1);
        byte[] associated = Arrays.copyOfRange(buf.array(), start, buf.position());
        key.open(packetNumber, associated, buf.readBytes(ProtectionKeys.TAG_LENGTH));
    }
}
