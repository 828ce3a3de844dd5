package CyveVio;

/**
 * A SELECT: its select list and its FROM list.
 */
class SelectQuery extends SqlNode {
    private SqlList<SqlColumn> selectList;
    private SqlList<TableSource> fromList;

    SelectQuery(SqlList<SqlColumn> selectList, SqlList<TableSource> fromList) {
        this.selectList = selectList;
        this.fromList = fromList;
    }

    /** The live select list. */
    SqlList<SqlColumn> getSelectList() {
        return selectList;
    }

    void setSelectList(SqlList<SqlColumn> selectList) {
        this.selectList = selectList;
    }

    /** The live FROM list; empty for a select without FROM. */
    SqlList<TableSource> getFromList() {
        return fromList;
    }

    @Override
    public Object clone() {
        SelectQuery copy = (SelectQuery) super.clone();
        copy.selectList = cloneAll(selectList);
        copy.fromList = cloneAll(fromList);
        return copy;
    }
}
