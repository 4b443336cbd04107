/*
 * Holds a single folder path for a serializable row, set through its one setter.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class AssignedFolderEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String folderPath;

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
