/*
 * Pairs a Class with a final flag, built either directly or from a local variable's type and
 * finality. getTypeName renders an optional "final " prefix followed by the type as compressed by
 * the given context, or by the default context when none is given; toString always uses the
 * default. Equality and hashing use both fields. Serialization writes a version int before the two
 * fields and rejects any other version when reading.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ClassDescriptor;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A class descriptor: it contains the class and whether it is final.
 * 
 */
public class ClassDescriptorImpl implements ClassDescriptor, Serializable {

    static final long serialVersionUID = 733773838999000011L;

    private static final int CURRENT_VERSION = 1;

    @SuppressWarnings("unused")
	private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private Class clazz;

    private boolean isFinal;

    @SuppressWarnings("unused")
	private ClassDescriptorImpl() {
        // Any call fails at once, so an instance can only exist with a class and flag supplied.
        throw new IllegalStateException("invalid constructor");
    }
    
    ClassDescriptorImpl(Class clazz, boolean isFinal) {

        this.clazz = clazz;
        this.isFinal = isFinal;

    }

    ClassDescriptorImpl(LocalVariable var) {

        // Copies the variable's type and finality at construction time; later changes to the
        // variable are not reflected here.
        this.clazz = var.getType();
        this.isFinal = var.isFinal();

    }

    public final Class getType() {
        return clazz;
    }

    public String getTypeName(ExpressionContext ctx) {

        StringBuffer buf = new StringBuffer();

        if (isFinal) {
            buf.append("final ");
        }

        if (ctx != null) {
            buf.append(ctx.compressType(clazz));
        } else {
            buf.append(Expression.getDefaultContext().compressType(clazz));
        }

        return buf.toString();

    }

    public final boolean isFinal() {
        return isFinal;
    }

    public boolean equals(Object object) {

        if (object instanceof ClassDescriptorImpl) {

            ClassDescriptorImpl c = (ClassDescriptorImpl) object;

            return isFinal == c.isFinal && clazz.equals(c.clazz);

        } else {
            return false;
        }

    }

    public int hashCode() {
        // The flag adds 1 when final and 23 otherwise before XOR with the class hash, so the same
        // class hashes differently by finality.
        return clazz.hashCode() ^ (isFinal ? 1 : 23);
    }

    public String toString() {
        return getTypeName(null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        int v = in.readInt();

        // Only the current version number is accepted; other values end in an IOException.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }

    }

    private void writeObject(ObjectOutputStream out) throws IOException {

        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);

    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {

        this.clazz = (Class) in.readObject();
        this.isFinal = in.readBoolean();

    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {

        // Order must match readObjectCurrentVersion: class first, then the boolean flag.
        out.writeObject(clazz);
        out.writeBoolean(isFinal);

    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
