package com.cisco.persistence.dao;

import com.cisco.persistence.entities.AssignedPromptsEntity;
import java.util.List;

/**
 * Data access of the AssignedPrompts rows; the database manager supplies the implementation.
 */
public interface AssignedPromptsDAO {
    void txCreate(List<AssignedPromptsEntity> arg0);
}
