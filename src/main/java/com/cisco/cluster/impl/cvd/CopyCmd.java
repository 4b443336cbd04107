/*
 * Copies a single file or a whole directory tree to a target path, creating missing parent and
 * target directories on the way. execute checks its arguments and hands off to copyFile or
 * copyDirectory. copyDirectory recurses into each child, and every file is finally streamed by
 * doCopyFile. All copies reuse one byte buffer held by the instance, and execute is synchronized
 * so that two threads sharing an instance never interleave chunks in it.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.cvd.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File Copy.
 */
public class CopyCmd {
    private final static int BUFFER_SIZE  = 4096;

    /**
     * Scratch buffer shared by every doCopyFile call on this instance; execute holds the instance
     * lock while it is in use.
     */
    private final byte[]     buff         = new byte[BUFFER_SIZE];

    public CopyCmd() {
    }

    /**
     * fromFile may be a File or a Directory. <br>
     * If fromFile does not exist, an error will be thrown.
     */
    public synchronized void execute(File fromFile, File toFile) throws IOException {
        if (fromFile == null)
            throw new NullPointerException("illegal null fromFile");
        if (toFile == null)
            throw new NullPointerException("illegal null toFile");

        String errMsg = null;

        // A missing source fails before any target directory or file is created, so the
        // destination is left untouched.
        if (!fromFile.exists()) {
        	errMsg = "Source file " + fromFile.toString()
	            + " not found";
            if (Log.isEnabled(Log.DEBUG))
                Log.debug(errMsg);
            throw new IOException(errMsg);
        }

        if (fromFile.isFile()) {
            copyFile(fromFile, toFile);
        } else if (fromFile.isDirectory()) {
            copyDirectory(fromFile, toFile);
        } else {
        	// Reached when the source exists but is neither a regular file nor a directory; the
        	// debug lines record the type of each side.
        	errMsg = "Can not copy " + fromFile + " to "
	                + toFile + ". File/Directory Mismatch";
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(errMsg);
                Log.debug(fromFile + ": isFile=" + fromFile.isFile() + ", isDir=" + fromFile.isDirectory());
                Log.debug(toFile + ": isFile=" + toFile.isFile() + ", isDir=" + toFile.isDirectory());
            }
            throw new IOException(errMsg);
        }
    }

    private void copyFile(File srcFile, File destFile) throws IOException {
        File parent = destFile.getParentFile();
        // a relative target name has no parent directory
        if (parent != null && !parent.exists())
            parent.mkdirs();

        // createNewFile only creates the file if it is absent, so an existing target survives this
        // step and is then truncated and overwritten when doCopyFile opens its output stream.
        destFile.createNewFile();
        if (!destFile.exists()) {
        	String err = "Target file: " + "parent="
	                + parent + ", name=" + destFile.getName()
	                + " can not be created";
            throw new IOException(err);
        }
        if (!destFile.canWrite()) {
        	String err = "Target file: " + "parent="
	                + parent + ", name=" + destFile.getName()
	                + " canWrite() == false.";
            throw new IOException(err);
        }

        doCopyFile(srcFile, destFile);
    }

    private void copyDirectory(File srcDirectory, File destDirectory) throws IOException {
        // An existing directory at the target is merged into, with same-named files overwritten.
        if (destDirectory.isFile()) {
        	String err = "Can not copy Directory " + srcDirectory
	                + " to File " + destDirectory;
            throw new IOException(err);
        }

        if (!destDirectory.exists())
            destDirectory.mkdirs();

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Copy Directory " + srcDirectory + " to "
                    + destDirectory);
        }

        // Returns null if the directory cannot be read.
        File[] srcs = srcDirectory.listFiles();
        if (srcs == null)
            throw new IOException("Can not list Directory " + srcDirectory);
        for (int i = 0; i < srcs.length; i++) {
            File src = srcs[i];
            // Each child keeps its name under the target, e.g. src/a/b.txt copied to dst ends up
            // as dst/a/b.txt after recursion; children that are not regular files are handled as
            // directories.
            File dest = new File(destDirectory, src.getName());
            if (src.isFile())
                copyFile(src, dest);
            else
                copyDirectory(src, dest);
        }
    }

    private void doCopyFile(File srcFile, File destFile) throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Copy file " + srcFile + " to " + destFile);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile));
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
        try {
            int len;
            // read returns fewer bytes than the buffer near the end, so only len bytes are
            // written: a 10000-byte file goes out as 4096, 4096 and 1808.
            while ((len = bis.read(buff, 0, BUFFER_SIZE)) != -1) {
                bos.write(buff, 0, len);
            }
        } finally {
            bis.close();
            bos.close();
        }
    }
}
