package com.cisco.manager.impl.config;

import java.util.Stack;

import org.xml.sax.AttributeList;

/*************************************************************
 **
 ** A SaxContext contains information associated with the position
 ** we are at in the Sax parsing. It also contains a user
 ** definable objectStack.
 **
 *************************************************************/

public interface SaxContext {

	public int getTagCount();

	/**
	 * The depth picks one of the tags currently open, between 0 and getTagCount() minus 1.
	 */
	public AttributeList getAttributeList(int depth);

	public String getTag(int depth);

	public String getBody();

	public Object getRoot();

	/**
	 * Rule actions share objects through this stack while the parse is running.
	 */
	public Stack getObjectStack();

 	public int getDebug();

	public void log(String msg);
}
