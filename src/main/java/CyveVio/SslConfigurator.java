package CyveVio;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the TLS settings of a component from the connection properties.
 */
final class SslConfigurator {
    private SslConfigurator() {
    }

    /**
     * Gives the client the TLS settings built from the properties.
     */
    static void configure(LdapClient client, ConnectionProperties config) throws Exception {
        client.setSslContext(createSettings(config));
    }

    /**
     * SSLCert, when set, holds the server certificates to trust: PEM text, or the path of a PEM or
     * DER file. Without it the JDK's default trust store decides.
     */
    static SSLContext createSettings(ConnectionProperties config) throws Exception {
        String cert = config.get("SSLCert");
        if (Strings.isNullOrEmpty(cert)) {
            return SSLContext.getDefault();
        }
        byte[] data = cert.contains("-----BEGIN") ? cert.getBytes(StandardCharsets.US_ASCII) : Files.readAllBytes(Path.of(cert.trim()));
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        int index = 0;
        for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(data))) {
            trusted.setCertificateEntry("cert" + index++, certificate);
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }
}
