package CyveVio;

/**
 * Settings that also hand out optional features of the connection by their type.
 */
public interface ExtendedSettings extends ConnectionSettings {
    /** The feature of the given type, or null when the connection has none. */
    ConnectionFeature getFeature(Class<?> type);
}
