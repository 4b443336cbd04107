/*
 * Three-valued status constant with no fields or behaviour beyond the enum defaults.
 */
package com.cisco.cluster.impl.cvd;

public enum JoinStatus {
    JOIN_OK, NOT_JOIN, REPEAT_JOIN;

}
