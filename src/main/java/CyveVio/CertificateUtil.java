package CyveVio;

import java.util.Vector;

/**
 * Static helpers for lists of CertificateEntry.
 */
class CertificateUtil {
    /**
     * Puts the certificates in chain order, end entity first, each followed by its issuer while the
     * list holds it. The end entity is the first certificate that issued none of the others.
     * Certificates outside that chain follow it in their former order.
     */
    static void sort(Vector certs) {
        Vector rest = new Vector(certs);
        Vector chain = new Vector();
        CertificateEntry current = null;
        for (Object o : rest) {
            if (!issuesAny((CertificateEntry) o, rest)) {
                current = (CertificateEntry) o;
                break;
            }
        }
        while (current != null) {
            rest.remove(current);
            chain.add(current);
            current = findIssuer(current, rest);
        }
        chain.addAll(rest);
        certs.clear();
        certs.addAll(chain);
    }

    private static boolean issuesAny(CertificateEntry issuer, Vector certs) {
        for (Object o : certs) {
            CertificateEntry c = (CertificateEntry) o;
            if (c != issuer && c.certificate.getIssuerX500Principal().equals(issuer.certificate.getSubjectX500Principal())) {
                return true;
            }
        }
        return false;
    }

    private static CertificateEntry findIssuer(CertificateEntry cert, Vector certs) {
        for (Object o : certs) {
            CertificateEntry c = (CertificateEntry) o;
            if (c.certificate.getSubjectX500Principal().equals(cert.certificate.getIssuerX500Principal())) {
                return c;
            }
        }
        return null;
    }
}
