package CyveVio;

/**
 * A source of connection property definitions: one flat string table in which every property
 * takes 19 consecutive strings (see PropertyTable for the columns).
 */
interface ConnectionPropertySource {
    String[] getProperties();
}
