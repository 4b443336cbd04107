package com.cisco.config.impl;

import com.cisco.config.ConfigIterator;

/**
 * Base class for config record iterators.
 * 
 */
public abstract class ConfigRecordIterator implements ConfigIterator
{}
