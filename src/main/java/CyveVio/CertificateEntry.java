package CyveVio;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * One X.509 certificate, decoded by the JDK's CertificateFactory.
 */
class CertificateEntry {
    public final X509Certificate certificate;

    /**
     * Decodes one DER certificate; data that is not one fails with PkcsException.
     */
    CertificateEntry(byte[] der) {
        try {
            this.certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (CertificateException e) {
            throw new PkcsException(e);
        }
    }
}
