package CyveVio;

import java.util.Arrays;

/**
 * A QUIC long-header packet with a protected payload (RFC 9001 §5): after the header come the Length, the packet
 * number and the frames, which AES-GCM encrypts with the header as associated data; header protection then masks
 * the packet-number length bits and the packet number.
 */
abstract class QuicPacket extends LongHeaderPacket
{
	/** The first byte: header form, fixed bit and type bits; the packet-number length is added on writing. */
	int headerByte;
	/** The encoded frames of the payload. */
	byte[] frames = Defaults.EMPTY_BYTES;

	/**
	 * The packet's type code; decoding checks the type bits of headerByte.
	 */
	public abstract int getType();

	public abstract void encode(PacketBuffer dest, PacketContext context);

	public abstract void decode(PacketBuffer src, PacketContext context);

	@Override
	int headerBits()
	{
		return headerByte;
	}

	/**
	 * Writes the Length, the packet number and the encrypted frames, then protects the header begun at start.
	 */
	void writePayload(PacketBuffer dest, int start, ProtectionKeys keys)
	{
		int pnLength = packetNumberLength();
		// PADDING frames (zero bytes) where needed, so that the sample taken 4 bytes after the packet number's start exists
		byte[] plain = Arrays.copyOf(frames, Math.max(frames.length, 4 - pnLength));
		dest.writeVarInt(pnLength + plain.length + ProtectionKeys.TAG_LENGTH);
		int pnOffset = dest.position();
		dest.writeNumber(packetNumber, pnLength);
		dest.writeBytes(keys.seal(packetNumber, Arrays.copyOfRange(dest.array(), start, dest.position()), plain));
		byte[] data = dest.array();
		byte[] mask = keys.headerMask(Arrays.copyOfRange(data, pnOffset + 4, pnOffset + 20));
		data[start] ^= mask[0] & 0x0F;
		for (int i = 0; i < pnLength; i++)
		{
			data[pnOffset + i] ^= mask[1 + i];
		}
	}

	/**
	 * Removes the header protection of the packet begun at start, reads the packet number and decrypts the frames;
	 * a packet that fails gives a PkcsException.
	 */
	void readPayload(PacketBuffer src, int start, ProtectionKeys keys)
	{
		long payloadLength = src.readVarInt();
		int pnOffset = src.position();
		if (payloadLength < 20 || payloadLength > src.remaining())
		{
			throw new PkcsException(0, "Invalid packet length " + payloadLength + ".");
		}
		byte[] data = src.array();
		byte[] mask = keys.headerMask(Arrays.copyOfRange(data, pnOffset + 4, pnOffset + 20));
		data[start] ^= mask[0] & 0x0F;
		int pnLength = (data[start] & 3) + 1;
		for (int i = 0; i < pnLength; i++)
		{
			data[pnOffset + i] ^= mask[1 + i];
		}
		packetNumber = src.readNumber(pnLength);
		byte[] header = Arrays.copyOfRange(data, start, src.position());
		frames = keys.open(packetNumber, header, src.readBytes((int) payloadLength - pnLength));
	}

	void appendHeader(StringBuilder sb)
	{
		appendHeaderInfo(sb);
		appendDetails(sb);
	}

	void appendFrames(StringBuilder sb)
	{
		sb.append(", Frames(").append(Hex.encode(frames)).append(')');
	}
}
