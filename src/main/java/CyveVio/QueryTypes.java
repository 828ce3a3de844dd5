package CyveVio;

/**
 * The kinds of metadata query; each one has its own cached statement in MetaDataHelper, so the
 * values are array indexes.
 */
public final class QueryTypes {
    public static final int SCHEMAS = 0;
    public static final int TABLES = 1;
    public static final int COLUMNS = 2;
    public static final int PRIMARY_KEYS = 3;
    public static final int RELATIONS = 4;
    public static final int PROCEDURES = 5;
    public static final int FUNCTIONS = 6;

    /** The number of kinds. */
    public static final int COUNT = 7;

    private QueryTypes() {
    }
}
