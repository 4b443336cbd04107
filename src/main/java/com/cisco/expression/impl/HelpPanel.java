/*
 * A JPanel, with the default or a given layout manager, that carries a fixed help tag returned by
 * getHelpTag.
 */
package com.cisco.expression.impl;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class HelpPanel extends JPanel implements HelpComponent
{

  private final String help;

  public HelpPanel(String help)
  {
    super();
    this.help = help;
  }

  public HelpPanel(LayoutManager layout, String help)
  {
      super(layout);
      this.help = help;
  }

  public String getHelpTag()
  {
      return help;
  }
}
