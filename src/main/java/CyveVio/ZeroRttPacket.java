/*
 * Represents a QUIC 0-RTT packet. encode writes the header and then the payload using the
 * context's write keys, and decode reads them back with the read keys. Both store the number of
 * bytes handled in length.
 */
package CyveVio;

class ZeroRttPacket extends QuicPacket
{
	public ZeroRttPacket()
	{
		headerByte = 0xd0;
	}

	@Override
	public int getType()
	{
		return 0x02;
	}

	@Override
	public void encode(PacketBuffer dest, PacketContext context)
	{
		int start = dest.position();
		writeHeader(dest);
		writePayload(dest, start, context.getWriteKeys());
		length = dest.position() - start;
	}

	@Override
	public void decode(PacketBuffer src, PacketContext context)
	{
		int start = src.position();
		readHeader(src);
		readPayload(src, start, context.getReadKeys());
		length = src.position() - start;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[0-RTT      ] ");
		appendHeader(sb);
		sb.append(", PkNum(" + packetNumber + ")");
		appendFrames(sb);
		return sb.toString();
	}
}
