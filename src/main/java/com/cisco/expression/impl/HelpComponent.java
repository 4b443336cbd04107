/*
 * Common type for Swing components that expose a help tag string.
 */
package com.cisco.expression.impl;

interface HelpComponent
{
    public String getHelpTag();
}
