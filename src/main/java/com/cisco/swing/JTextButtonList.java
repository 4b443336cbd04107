package com.cisco.swing;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * A named drop-down list whose text field also takes a typed value.
 */
public class JTextButtonList extends JButtonList {
   private static final long serialVersionUID = 1L;

   public JTextButtonList(String btext, String text) {
      super(btext);
      setEditable(true);
      // The second argument is the initial typed value; the first names the list.
      getTextField().setText(text);
   }

   public JTextField getTextField() {
      Component c = getEditor().getEditorComponent();
      // Holds while the default combo box editor, whose component is a JTextField, is in use.
      // Another editor fails this cast.
      return (JTextField) c;
   }
}
