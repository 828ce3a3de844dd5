package core;

import CyveVio.RetryableException;

/**
 * The server connection was lost; the provider reconnects and tries again.
 */
public class ConnectionLostException extends RetryableException {
    public ConnectionLostException(String message) {
        super(message);
    }
}
