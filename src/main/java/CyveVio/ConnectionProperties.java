package CyveVio;

/**
 * Named settings read by name.
 */
public interface ConnectionProperties {
    String get(String name);
}
