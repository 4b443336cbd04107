package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for CCMExecuteSQLQuerySOAPAdmin of another product; only the members this project calls, answering
 * from what it is given: a table for the queries that match an expression.
 */
public class CCMExecuteSQLQuerySOAPAdmin {

    private static final CCMExecuteSQLQuerySOAPAdmin handle = new CCMExecuteSQLQuerySOAPAdmin();

    private final Map answers = new LinkedHashMap();
    private final List updates = new ArrayList();

    public static CCMExecuteSQLQuerySOAPAdmin getHandle() {
        return handle;
    }

    /**
     * Gives the answer to the queries that match the regular expression: the
     * column names, then one array a row. A null table removes the answer.
     */
    public synchronized void setAnswer(String sqlRegex, String[][] table) {
        if (table == null) {
            answers.remove(sqlRegex);
        } else {
            answers.put(sqlRegex, table);
        }
    }

    public synchronized void clear() {
        answers.clear();
        updates.clear();
    }

    /**
     * @return the answer given for the first matching expression; no rows if none matches
     */
    public synchronized String[][] executeSQLQuery(String arg0, CCMAXLExecutionContext arg1)
        throws AXLException {
        for (Iterator it = answers.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (Pattern.compile((String) e.getKey(), Pattern.DOTALL).matcher(arg0).find()) {
                return (String[][]) e.getValue();
            }
        }
        return new String[0][];
    }

    /**
     * Keeps the update; see getUpdates().
     *
     * @return 1, the row it changes
     */
    public synchronized int executeSQLUpdate(String arg0, CCMAXLExecutionContext arg1)
        throws AXLException {
        updates.add(arg0);
        return 1;
    }

    /**
     * @return the updates run so far
     */
    public synchronized List getUpdates() {
        return new ArrayList(updates);
    }
}
