/*
 * Holds the common fields of a metadata row. Subclasses such as ParamDescriptor set the protected
 * fields directly, since there is no constructor or setter, and the getters only return them.
 * ParamDescriptor reads some under other names: getParamType is sqlType, getTypeName is type and
 * getMaxSize is length.
 */
package CyveVio;

import java.util.List;

/**
 * One row of metadata: a routine, a table, a column or a parameter.
 */
public class ProcedureInfo {
    protected String catalog;
    protected String schema;
    protected String name;
    protected String type;
    protected int sqlType;
    protected int length;
    protected int precision;
    protected int scale;
    protected boolean nullable;
    protected String description;
    /**
     * Alternating name and value strings, which ParamDescriptor.getAttribute scans in pairs; an
     * odd last entry is never read.
     */
    protected List<String> props;

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getProps() {
        return props;
    }
}
