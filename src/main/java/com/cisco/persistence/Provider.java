package com.cisco.persistence;

import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.DAOFactory;

/**
 * Hands out the data access objects of the repository database; the database manager installs
 * the factory when its pools are open.
 */
public final class Provider {

    /**
     * Null until setDAOFactory is called, and getDAO throws until then.
     */
    private static DAOFactory factory = null;

    private Provider() {
    }

    public static synchronized void setDAOFactory(DAOFactory daoFactory) {
        factory = daoFactory;
    }

    public static synchronized DAOFactory getDAOFactory() {
        return factory;
    }

    /** The data access object of that name, such as "PurgeConfigDAO". */
    public static AbstractEntityDAO getDAO(String name) {
        // Read through the synchronized getter so a factory installed on another thread is seen
        // here.
        DAOFactory f = getDAOFactory();
        if (f == null) {
            throw new IllegalStateException("no DAO factory: the database manager is not started");
        }
        return f.getDAO(name);
    }
}
