package CyveVio;

/**
 * A node of a parse tree: a query with the sources under it, or a table reference with its alias,
 * name, schema and catalog.
 */
class RootNode {
    private final ObjectType type;
    private final String alias;
    private final String name;
    private final String schema;
    private final String catalog;
    private final NodeList<RootNode> children = new NodeList<RootNode>();

    /** A table reference; any part may be null. */
    RootNode(String alias, String name, String schema, String catalog) {
        this(ObjectType.SimpleTable, alias, name, schema, catalog);
    }

    /** A query node without a name; its sources are added as children. */
    RootNode(ObjectType type) {
        this(type, null, null, null, null);
    }

    private RootNode(ObjectType type, String alias, String name, String schema, String catalog) {
        this.type = type;
        this.alias = alias;
        this.name = name;
        this.schema = schema;
        this.catalog = catalog;
    }

    String getAlias() {
        return alias;
    }

    String getName() {
        return name;
    }

    String getSchema() {
        return schema;
    }

    String getCatalog() {
        return catalog;
    }

    ObjectType getType() {
        return type;
    }

    NodeList<RootNode> getChildren() {
        return children;
    }

    /** Adds a child and returns this node, so a tree can be built in one expression. */
    RootNode add(RootNode child) {
        children.add(child);
        return this;
    }
}
