package CyveVio;

import javax.net.ssl.SSLContext;

/**
 * Base of the components that open TLS connections: the TLS settings built for them and the client
 * component those settings were applied to.
 */
abstract class SecureComponentBase {
    protected SSLContext sslSettings;
    protected Object component;
}
