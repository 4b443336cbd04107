/*
 * Groups static helpers for the persistence package, here one date method.
 */
package com.cisco.persistence.util;

import java.util.Date;

public class Util {

    public static Date convertToGmt(Date arg0) {
        return null;
    }
}
