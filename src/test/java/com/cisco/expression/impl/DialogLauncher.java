package com.cisco.expression.impl;

import com.cisco.expression.ExpressionManager;
import com.cisco.expression.ExpressionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.Beans;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Starts the engine (in design time, so that the expression manager builds its dialog) in the
 * folder args[0], opens the dialog on a panel, types an expression, presses OK and prints what
 * the panel then holds.
 */
public class DialogLauncher {

   public static void main(String[] args) throws Throwable {
      // Set before the engine starts, so the expression manager builds its dialog.
      Beans.setDesignTime(true);
      Engine.start(new File(args[0]), Engine.LOG + ",com.cisco.executor.impl.ExecutorManagerImpl," + Engine.EXPR);
      ExpressionDialog.init();
      final ExpressionPanel[] panel = new ExpressionPanel[1];
      SwingUtilities.invokeAndWait(() -> panel[0] = new ExpressionPanel("Count", Integer.class, false, Integer.valueOf(1)));
      // openEditor runs on its own thread, as it should return only once the dialog closes. CLOSED
      // prints whether it did.
      Thread open = new Thread(() -> ExpressionManager.getManager().openEditor(panel[0]));
      open.start();
      Window dialog = null;
      // Polls for up to 200 × 100 ms = 20 s for the dialog to show.
      for (int i = 0; dialog == null && i < 200; i++) {
         Thread.sleep(100);
         for (Window w : Window.getWindows()) {
            if (w instanceof ExpressionDialog && w.isShowing()) dialog = w;
         }
      }
      // If no dialog showed, dialog is null and this throws.
      System.out.println("TITLE=" + ((ExpressionDialog) dialog).getTitle());
      final JTextArea area = (JTextArea) find(dialog, JTextArea.class, null);
      final AbstractButton ok = (AbstractButton) find(dialog, AbstractButton.class, "OK");
      // Component changes go through the event thread, and each waits until done.
      SwingUtilities.invokeAndWait(() -> area.setText("6 * 7"));
      SwingUtilities.invokeAndWait(() -> ok.doClick());
      open.join(20000);
      System.out.println("CLOSED=" + !open.isAlive());
      System.out.println("TEXT=" + panel[0].getExpression().getText());
      System.out.println("VALUE=" + panel[0].evaluate());
      Engine.stop();
      // Exits outright, since the AWT threads would keep the JVM alive.
      System.exit(0);
   }

   /** The first showing component of the class (with the text, for buttons). */
   private static Component find(Component c, Class type, String text) {
      // A text is compared only for buttons, as it is read through AbstractButton. Read-only text
      // areas are passed over.
      if (type.isInstance(c) && c.isShowing()
         && (text == null || text.equals(((AbstractButton) c).getText()))
         && (!(c instanceof JTextArea) || ((JTextArea) c).isEditable())) {
         return c;
      }
      if (c instanceof Container) {
         for (Component child : ((Container) c).getComponents()) {
            Component f = find(child, type, text);
            if (f != null) return f;
         }
      }
      return null;
   }
}
