package CyveVio;

/**
 * An error of the toolkit, carrying a numeric code beside its message.
 */
public class PkcsException extends RuntimeException {
    private final int code;

    public PkcsException(int code, String message) {
        super(message);
        this.code = code;
    }

    public PkcsException(Throwable cause) {
        super(Strings.describeError(cause), cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
