package CyveVio;

/**
 * What a command does.
 */
public enum StatementType {
    SELECT,
    CALL
}
