/*
 * Serializable record of one process: a unique id, a pid and a start time, all fixed at
 * construction and exposed only through getters. writeObject sends a version int followed by the
 * three values as primitives, and readObject restores them in the same order.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ProcessUpdateItem implements Serializable {
  final static  long   serialVersionUID       = 129082997691499336L;

  private final static int    CURRENT_SERIAL_VERSION = 1;

  /**
   * Set from the stream on deserialization, so it reports the sender's version.
   */
  private int                 serialVersion  = CURRENT_SERIAL_VERSION;

  private int                 uniqueId;

  private int                 pid;

  private long                startTime;

  public ProcessUpdateItem(int uniqueId, int pid, long startTime) {
    this.uniqueId = uniqueId;
    this.pid = pid;
    this.startTime = startTime;
  }

  public int getUniqueId() {
    return uniqueId;
  }

  public int getPid() {
    return pid;
  }

  public long getStartTime() {
    return startTime;
  }

  public int getSerialVersion() {
    return serialVersion;
  }

  /**
   * The layout is int version, int uniqueId, int pid, long startTime, which is 4+4+4+8 = 20 bytes
   * of primitive data. readObjectVersion1 must read the same types in the same order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(serialVersion);
    // the following are sent as primitive types
    out.writeInt(this.uniqueId);
    out.writeInt(this.pid);
    out.writeLong(this.startTime);
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    this.serialVersion = ois.readInt();

    switch (this.serialVersion) {
    case 1:
      readObjectVersion1(ois);
      break;
    // An unknown version is logged and then read as version 1.
    default:
      System.err.println("ProcessUpdateItem - Unknown serial version "
          + this.serialVersion + ", expected " +
          CURRENT_SERIAL_VERSION);
      readObjectVersion1(ois);
      break;
    }
  }

  private void readObjectVersion1(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    this.uniqueId = ois.readInt();
    this.pid = ois.readInt();
    this.startTime = ois.readLong();
  }
}
