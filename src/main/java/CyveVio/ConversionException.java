package CyveVio;

/**
 * Thrown when a setting's text cannot be converted to the type it is read as.
 */
public class ConversionException extends RuntimeException {
    public ConversionException(String message) {
        super(message);
    }
}
