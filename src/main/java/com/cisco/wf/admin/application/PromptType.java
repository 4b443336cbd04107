package com.cisco.wf.admin.application;

/**
 * The kinds of entries of the prompt tree.
 */
public enum PromptType {

    FOLDER;

    /** The type as stored with an assigned prompt entry. */
    public String getPromptType() {
        // The stored value is the constant's name, "FOLDER", so renaming the constant changes what
        // is stored.
        return name();
    }
}
