/*
 * Declares create, replace, read and delete of system configuration rows; txReadSystemConfig and
 * txDeleteSystemConfig take the same version, className and implClassName filters, and only the
 * single-entity txDelete returns a Date.
 */
package com.cisco.persistence.dao;

import com.cisco.persistence.entities.SystemConfigEntity;
import java.util.Date;
import java.util.List;

/**
 * Data access of the SystemConfig rows; the database manager supplies the implementation.
 */
public interface SystemConfigDAO {
    void txCreate(SystemConfigEntity entity);

    void txReplace(SystemConfigEntity entity);

    Date txDelete(SystemConfigEntity entity);

    List<SystemConfigEntity> txReadSystemConfig(Integer version, String className, String implClassName);

    void txDelete(List<SystemConfigEntity> entities);

    void txDeleteSystemConfig(Integer version, String className, String implClassName);
}
