/*
 * Parses a PKCS#7 blob that must hold SignedData, otherwise it throws PkcsException 0x10F. The
 * parsed certificates are appended to the vector and sorted with CertificateUtil, and the raw blob
 * is kept as content. The first certificate after sorting becomes signer, or null when there is
 * none.
 */
package CyveVio;

import java.util.Vector;

class Pkcs7Certificates {
    public Vector certificates = new Vector();
    public byte[] content = Defaults.EMPTY_BYTES;
    public CertificateInfo signer = null;

    public void parse(byte[] data) {
        Pkcs7Parser pkcs7 = new Pkcs7Parser();
        pkcs7.parse(data);
        if (!(pkcs7.contentInfo.content instanceof SignedData)) {
            throw new PkcsException(0x10F, "Blob is not a correct PKCS7 structure.");
        }
        SignedData signedData = (SignedData) pkcs7.contentInfo.content;
        // The vector is not cleared first, so a second parse adds to the earlier certificates.
        for (int i = 0; i < signedData.certificates.size(); i++) {
            this.certificates.add(signedData.certificates.get(i));
        }
        CertificateUtil.sort(this.certificates);
        this.content = data;
        this.signer = this.certificates.size() == 0 ? null : new CertificateInfo((CertificateEntry) this.certificates.get(0));
    }
}
