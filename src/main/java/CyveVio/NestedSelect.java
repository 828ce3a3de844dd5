package CyveVio;

/**
 * A select that a rewrite builds from another select. It keeps the mock columns: columns that only
 * the rewrite needs, which the final result hides.
 */
class NestedSelect extends SelectQuery {
    /** Whether a nested select takes over the mock columns of the select it is built from. */
    enum Mode { Full, None }

    private SqlList<SqlColumn> mockColumns = new SqlList<SqlColumn>();

    /**
     * @param select the select to build from
     * @param copy true to take copies of its select and FROM lists, so that either select can be
     *        changed alone; false to share them
     * @param mode Full to take over its mock columns when it is a nested select too, None to start
     *        without any
     */
    NestedSelect(SelectQuery select, boolean copy, Mode mode) {
        super(copy ? new SqlList<SqlColumn>(select.getSelectList()) : select.getSelectList(),
                copy ? new SqlList<TableSource>(select.getFromList()) : select.getFromList());
        if (mode == Mode.Full && select instanceof NestedSelect) {
            mockColumns.addAll(((NestedSelect) select).getMockColumns());
        }
    }

    /** The live list of mock columns. */
    SqlList<SqlColumn> getMockColumns() {
        return mockColumns;
    }

    @Override
    public Object clone() {
        NestedSelect copy = (NestedSelect) super.clone();
        copy.mockColumns = cloneAll(mockColumns);
        return copy;
    }
}
