/*
 * Builds a certificates-only SignedData bundle by hand, holding two ECDSA-signed certificates. It
 * checks how Pkcs7Certificates.parse reads the bundle and how it rejects input that is not
 * SignedData. The helpers nest DER elements from the inside out: name and cert build the
 * certificate parts, and bundle wraps two certificates in the SignedData structure.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class Pkcs7CertificatesTest {
    /**
     * These are the object identifier contents for the SignedData and data content types. The der
     * helper adds the tag and length around them.
     */
    static final byte[] SIGNED_DATA = HexFormat.of().parseHex("2A864886F70D010702");
    static final byte[] DATA = HexFormat.of().parseHex("2A864886F70D010701");

    /** One DER element: tag, definite length, then the parts. */
    static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            content.writeBytes(p);
        }
        // A length below 128 takes one byte. A larger length uses the 0x82 form with two length
        // bytes, so the content must stay under 65536 bytes. For 300 bytes of content the header
        // is 0x82, 0x01, 0x2C.
        int n = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    static byte[] name(String cn) {
        // Builds a Name holding one RDN set with one attribute, whose value is a UTF8String.
        return der(0x30, der(0x31, der(0x30, der(0x06, new byte[] { 0x55, 4, 3 }), der(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    /** An X.509 v1 certificate signed with ECDSA/SHA-256. */
    static byte[] cert(int serial, String subject, String issuer, PublicKey key, PrivateKey signer) throws Exception {
        // The same algorithm identifier goes both inside the signed part and next to the
        // signature.
        byte[] alg = der(0x30, der(0x06, HexFormat.of().parseHex("2A8648CE3D040302")));
        byte[] validity = der(0x30, der(0x17, "250101000000Z".getBytes()), der(0x17, "350101000000Z".getBytes()));
        // The serial is written as a single byte, which is enough for the small serials used here.
        byte[] tbs = der(0x30, der(0x02, new byte[] { (byte) serial }), alg, name(issuer), validity, name(subject), key.getEncoded());
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(signer);
        s.update(tbs);
        byte[] sig = s.sign();
        // A BIT STRING starts with the count of unused bits, so a zero byte is placed before the
        // signature.
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return der(0x30, tbs, alg, der(0x03, bits));
    }

    /** A certificates-only SignedData bundle holding the CA before the leaf it issued. */
    static byte[] bundle() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        KeyPair ca = gen.generateKeyPair();
        KeyPair leaf = gen.generateKeyPair();
        // The CA's key signs both the CA's own certificate and the leaf's, so Test CA issues both.
        byte[] caCert = cert(1, "Test CA", "Test CA", ca.getPublic(), ca.getPrivate());
        byte[] leafCert = cert(2, "Leaf", "Test CA", leaf.getPublic(), ca.getPrivate());
        // The SignedData holds version 1, an empty digest set, data content with no payload, the
        // two certificates under tag [0], and an empty signer-info set.
        byte[] signedData = der(0x30, der(0x02, new byte[] { 1 }), der(0x31), der(0x30, der(0x06, DATA)),
                der(0xA0, caCert, leafCert), der(0x31));
        return der(0x30, der(0x06, SIGNED_DATA), der(0xA0, signedData));
    }

    @Test
    void parseTakesCertificatesAndSigner() throws Exception {
        byte[] data = bundle();
        Pkcs7Certificates p7 = new Pkcs7Certificates();
        p7.parse(data);
        assertEquals(2, p7.certificates.size());
        // The leaf is taken as the signer even though it comes second in the bundle.
        assertEquals("CN=Leaf", p7.signer.subject);
        assertEquals("CN=Test CA", p7.signer.issuer);
        // The CA is expected at index 1 of the parsed list, not at index 0, where it sits in the
        // bundle.
        assertEquals("CN=Test CA", ((CertificateEntry) p7.certificates.get(1)).certificate.getSubjectX500Principal().getName());
        // The parser keeps as its content the same array it was given.
        assertSame(data, p7.content);
    }

    @Test
    void dataThatIsNotSignedDataFailsWith10F() throws Exception {
        // This input is a ContentInfo of the data type wrapping an octet string, not SignedData.
        byte[] plain = der(0x30, der(0x06, DATA), der(0xA0, der(0x04, "text".getBytes())));
        // The bundle is well over 200 bytes long, so cutting it there leaves declared lengths that
        // run past the end.
        byte[] truncated = Arrays.copyOf(bundle(), 200);
        for (byte[] bad : new byte[][] { plain, truncated }) {
            PkcsException e = assertThrows(PkcsException.class, () -> new Pkcs7Certificates().parse(bad));
            // Both inputs fail with the same error code.
            assertEquals(0x10F, e.getCode());
        }
    }
}
