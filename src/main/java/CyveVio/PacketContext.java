package CyveVio;

/**
 * The keys that protect an endpoint's packets of one level: the write keys for the packets it sends, the read
 * keys for those it receives.
 */
class PacketContext
{
	private final ProtectionKeys writeKeys;
	private final ProtectionKeys readKeys;

	PacketContext(ProtectionKeys writeKeys, ProtectionKeys readKeys)
	{
		this.writeKeys = writeKeys;
		this.readKeys = readKeys;
	}

	ProtectionKeys getWriteKeys()
	{
		return writeKeys;
	}

	ProtectionKeys getReadKeys()
	{
		return readKeys;
	}
}
