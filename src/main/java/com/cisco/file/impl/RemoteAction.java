/*
 * Declares one operation that is run against an RMIIntraFileManager and returns any Object, and
 * also redeclares toString.
 */
package com.cisco.file.impl;

import com.cisco.file.FileException;

import java.io.IOException;
import java.rmi.RemoteException;

interface RemoteAction {
    public Object run(RMIIntraFileManager intraFileManager)
        throws IOException, FileException, RemoteException;

    public String toString();
}
