package CyveVio;

/**
 * A failure of the driver's own components, with a short title naming the kind of failure and a
 * message for the user.
 */
public class DriverException extends Exception {
    private final String title;

    public DriverException(String title, String message) {
        super(message);
        this.title = title;
    }

    public DriverException(String title, String message, Throwable cause) {
        super(message, cause);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
