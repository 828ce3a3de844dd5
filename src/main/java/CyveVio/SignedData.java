package CyveVio;

import java.util.Vector;

/**
 * The PKCS#7 SignedData content: the certificates it carries, as CertificateEntry, in the order
 * of the bundle.
 */
class SignedData {
    public Vector certificates = new Vector();
}
