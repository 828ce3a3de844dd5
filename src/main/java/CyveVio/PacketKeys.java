package CyveVio;

import java.util.HexFormat;

/**
 * The keys of one endpoint for the packets of a packet-number space: its own to send, its peer's to receive.
 */
class PacketKeys {
    /** The salt of QUIC version 1 Initial secrets (RFC 9001 §5.2). */
    private static final byte[] INITIAL_SALT = HexFormat.of().parseHex("38762cf7f55934b34d179ae6a4c80cadccbb7f0a");

    private final ProtectionKeys sendKey;
    private final ProtectionKeys receiveKey;

    PacketKeys(ProtectionKeys sendKey, ProtectionKeys receiveKey) {
        this.sendKey = sendKey;
        this.receiveKey = receiveKey;
    }

    /**
     * The Initial keys of the client (or of the server) from the Destination Connection ID of the client's first
     * Initial packet (RFC 9001 §5.2).
     */
    static PacketKeys forInitial(byte[] destinationId, boolean client) {
        byte[] initialSecret = ProtectionKeys.extract(INITIAL_SALT, destinationId);
        ProtectionKeys clientKeys = new ProtectionKeys(ProtectionKeys.expandLabel(initialSecret, "client in", 32));
        ProtectionKeys serverKeys = new ProtectionKeys(ProtectionKeys.expandLabel(initialSecret, "server in", 32));
        return client ? new PacketKeys(clientKeys, serverKeys) : new PacketKeys(serverKeys, clientKeys);
    }

    ProtectionKeys getSendKey() {
        return sendKey;
    }

    ProtectionKeys getReceiveKey() {
        return receiveKey;
    }
}
