package com.cisco.persistence.dao;

/**
 * Makes the data access objects, by name, over the database manager's data sources.
 */
public interface DAOFactory {

    /**
     * The name passed to Provider.getDAO, such as "PurgeConfigDAO".
     */
    AbstractEntityDAO getDAO(String name);

    boolean getIsDBPublisherDown();

    boolean getIsDBSubscriberDown();

    boolean isLocalDBPublisher();
}
