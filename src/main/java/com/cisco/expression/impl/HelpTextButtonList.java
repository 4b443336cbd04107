/*
 * A JTextButtonList built from two strings that also carries a fixed help tag returned by
 * getHelpTag.
 */
package com.cisco.expression.impl;

import com.cisco.swing.JTextButtonList;

class HelpTextButtonList extends JTextButtonList implements HelpComponent
{

  private final String help;

  public HelpTextButtonList(String btext, String text, String help)
  {
    super(btext, text);
    this.help = help;
  }

  public String getHelpTag()
  {
      return help;
  }
}
