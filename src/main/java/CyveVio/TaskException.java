package CyveVio;

/**
 * A task that could not run. The code names the kind of error beside the message.
 */
public class TaskException extends Exception {
    public TaskException(String code, String message, Throwable cause) {
        super(message, cause);
    }
}
