package CyveVio;

/**
 * An error of a stream cipher, such as a block counter that overflows.
 */
public class StreamCipherException extends Exception {
    public StreamCipherException(String message) {
        super(message);
    }
}
