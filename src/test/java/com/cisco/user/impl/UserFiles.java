package com.cisco.user.impl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The users of the file user manager live in the fixed folder it reads.
 */
public class UserFiles {

    public static final File DIR = new File("/common/crs/user_config");

    /** Writes the users' properties: unmutable (ids, names...) and mutable (passwords...). */
    public static void write(String unmutable, String mutable) throws IOException {
        DIR.mkdirs();
        try (FileWriter w = new FileWriter(new File(DIR, "UsersUnmutable.properties"))) {
            w.write(unmutable);
        }
        try (FileWriter w = new FileWriter(new File(DIR, "UsersMutable.properties"))) {
            w.write(mutable);
        }
    }
}
