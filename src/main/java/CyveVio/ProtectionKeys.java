package CyveVio;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The packet protection keys of one QUIC secret (RFC 9001 §5.1): the AES-128-GCM key and IV and the header
 * protection key, each derived from the secret by HKDF-Expand-Label with HMAC-SHA256.
 */
class ProtectionKeys {
    /** Bytes of the tag that AES-GCM appends. */
    static final int TAG_LENGTH = 16;

    final byte[] key;
    final byte[] iv;
    final byte[] headerKey;

    ProtectionKeys(byte[] secret) {
        key = expandLabel(secret, "quic key", 16);
        iv = expandLabel(secret, "quic iv", 12);
        headerKey = expandLabel(secret, "quic hp", 16);
    }

    /**
     * HKDF-Extract (RFC 5869).
     */
    static byte[] extract(byte[] salt, byte[] inputKey) {
        return hmac(salt, inputKey);
    }

    /**
     * HKDF-Expand-Label of TLS 1.3 (RFC 8446 §7.1) with an empty context.
     */
    static byte[] expandLabel(byte[] secret, String label, int length) {
        byte[] name = ("tls13 " + label).getBytes(StandardCharsets.US_ASCII);
        byte[] info = new byte[4 + name.length];
        info[0] = (byte) (length >> 8);
        info[1] = (byte) length;
        info[2] = (byte) name.length;
        System.arraycopy(name, 0, info, 3, name.length);
        byte[] out = new byte[length];
        byte[] block = new byte[0];
        for (int done = 0, i = 1; done < length; done += block.length, i++) {
            block = hmac(secret, block, info, new byte[] {(byte) i});
            System.arraycopy(block, 0, out, done, Math.min(block.length, length - done));
        }
        return out;
    }

    /**
     * HMAC-SHA256 under key of the parts one after another.
     */
    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new PkcsException(e);
        }
    }

    /**
     * Encrypts plain for packet number pn with header as associated data; the result ends with the tag.
     */
    byte[] seal(long pn, byte[] header, byte[] plain) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, pn, header).doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new PkcsException(e);
        }
    }

    /**
     * Checks the tag that ends sealed and returns the plain text; a packet that fails gives a PkcsException.
     */
    byte[] open(long pn, byte[] header, byte[] sealed) {
        try {
            return cipher(Cipher.DECRYPT_MODE, pn, header).doFinal(sealed);
        } catch (AEADBadTagException e) {
            throw new PkcsException(0, "The packet failed authentication.");
        } catch (GeneralSecurityException e) {
            throw new PkcsException(e);
        }
    }

    /**
     * The nonce is the IV with the packet number XORed into its last bytes (RFC 9001 §5.3).
     */
    private Cipher cipher(int mode, long pn, byte[] header) throws GeneralSecurityException {
        byte[] nonce = iv.clone();
        for (int i = 0; i < 8; i++) {
            nonce[nonce.length - 1 - i] ^= (byte) (pn >>> 8 * i);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH * 8, nonce));
        cipher.updateAAD(header);
        return cipher;
    }

    /**
     * The header protection mask for a 16-byte sample of the protected payload (RFC 9001 §5.4.3).
     */
    byte[] headerMask(byte[] sample) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(headerKey, "AES"));
            return cipher.doFinal(sample);
        } catch (GeneralSecurityException e) {
            throw new PkcsException(e);
        }
    }
}
