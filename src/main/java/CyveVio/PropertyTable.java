package CyveVio;

/**
 * A forward-only cursor over one flat property table of 19 strings a row. Like a ResultSet it
 * starts before the first row; next() moves to the following row and answers false after the last.
 * Columns: 0 name, 1 display name, 2 type, 3 default, 4 allowed values, 5 description, 6 required,
 * 7 category, 8 exported, 9 PASSWORD/SENSITIVE, 10 rank, 11 category number, 12 visibility
 * condition, 13 unused, 14 editor hint, 15 name, 16 basic group, 17 example, 18 user credential.
 */
public class PropertyTable {
    public static final int COLUMNS = 19;

    private final String[] table;
    private int row = -1;

    PropertyTable(String[] table) {
        this.table = table;
    }

    public boolean next() {
        if ((row + 1) * COLUMNS >= table.length) {
            row = table.length / COLUMNS;
            return false;
        }
        row++;
        return true;
    }

    /**
     * Column 0 to 18 of the current row.
     */
    public String get(int column) {
        if (row < 0 || row * COLUMNS >= table.length || column < 0 || column >= COLUMNS) {
            throw new IndexOutOfBoundsException("No column " + column + " at row " + row);
        }
        return table[row * COLUMNS + column];
    }

    /**
     * Whether the current row is a documented property, the ones the driver reports by default.
     */
    public boolean isExported() {
        return get(8).equals("true");
    }
}
