/*
 * A JButtonList labelled with text that also carries a fixed help tag returned by getHelpTag.
 */
package com.cisco.expression.impl;

import com.cisco.swing.JButtonList;

class HelpButtonList extends JButtonList implements HelpComponent
{
  private final String help;

  public HelpButtonList(String text, String help) {
    super(text);
    this.help = help;
  }

  public String getHelpTag() {
    return help;
  }
}
