package com.cisco.manager.impl;

import java.nio.file.Path;

/**
 * This class will host the JNLP file path url and resources (res.jar) root
 * directory path
 *
 */
public class EditorResourcesJNLP {
    private Path filePathRootDir;
    private String filePathURL;

    /**
     * Package-private. Both values are stored exactly as given, with no null check and no path
     * normalization.
     */
    EditorResourcesJNLP(String filePathURL, Path filePathRootDir) {
        this.filePathURL = filePathURL;
        this.filePathRootDir = filePathRootDir;
    }

    public String getFilePathURL() {
        return this.filePathURL;
    }

    public Path getFilePathRootDir() {
        return this.filePathRootDir;
    }
}
