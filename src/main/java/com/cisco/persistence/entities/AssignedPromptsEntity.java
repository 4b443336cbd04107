/*
 * Holds a prompt's name, type and parent folder id for a serializable row; each field is set
 * through its own setter.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class AssignedPromptsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * An int, so it reads 0 until setParentFolderId is called.
     */
    private int parentFolderId;

    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
