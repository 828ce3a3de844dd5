package CyveVio;

/**
 * The settings of one connection, looked up by name ignoring case.
 */
public interface ConnectionSettings extends ConnectionProperties {
    String getProperty(String name);

    ConnectionLogger getLogger();

    String getCatalogName() throws Exception;

    @Override
    default String get(String name) {
        return getProperty(name);
    }
}
