package CyveVio;

import java.util.Arrays;

/**
 * The bytes of QUIC packets: written into a growing array, or read from given bytes. Numbers are big-endian,
 * lengths are QUIC variable-length integers (RFC 9000 §16), packet numbers are sent truncated (RFC 9000 §17.1).
 */
class PacketBuffer {
    private byte[] data;
    private int limit;
    private int position;

    /**
     * An empty buffer to write packets into.
     */
    PacketBuffer() {
        data = new byte[64];
    }

    /**
     * A buffer that reads the given bytes from the start.
     */
    PacketBuffer(byte[] bytes) {
        data = bytes;
        limit = bytes.length;
    }

    int position() {
        return position;
    }

    int remaining() {
        return limit - position;
    }

    /**
     * The backing array, which packet protection changes in place; a later write may replace it.
     */
    byte[] array() {
        return data;
    }

    byte[] toByteArray() {
        return Arrays.copyOf(data, limit);
    }

    void writeByte(int b) {
        if (position == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[position++] = (byte) b;
        limit = Math.max(limit, position);
    }

    void writeBytes(byte[] bytes) {
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    /**
     * Writes the low count bytes of value.
     */
    void writeNumber(long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            writeByte((int) (value >>> 8 * i));
        }
    }

    void writeVarInt(long value) {
        if (value < 0x40) {
            writeNumber(value, 1);
        } else if (value < 0x4000) {
            writeNumber(value | 0x4000, 2);
        } else if (value < 0x40000000) {
            writeNumber(value | 0x80000000L, 4);
        } else {
            writeNumber(value | 0xC000000000000000L, 8);
        }
    }

    /**
     * Writes the bytes after their count as a variable-length integer.
     */
    void writeLengthPrefixed(byte[] bytes) {
        writeVarInt(bytes.length);
        writeBytes(bytes);
    }

    /**
     * Writes a connection ID after its one-byte length.
     */
    void writeConnectionId(byte[] id) {
        writeByte(id.length);
        writeBytes(id);
    }

    int readByte() {
        if (position >= limit) {
            throw truncated();
        }
        return data[position++] & 0xFF;
    }

    long readNumber(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | readByte();
        }
        return value;
    }

    long readVarInt() {
        int first = readByte();
        int more = (1 << (first >> 6)) - 1;
        return (long) (first & 0x3F) << 8 * more | readNumber(more);
    }

    byte[] readBytes(int count) {
        if (count < 0 || count > remaining()) {
            throw truncated();
        }
        position += count;
        return Arrays.copyOfRange(data, position - count, position);
    }

    byte[] readConnectionId() {
        return readBytes(readByte());
    }

    private static PkcsException truncated() {
        return new PkcsException(0, "The packet is truncated.");
    }

    /**
     * The bytes (1 to 4) that packet number pn takes for a receiver that has acknowledged none (RFC 9000 A.2):
     * enough that it tells pn from every number within twice the unacknowledged range.
     */
    static int packetNumberLength(long pn) {
        int count = 1;
        while (count < 4 && pn + 1 > 1L << 8 * count - 1) {
            count++;
        }
        return count;
    }
}
