package CyveVio;

/**
 * An error after which the operation may succeed on a new connection.
 */
public class RetryableException extends Exception {
    public RetryableException(String message) {
        super(message);
    }
}
