package CyveVio;

/**
 * The keys that protect an endpoint's packets of one level: the write keys for the packets it sends, the read
 * keys for those it receives.
 */
class PacketContext extends PacketKeys
{
	PacketContext(ProtectionKeys writeKeys, ProtectionKeys readKeys)
	{
		super(writeKeys, readKeys);
	}

	ProtectionKeys getWriteKeys()
	{
		return getSendKey();
	}

	ProtectionKeys getReadKeys()
	{
		return getReceiveKey();
	}
}
