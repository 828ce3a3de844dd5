/*
 * Packet of type 192 carrying one length-prefixed token. encode writes the header and token, then
 * seals the span from the start offset with the send key. decode reads the same layout and opens
 * it with the receive key. Both methods store the number of bytes covered in length.
 */
package CyveVio;

class InitialTokenMessage extends Packet {
    private byte[] token;

    public void setToken(byte[] token) {
        this.token = token;
    }

    public InitialTokenMessage() {
        token = Defaults.DEFAULT_BYTES;
        type = 192;
    }

    @Override
    public int getTypeBits() {
        return 0;
    }

    @Override
    public void encode(PacketBuffer buf, PacketKeys ctx) {
        int offset = buf.position();
        writeHeader(buf);
        buf.writeLengthPrefixed(token);
        seal(buf, offset, ctx.getSendKey());
        length = buf.position() - offset;
    }

    @Override
    public void decode(PacketBuffer buf, PacketKeys ctx) {
        int offset = buf.position();
        readHeader(buf);
        // The varint length read first mirrors writeLengthPrefixed in encode.
        token = buf.readBytes((int) buf.readVarInt());
        open(buf, offset, ctx.getReceiveKey());
        length = buf.position() - offset;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[INITIAL    ] ");
        appendHeaderInfo(sb);
        sb.append(", Token(" + Hex.encode(token) + ")");
        sb.append(", PkNum(" + packetNumber + ")");
        appendDetails(sb);
        return sb.toString();
    }

}
