package com.cisco.user.impl;

// Marks capabilities whose existence must be checked per user before they are populated.
interface DynamicCapability extends Populatable {
}
