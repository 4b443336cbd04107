package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class AssignedPromptsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private int parentFolderId;

    private String type;

    public void setName(String arg0) {
        this.name = arg0;
    }

    public void setParentFolderId(int arg0) {
        this.parentFolderId = arg0;
    }

    public void setType(String arg0) {
        this.type = arg0;
    }
}
