package CyveVio;

/**
 * A summary of one certificate: who it names and who issued it.
 */
class CertificateInfo {
    public final CertificateEntry certificate;
    public final String subject;
    public final String issuer;

    CertificateInfo(CertificateEntry entry) {
        this.certificate = entry;
        this.subject = entry.certificate.getSubjectX500Principal().getName();
        this.issuer = entry.certificate.getIssuerX500Principal().getName();
    }
}
