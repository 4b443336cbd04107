package com.cisco.expression.impl;

import com.cisco.expression.ExpressionAuthorizationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// Authorization information attached to the nodes of an Expression:
// an authorization code and the hash it must match.
class ExpressionInfo implements Serializable {

  // THE FOLLOWING IS THE ONLY ACCEPTED
  // VERSION FOR THIS RELEASE
  private static int getVersionID() {
    return 1;
  }

  static final long serialVersionUID = 992832323233332200L;

  private static final int CURRENT_VERSION = getVersionID();

  private String code = null;
  private byte[] hash = null;

  private transient boolean authorized = false;
  private transient boolean evaluated  = false;

  ExpressionInfo() {
    this(null, null);
  }

  ExpressionInfo(String code, byte[] hash) {
    this.code = code;
    this.hash = hash;
  }

  // determine if the information was authorized based upon the code..
  // throw exception if the code does not match the encoded hash

  public boolean isAuthorized() throws ExpressionAuthorizationException {
    // The check runs at most once per instance; later calls return the cached result without
    // recomputing, so a mismatch throws only on the first call.
    if (!evaluated) {
      evaluated = true;

      // A null code means no authorization was attached, so the result stays false rather than
      // failing.
      if (code != null) {
        String digestCode = NodeImpl.encode(hash);
        if (!code.equals(digestCode)) {
          throw new ExpressionAuthorizationException(
            "mistmatched autorization code: '" +
            code + "' and '" + digestCode + "'",
            1,
            7);
        }

        authorized = true;
      }
    }

    return authorized;
  }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++
  //
  // SERIALIZATIONS - VERSION 1
  //
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++


  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readInt();

    // Only version 1 streams are accepted; any other leading int fails the read with an
    // IOException.
    if (version == CURRENT_VERSION) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }

    // Authorization state is transient and reset after reading, so a deserialized instance
    // re-checks its code against the hash on first use.
    authorized = false;
    evaluated  = false;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // The version int is written first and must stay first, since readObject reads it before any
    // field.
    out.writeInt(CURRENT_VERSION);
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {

    code  = (String) in.readObject();

    hash = (byte[]) (byte[]) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {

    out.writeObject(code);
    out.writeObject(hash);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
