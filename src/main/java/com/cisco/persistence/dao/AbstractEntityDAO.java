package com.cisco.persistence.dao;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the data access objects: each works through SQL on the data source it is given.
 */
public abstract class AbstractEntityDAO {

    /**
     * Null until setDataSource is called; getJdbcTemplate throws rather than hand out null.
     */
    private JdbcTemplate jdbcTemplate = null;

    /**
     * Each call builds a new template, so the last data source given wins.
     */
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    protected JdbcTemplate getJdbcTemplate() {
        if (jdbcTemplate == null) {
            throw new IllegalStateException(getClass().getName() + " has no data source");
        }
        return jdbcTemplate;
    }
}
