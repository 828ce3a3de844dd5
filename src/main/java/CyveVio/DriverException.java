package CyveVio;

/**
 * A failure of the driver's own components. The title names the kind of failure; the message is
 * for the user.
 */
public class DriverException extends Exception {
    public DriverException(String title, String message) {
        super(message);
    }

    public DriverException(String title, String message, Throwable cause) {
        super(message, cause);
    }
}
