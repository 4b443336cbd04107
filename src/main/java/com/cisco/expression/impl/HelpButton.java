/*
 * A JButton that carries a fixed help tag, which each constructor sets alongside the label text or
 * icon and getHelpTag returns.
 */
package com.cisco.expression.impl;

import javax.swing.Icon;
import javax.swing.JButton;

class HelpButton extends JButton implements HelpComponent
{
  private final String help;

  public HelpButton(String text, String help)
  {
    super(text);
    this.help = help;
  }

  public HelpButton(Icon icon, String help)
  {
    super(icon);
    this.help = help;
  }

  public HelpButton(String text, Icon icon, String help)
  {
    super(text, icon);
    this.help = help;
  }

  public String getHelpTag()
  {
    return help;
  }
}
