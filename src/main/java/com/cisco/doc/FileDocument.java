package com.cisco.doc;

import java.io.File;

/**
 * A document whose content is a local file.
 */
public interface FileDocument extends Document
{
    public File getFile();
}
