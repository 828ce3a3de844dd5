package CyveVio;

/**
 * An optional feature of a connection, found through ExtendedSettings.getFeature.
 */
public interface ConnectionFeature {
}
