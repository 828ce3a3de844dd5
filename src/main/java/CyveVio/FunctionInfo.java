package CyveVio;

/**
 * A stored function, standalone or in a package.
 */
public class FunctionInfo extends ProcedureInfo {
    private final String packageName;

    /**
     * @param packageName the package that holds the function, or null for a standalone one
     */
    public FunctionInfo(String catalog, String schema, String packageName, String name, String description) {
        this.catalog = catalog;
        this.schema = schema;
        this.packageName = packageName;
        this.name = name;
        this.type = "FUNCTION";
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }
}
