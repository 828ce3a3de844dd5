package CyveVio;

import java.util.List;

/**
 * A table, view or synonym. The properties are name and value pairs: IsUpdateable, and for
 * synonyms ORCLRefName and ORCLRefOwner, the object the synonym stands for.
 */
public class TableInfo extends ProcedureInfo {
    /**
     * @param type TABLE, VIEW or SYNONYM
     * @param logicalName another name for the object; empty when it has none
     * @param system true for an object of the server's own
     */
    public TableInfo(String catalog, String schema, String name, String type, String logicalName, String description,
            boolean system, List<String> props) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.description = description;
        this.props = props;
    }
}
