package com.cisco.License.local;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the FlexLM licence library's local reader: the licence files (*.lic) of a folder,
 * one after the other, each followed by a new line.
 */
public class FLEXlmLocal {

    private final File folder;

    public FLEXlmLocal(String folder) {
        this.folder = new File(folder);
    }

    public InputStream readAllLicenses() throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("No license folder " + folder);
        }
        Arrays.sort(files);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(".lic")) {
                out.write(Files.readAllBytes(files[i].toPath()));
                out.write('\n');
            }
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
