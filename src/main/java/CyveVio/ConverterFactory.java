package CyveVio;

/**
 * Makes a new StringConverter; each connection configures its own.
 */
public interface ConverterFactory {
    StringConverter createConverter();
}
