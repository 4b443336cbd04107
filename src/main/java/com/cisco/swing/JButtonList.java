/*
 * A combo box whose text, fixed at construction, is also its component name, so the box can be
 * found by that name.
 */
package com.cisco.swing;

import javax.swing.JComboBox;

/**
 * A named drop-down list of choices.
 */
public class JButtonList extends JComboBox {
   private static final long serialVersionUID = 1L;

   private final String text;

   public JButtonList(String text) {
      super();
      this.text = text;
      setName(text);
   }

   public String getText() {
      return text;
   }
}
