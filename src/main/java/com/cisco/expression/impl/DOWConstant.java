/*
 * Represents a day of the week as an IntConstant whose value runs from 1 for Sunday to 7 for
 * Saturday. The value is parsed from a three-letter name and printed back as that name.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class DOWConstant extends IntConstant implements Serializable {
  static final long serialVersionUID     = 999999998772232637L;
  
  private static final int  CURRENT_VERSION = 1;
  
  private static int getVersionID() {
      return CURRENT_VERSION;
  }
  
  /**
   * Matches three-letter names case-insensitively, Sunday first, so "wed" gives 4. Any other text,
   * including null, throws ExpressionLexicalException.
   */
  private static int toInt(String day) 
      throws ExpressionLexicalException {
    //sun, mon, tue, wed, thu, fri, sat
    if ("SUN".equalsIgnoreCase(day)) {
      return 1;
    } else if ("MON".equalsIgnoreCase(day)) {
      return 2;
    } else if ("TUE".equalsIgnoreCase(day)) {
      return 3;
    } else if ("WED".equalsIgnoreCase(day)) {
      return 4;
    } else if ("THU".equalsIgnoreCase(day)) {
      return 5;
    } else if ("FRI".equalsIgnoreCase(day)) {
        return 6;
    } else if ("SAT".equalsIgnoreCase(day)) {
      return 7;
    } else {
      throw new ExpressionLexicalException("invalid day of week: " + day);
    }
  }
  
  DOWConstant(String day) throws ExpressionLexicalException {
    super(toInt(day));
  }

  public boolean equals(Object object) {
    // The other object must also be a DOWConstant, so a plain IntConstant holding the same value
    // never compares equal.
    if (object instanceof DOWConstant && super.equals(object)) {
      return true;
    }
    return false;
  }
  
  public String toString() {
    int val = intValue();
    switch (val) {
    case 1:
      return "SUN";
    case 2:
      return "MON";
    case 3:
      return "TUE";
    case 4:
      return "WED";
    case 5:
      return "THU";
    case 6:
      return "FRI";
    case 7:
      return "SAT";
    }
    // Values outside 1 to 7 print as "unknown: " followed by the number instead of failing.
    return "unknown: " + val;
  }
  
  /**
   * Only the version int is written and read here; the day value is left to the inherited
   * serialization. Any version other than 1 raises IOException.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // read the version format so we know which fields are persisted
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }
    
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID()); // always is current version for writing
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
  }
  
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
  }
  
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
