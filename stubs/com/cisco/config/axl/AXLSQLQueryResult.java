package com.cisco.config.axl;

/**
 * Stand-in for AXLSQLQueryResult of another product; only the members this project calls, answering
 * with the table it is built on.
 */
public class AXLSQLQueryResult {

    private final String[][] table;

    /**
     * @param table the answer of a query: the column names, then one array a row
     */
    public AXLSQLQueryResult(String[][] table) {
        this.table = (table == null) ? new String[0][] : table;
    }

    /**
     * @return the number of rows
     */
    public int size() {
        return Math.max(0, table.length - 1);
    }

    /**
     * @return the index of the column; -1 if there is none
     */
    public int getColumnIndexByName(String arg0) {
        if (table.length > 0) {
            for (int i = 0; i < table[0].length; i++) {
                if (table[0][i].equalsIgnoreCase(arg0)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @throws IndexOutOfBoundsException when there is no such row or column
     */
    public String getResult(int arg0, int arg1) {
        if (arg0 < 0 || arg0 >= size()) {
            throw new IndexOutOfBoundsException("no row " + arg0);
        }
        String value = table[arg0 + 1][arg1];
        return (value == null) ? "" : value;
    }

    /**
     * @return the value of the column in the first row
     */
    public String getResult(String arg0) {
        return getResult(0, arg0);
    }

    public String getResult(int arg0, String arg1) {
        int col = getColumnIndexByName(arg1);
        if (col < 0) {
            throw new IndexOutOfBoundsException("no column " + arg1);
        }
        return getResult(arg0, col);
    }

    public String toString() {
        return size() + " rows";
    }
}
