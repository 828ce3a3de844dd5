package CyveVio;

/**
 * Two selects joined by a set operator (UNION, UNION ALL, INTERSECT, ...). Its select list and FROM
 * list are those of the first select.
 */
class CompoundSelect extends SelectQuery {
    private SelectQuery first;
    private final String operator;
    private SelectQuery second;

    CompoundSelect(SelectQuery first, String operator, SelectQuery second) {
        super(null, null);
        this.first = first;
        this.operator = operator;
        this.second = second;
    }

    SelectQuery getFirst() {
        return first;
    }

    String getOperator() {
        return operator;
    }

    SelectQuery getSecond() {
        return second;
    }

    @Override
    SqlList<SqlColumn> getSelectList() {
        return first.getSelectList();
    }

    @Override
    void setSelectList(SqlList<SqlColumn> selectList) {
        first.setSelectList(selectList);
    }

    @Override
    SqlList<TableSource> getFromList() {
        return first.getFromList();
    }

    @Override
    public Object clone() {
        CompoundSelect copy = (CompoundSelect) super.clone();
        copy.first = (SelectQuery) first.clone();
        copy.second = (SelectQuery) second.clone();
        return copy;
    }
}
