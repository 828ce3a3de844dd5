package CyveVio;

import java.util.Arrays;

/**
 * Reads a DER-encoded PKCS#7 ContentInfo (RFC 2315). SignedData content is walked down to its
 * certificates, each handed to CertificateEntry; other content types keep the DER of their content.
 * Data that is not such DER fails with PkcsException 0x10F.
 */
class Pkcs7Parser {
    /** The DER contents of the SignedData OID, 1.2.840.113549.1.7.2. */
    private static final byte[] SIGNED_DATA_OID = { 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x07, 0x02 };

    public ContentInfo contentInfo;

    /**
     * The outer PKCS#7 structure: a SignedData, the content's DER for other types, or null when the
     * content is absent.
     */
    static class ContentInfo {
        public Object content;
    }

    public void parse(byte[] der) {
        int[] info = expect(der, 0, der.length, 0x30);
        int[] type = expect(der, info[1], info[2], 0x06);
        contentInfo = new ContentInfo();
        if (type[2] == info[2]) {
            return;
        }
        int[] explicit = expect(der, type[2], info[2], 0xA0);
        if (Arrays.equals(der, type[1], type[2], SIGNED_DATA_OID, 0, SIGNED_DATA_OID.length)) {
            contentInfo.content = signedData(der, expect(der, explicit[1], explicit[2], 0x30));
        } else {
            contentInfo.content = Arrays.copyOfRange(der, explicit[1], explicit[2]);
        }
    }

    /**
     * SignedData: version, digestAlgorithms, contentInfo, then [0] IMPLICIT certificates when present.
     * Certificate choices other than an X.509 SEQUENCE are skipped.
     */
    private static SignedData signedData(byte[] der, int[] seq) {
        SignedData result = new SignedData();
        int[] version = expect(der, seq[1], seq[2], 0x02);
        int[] digests = expect(der, version[2], seq[2], 0x31);
        int[] content = expect(der, digests[2], seq[2], 0x30);
        if (content[2] < seq[2] && (der[content[2]] & 0xFF) == 0xA0) {
            int[] certs = element(der, content[2], seq[2]);
            for (int pos = certs[1]; pos < certs[2];) {
                int[] cert = element(der, pos, certs[2]);
                if (cert[0] == 0x30) {
                    result.certificates.add(new CertificateEntry(Arrays.copyOfRange(der, pos, cert[2])));
                }
                pos = cert[2];
            }
        }
        return result;
    }

    private static int[] expect(byte[] der, int pos, int end, int tag) {
        int[] e = element(der, pos, end);
        if (e[0] != tag) {
            throw malformed();
        }
        return e;
    }

    /**
     * The element at pos: its tag and the start and end of its contents. Only definite lengths of up
     * to four bytes are read, as DER has them.
     */
    private static int[] element(byte[] der, int pos, int end) {
        if (pos + 2 > end) {
            throw malformed();
        }
        int tag = der[pos] & 0xFF;
        int len = der[pos + 1] & 0xFF;
        pos += 2;
        if (len > 0x80 && len <= 0x84) {
            int n = len - 0x80;
            if (pos + n > end) {
                throw malformed();
            }
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (der[pos++] & 0xFF);
            }
        } else if (len >= 0x80) {
            throw malformed();
        }
        if (len < 0 || len > end - pos) {
            throw malformed();
        }
        return new int[] { tag, pos, pos + len };
    }

    private static PkcsException malformed() {
        return new PkcsException(0x10F, "Malformed PKCS7 data.");
    }
}
