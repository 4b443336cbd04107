/*
 * Holds a gender as an integer constant: the constructor maps a case-insensitive name to 0, 1 or 2
 * and passes it to IntConstant. toString maps the stored int back to a name through Prompt.Gender.
 * Serialization adds only a version marker to the stream.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.Prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class GenderConstant extends IntConstant implements Serializable
{
    static final long serialVersionUID = 199999998772232637L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Matches NEUTRAL, MALE and FEMALE ignoring case, so "Female" gives 2; a null or any other
     * string fails every equalsIgnoreCase test and ends in the exception.
     */
    private static int toInt(String gender) throws ExpressionLexicalException
    {
        if ("NEUTRAL".equalsIgnoreCase(gender))
            return 0;
        if ("MALE".equalsIgnoreCase(gender))
            return 1;
        if ("FEMALE".equalsIgnoreCase(gender))
            return 2;
        throw new ExpressionLexicalException("invalid gender: " + gender);
    }

    GenderConstant(String gender) throws ExpressionLexicalException
    {
        super(toInt(gender));
    }

    /**
     * The other object must also be a GenderConstant, so a plain IntConstant with the same value
     * is not equal when compared from this side.
     */
    public boolean equals(Object object) {
        if (object instanceof GenderConstant && super.equals(object)) return true;
        return false;
    }

    public String toString()
    {
        int val = intValue();
        // When Prompt.Gender has no name for the value, the text is "unknown: " followed by the
        // number, for example "unknown: 7".
        String tmp = Prompt.Gender.toString(val);
        return (tmp != null) ? tmp : "unknown: " + val;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // nothing
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        // nothing
    }

    /**
     * Any version other than CURRENT_VERSION ends deserialization with this IOException naming the
     * version that was read.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
	}
}
