package com.cisco.persistence.dao;

import java.util.ArrayList;
import java.util.Set;

/**
 * Data access of the ApplicationPromptMap rows; the database manager supplies the implementation.
 */
public interface ApplicationPromptMapDAO {
    /**
     * Arguments carry no names, so match them by position.
     */
    void txUpdate(String arg0, Set<Integer> arg1, ArrayList<Integer> arg2);
}
