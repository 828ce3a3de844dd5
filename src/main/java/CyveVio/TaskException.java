package CyveVio;

/**
 * A task that could not run, with an error code beside its message.
 */
public class TaskException extends Exception {
    private final String code;

    public TaskException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
