/*
 * A client-side proxy for RMIIntraFileManager. Each interface method packs its arguments into an
 * Object array and passes them, with a cached Method and a fixed long, to the inherited
 * RemoteRef's invoke. The Object that comes back is cast or unboxed to the declared return type.
 * Runtime exceptions, RemoteException and the checked exceptions the method declares are rethrown
 * unchanged; any other checked exception is wrapped in java.rmi.UnexpectedException. The static
 * initializer fills every Method field before any instance method can run, and the methods read
 * those fields without checking them.
 */
package com.cisco.file.impl;

import com.cisco.doc.Document;
import com.cisco.file.FileException;
import com.cisco.file.FileInfo;
import com.cisco.user.User;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RMIIntraFileManagerImpl_Stub
    extends RemoteStub
    implements RMIIntraFileManager, Remote {
    /**
     * Fixed serialization version for stub instances; under standard Java serialization, a stub
     * written with a different value fails to deserialize against this class.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handles for the remote operations. The static initializer sets each of them once
     * and nothing reassigns them later. Each one is handed to ref.invoke together with the long
     * constant paired with it in its method.
     */
    private static java.lang.reflect.Method $method_delete_0;
    private static java.lang.reflect.Method $method_download_1;
    private static java.lang.reflect.Method $method_exists_2;
    private static java.lang.reflect.Method $method_getFreeSpace_3;
    private static java.lang.reflect.Method $method_getUsedSpace_4;
    private static java.lang.reflect.Method $method_lastModified_5;
    private static java.lang.reflect.Method $method_lastModifiedUser_6;
    private static java.lang.reflect.Method $method_length_7;
    private static java.lang.reflect.Method $method_listFiles_8;
    private static java.lang.reflect.Method $method_listPathnames_9;
    private static java.lang.reflect.Method $method_mkdir_10;
    private static java.lang.reflect.Method $method_renameTo_11;
    private static java.lang.reflect.Method $method_setLastModified_12;
    private static java.lang.reflect.Method $method_upload_13;
    /**
     * Class objects cached lazily for the static initializer. Every use tests the field for null
     * and calls classForName only the first time, so each class name is resolved at most once
     * during initialization.
     */
    static Class rmiIntraFileManagerClass;
    static Class fileInfoClass;
    static Class userClass;
    static Class classClass;
    static Class documentClass;
    
    static {
        // Each lookup names the interface method and its exact parameter list, including primitive
        // long for setLastModified and two primitive booleans for upload. If a signature in
        // RMIIntraFileManager changes, the matching lookup here must change with it, or getMethod
        // throws.
        try {
            $method_delete_0 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("delete", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo"))), (userClass != null ? userClass : (userClass = classForName("com.cisco.user.User")))});
            $method_download_1 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("download", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo")))});
            $method_exists_2 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("exists", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo")))});
            $method_getFreeSpace_3 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("getFreeSpace", new java.lang.Class[] {(classClass != null ? classClass : (classClass = classForName("java.lang.Class")))});
            $method_getUsedSpace_4 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("getUsedSpace", new java.lang.Class[] {(classClass != null ? classClass : (classClass = classForName("java.lang.Class")))});
            $method_lastModified_5 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("lastModified", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo")))});
            $method_lastModifiedUser_6 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("lastModifiedUser", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo")))});
            $method_length_7 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("length", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo")))});
            $method_listFiles_8 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("listFiles", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo")))});
            $method_listPathnames_9 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("listPathnames", new java.lang.Class[] {(classClass != null ? classClass : (classClass = classForName("java.lang.Class")))});
            $method_mkdir_10 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("mkdir", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo"))), (userClass != null ? userClass : (userClass = classForName("com.cisco.user.User")))});
            $method_renameTo_11 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("renameTo", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo"))), (fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo"))), (userClass != null ? userClass : (userClass = classForName("com.cisco.user.User")))});
            $method_setLastModified_12 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("setLastModified", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo"))), long.class, (userClass != null ? userClass : (userClass = classForName("com.cisco.user.User")))});
            $method_upload_13 = (rmiIntraFileManagerClass != null ? rmiIntraFileManagerClass : (rmiIntraFileManagerClass = classForName("com.cisco.file.impl.RMIIntraFileManager"))).getMethod("upload", new java.lang.Class[] {(fileInfoClass != null ? fileInfoClass : (fileInfoClass = classForName("com.cisco.file.FileInfo"))), (documentClass != null ? documentClass : (documentClass = classForName("com.cisco.doc.Document"))), boolean.class, boolean.class, (userClass != null ? userClass : (userClass = classForName("com.cisco.user.User")))});
        } catch (NoSuchMethodException e) {
            // A missing method becomes an Error, so class initialization itself fails and the stub
            // can never run with a null Method field.
            throw new NoSuchMethodError(
                "stub class initialization failed");
        }
    }
    
    /**
     * RemoteStub keeps this RemoteRef in its protected ref field, and every remote method below
     * reads it from there to make its call.
     */
    public RMIIntraFileManagerImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError. The static
     * initializer's try only catches NoSuchMethodException, so a checked exception could not be
     * thrown from inside it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Sends file and user as a two-element argument array and ignores the result. The long literal
     * fills RemoteRef.invoke's method-hash parameter and stays paired with $method_delete_0.
     */
    public void delete(FileInfo file, User user)
        throws FileException, RemoteException {
        try {
            ref.invoke(this, $method_delete_0, new java.lang.Object[] {file, user}, 890520674854928038L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The single FileInfo goes over as the only argument, and the returned Object is cast to
     * Document. A ClassCastException from an unexpected result type is a RuntimeException, so it
     * passes through unwrapped.
     */
    public Document download(FileInfo st)
        throws FileException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_download_1, new java.lang.Object[] {st}, 5776977620389781220L);
            return ((Document) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * FileException is not declared here, so a FileException reaching this method falls to the
     * last clause and arrives wrapped in UnexpectedException.
     */
    public boolean exists(FileInfo file)
        throws RemoteException {
        try {
            // A primitive boolean result comes back boxed, so it is cast to Boolean and then
            // unboxed.
            Object $result = ref.invoke(this, $method_exists_2, new java.lang.Object[] {file}, -1177881172705809748L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The Class argument travels as a serializable Class object, and the primitive long result
     * arrives as a Long that is unboxed before returning.
     */
    public long getFreeSpace(Class type)
        throws FileException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getFreeSpace_3, new java.lang.Object[] {type}, 9039113888744537834L);
            return ((Long) $result).longValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Follows the same path as getFreeSpace, with its own Method field and hash constant; the Long
     * result is unboxed.
     */
    public long getUsedSpace(Class type)
        throws FileException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getUsedSpace_4, new java.lang.Object[] {type}, -4245494616578859827L);
            return ((Long) $result).longValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Declares only RemoteException, so any checked exception other than RemoteException is
     * wrapped; the Long result is unboxed to long.
     */
    public long lastModified(FileInfo file)
        throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_lastModified_5, new java.lang.Object[] {file}, -4827464302213355480L);
            return ((Long) $result).longValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The result is cast straight to String, so a null result is returned as null without error.
     */
    public java.lang.String lastModifiedUser(FileInfo file)
        throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_lastModifiedUser_6, new java.lang.Object[] {file}, 3132624959016960892L);
            return ((java.lang.String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends one FileInfo and unboxes the returned Long. Like exists and lastModified, a
     * FileException reaching this method arrives wrapped.
     */
    public long length(FileInfo file)
        throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_length_7, new java.lang.Object[] {file}, 7257930042753112339L);
            return ((Long) $result).longValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The returned Object is cast to FileInfo[]; a null array passes through the cast unchanged.
     */
    public FileInfo[] listFiles(FileInfo st)
        throws FileException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listFiles_8, new java.lang.Object[] {st}, -6746246617629675932L);
            return ((FileInfo[]) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends the Class argument and casts the result to String[]; a declared FileException is
     * rethrown as is.
     */
    public java.lang.String[] listPathnames(Class type)
        throws FileException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_listPathnames_9, new java.lang.Object[] {type}, 4394200918599463909L);
            return ((java.lang.String[]) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends the directory and user in that order, matching the FileInfo, User parameter list
     * looked up for mkdir.
     */
    public void mkdir(FileInfo dir, User user)
        throws FileException, RemoteException {
        try {
            ref.invoke(this, $method_mkdir_10, new java.lang.Object[] {dir, user}, -4918136776759166488L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Passes three arguments in the order old, newname, user, which matches the FileInfo,
     * FileInfo, User parameter list given to getMethod for renameTo.
     */
    public void renameTo(FileInfo old, FileInfo newname, User user)
        throws FileException, RemoteException {
        try {
            ref.invoke(this, $method_renameTo_11, new java.lang.Object[] {old, newname, user}, -5033093772596771297L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void setLastModified(FileInfo st, long lastModified, User user)
        throws FileException, RemoteException {
        try {
            // invoke takes an Object array, so the long timestamp is boxed first; for example,
            // 1000L is sent as a Long holding 1000, which fills the long slot of the looked-up
            // method.
            ref.invoke(this, $method_setLastModified_12, new java.lang.Object[] {st, new java.lang.Long(lastModified), user}, 2938903223605939968L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * IOException is declared as well, so it gets its own rethrow clause placed before the generic
     * wrapping clause.
     */
    public void upload(FileInfo file, Document fileHandle, boolean append, boolean lockAfter, User user)
        throws FileException, RemoteException, IOException {
        try {
            // Each primitive boolean is turned into the shared Boolean.TRUE or Boolean.FALSE
            // constant so it can sit in the Object argument array.
            ref.invoke(this, $method_upload_13, new java.lang.Object[] {file, fileHandle, (append ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), (lockAfter ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), user}, -8701828582068957052L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (FileException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
