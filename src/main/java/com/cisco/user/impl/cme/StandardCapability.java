package com.cisco.user.impl.cme;

/** @undocumented */
interface StandardCapability {
}
