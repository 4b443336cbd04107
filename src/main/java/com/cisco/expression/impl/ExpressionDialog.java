/*
 * Provides a single modal Swing dialog for editing an expression's text, inserting snippets from a
 * tabbed toolbar, and parsing, reducing, password-protecting and optionally evaluating it. Callers
 * run init() once to build the shared instance, then call open(...). open takes a static Mutex,
 * loads a TextExpression copy of the panel's expression into the text area, resets every
 * registered combo box model to the panel's context and shows the dialog. OK, Cancel and window
 * closing all end in release(), which hides the dialog and frees the mutex. Every toolbar button
 * and combo entry funnels into pasteText, which inserts text around the selection using spacing
 * markers and caret offsets read from the static TABS table. State shared across opens includes
 * the dialog itself, the saved pane sizes, the context-help flag and the list of combo models.
 */
package com.cisco.expression.impl;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import com.cisco.awt.FlowLayout;
import com.cisco.config.Config;
import com.cisco.doc.Document;
import com.cisco.doc.UserDocument;
import com.cisco.expression.ClassDescriptor;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionContextWrapper;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionRemoteException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.TextExpression;
import com.cisco.file.File;
import com.cisco.file.FileSystemView;
import com.cisco.file.InvalidFileClassException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.UserGrammar;
import com.cisco.prompt.Playable;
import com.cisco.prompt.UserPrompt;
import com.cisco.script.Script;
import com.cisco.script.UserScript;
import com.cisco.services.Services;
import com.cisco.swing.JButtonList;
import com.cisco.swing.JTextButtonList;
import com.cisco.text.LocaleFormat;
import com.cisco.text.resources.LocaleData;
import com.cisco.user.User;
import com.cisco.util.Currency;
import com.cisco.wfframework.help.ClientOnlyHelpAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Time;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;


/**
 * The dialog used to edit and evaluate expressions.
 */
public class ExpressionDialog extends JDialog implements HelpComponent
{
   /**
    * Flag to turn on tooltip info automatically on combo boxes.
    */
   private static final boolean COMBO_TOOLTIP = false;

   /**
    * The help tag name
    */
   private static final String helpTag = "TAG=expressioneditor";

   /**
    * The help client.
    */
   private static final ClientOnlyHelpAPI helpClient = new ClientOnlyHelpAPI(Services.getServices().getRoot().getAbsolutePath());

   /**
    * Flag to indicate to NOT add a space either before or after the pasted
    * string.
    */
   private static final char NOSPACES = '\u9999';

   /**
    * Flag to indicate to NOT append a space after the prefix string.
    */
   private static final char NOENDSPACE = '\u9998';

   /**
    * Flag to indicate to NOT prepend a space before the given string.
    */
   private static final char NOSTARTSPACE = '\u9997';

   /**
    * Position to indicate end of edited text.
    */
   private static final Integer END = new Integer(Integer.MAX_VALUE);

   /**
    * Constants to help specify caret positions.
    */
   private static final Integer _SIX = new Integer(-6);
   /**
    * Like _SIX above, these are caret offsets placed in the fifth slot of BUTTON rows in TABS;
    * pasteText adds an offset of zero or below to the length of the pasted text, so the caret
    * lands that many characters before its end.
    */
   private static final Integer _FIVE = new Integer(-5);
   private static final Integer _FOUR = new Integer(-4);
   private static final Integer _THREE = new Integer(-3);
   private static final Integer _TWO = new Integer(-2);
   /**
    * Example: the character literal button pastes "''" with _ONE, so pos becomes -1 + 2 = 1 and
    * the caret sits between the two quotes, ready for the character.
    */
   private static final Integer _ONE = new Integer(-1);
   /**
    * ZERO becomes the full pasted length in pasteText, so the caret lands after the inserted text
    * and after any space pasteText adds around it.
    */
   private static final Integer ZERO = new Integer(0);
   /**
    * Positive offsets are left unchanged by pasteText and so count characters from the start of
    * the pasted text rather than back from its end.
    */
   private static final Integer ONE = new Integer(1);
   private static final Integer TWO = new Integer(2);
   private static final Integer THREE = new Integer(3);
   private static final Integer FOUR = new Integer(4);

   /**
    * Types of components to build the panel.
    */
   private static final Integer BUTTON      = new Integer(  0);
   /**
    * createTabs matches component kinds with ==, so TABS rows must reuse these exact Integer
    * instances; an equal Integer built elsewhere would match no branch.
    */
   private static final Integer VARCOMBO    = new Integer(  1);
   /**
    * VARMENU, VARLIST and GMETHODCOMBO have no branch in createTabs, so a row tagged with one of
    * them adds nothing to its tab.
    */
   private static final Integer VARMENU     = new Integer(  2);
   private static final Integer VARLIST     = new Integer(  3);
   private static final Integer DATACOMBO   = new Integer(  4);
   private static final Integer JCOMPONENT  = new Integer(  5);
   /**
    * METHODCOMBO, CTORCOMBO and FIELDCOMBO rows carry a class array in slot 3; a null array makes
    * the combo editable so the user can type the type to inspect.
    */
   private static final Integer METHODCOMBO = new Integer(  6);
   private static final Integer CTORCOMBO   = new Integer(  7);
   private static final Integer FIELDCOMBO  = new Integer(  8);
   private static final Integer GMETHODCOMBO= new Integer(  9);
   /**
    * JMODELCOMBO rows carry a ready-made ExpressionComboBoxModel in slot 3 instead of a class
    * list; the TABS entries build theirs as anonymous subclasses.
    */
   private static final Integer JMODELCOMBO = new Integer( 10);
   /**
    * BROWSEBUTTON rows carry the file class in slot 3 and the chooser title word in slot 4, as
    * read by createBrowseButton.
    */
   private static final Integer BROWSEBUTTON= new Integer( 11);

   /**
    * The OK button.
    */
   private static JButton okButton = new JButton();

   /**
    * The initial default width of the left pane.
    */
   private static int leftPaneWidth  = 672;

   /**
    * The initial default height of the left pane.
    */
   private static int leftPaneHeight = 188;

   /**
    * The initial default width of the right pane.
    */
   private static int rightPaneWidth  = 672;

   /**
    * The initial default height of the right pane.
    */
   private static int rightPaneHeight = 210;

   /**
    * The singleton dialog containing the expression details panel.
    */
   private static ExpressionDialog dialog = null;

   /**
    * True if we are currently in cs help.
    */
   private static boolean cshelp = false;

   /**
    * The mutex synchronizing expression dialog access.
    */
   private static final Mutex mutex = new Mutex();

   /**
    * The list of all combo box models.
    */
   private static final List models = new LinkedList();


   /**
    ** The Object[] class.
    */
   public static final Class OBJECT_ARRAY_CLASS;
   /**
    * Resolves the Object[] class once, at class load, from its JVM binary name; the Array tab uses
    * it as the filter class for array variables and array methods.
    */
   static
   {
      try
      {
         OBJECT_ARRAY_CLASS = Class.forName("[Ljava.lang.Object;");
      }
      catch (ClassNotFoundException e)
      {
         // A static final field must be assigned on every path, so the checked exception is turned
         // into an Error that fails class initialization.
         throw new Error(e.getMessage());
      }
   }

   /**
    * The global cursor to use during toolkit help.
    */
   private static Cursor helpCursor;

   /**
    * The help icon.
    */
   private static ImageIcon helpIcon;

   /**
    * The prompt icon.
    */
   private static ImageIcon promptIcon;

   /**
    * The document icon.
    */
   private static ImageIcon docIcon;

   /**
    * The grammar icon.
    */
   private static ImageIcon grammarIcon;

   /**
    * The script icon.
    */
   private static ImageIcon wfIcon;

   /**
    * Perform an initialization on the dialog port level.
    */
   static synchronized void init()
   {
      // Only the first call builds the dialog; the method is static synchronized, so two threads
      // cannot both see null and create two instances.
      if (dialog == null)
      {
         // This Frame is never shown; it serves only as the owner of the modal dialog.
         Frame frame = new Frame();
         frame.setLayout(null);
         frame.setSize(400, 300);
         frame.setLocation(100, 50);
         // The constructor builds the whole layout, creating one combo box model for each combo
         // row it meets; each model adds itself to the static models list.
         dialog = new ExpressionDialog(frame);

         // add a glass pane to cancel CS help
         dialog.setGlassPane(new JComponent()
            {
               {
                  // The glass pane becomes visible only while context help is on. It is focusable
                  // so the help toggle can give it focus, and the next typed key then lands here
                  // and cancels help mode.
                  setFocusable(true);
                  addMouseListener(new MouseAdapter()
                     {
                        // Only a click acts; press, release, enter and exit are empty overrides,
                        // so while help mode is on the glass pane receives these events in place
                        // of the components beneath it.
                        public void mouseClicked(MouseEvent e)
                        {
                           handlecshelp(e);
                        }

                        public void mousePressed(MouseEvent e) {}

                        public void mouseReleased(MouseEvent e) {}

                        public void mouseEntered(MouseEvent e) {}

                        public void mouseExited(MouseEvent e) {}

                        private void handlecshelp(MouseEvent e)
                        {
                           // The click point starts in glass-pane coordinates and is converted
                           // into the coordinates of the content pane captured when the glass pane
                           // was built; a negative result means the click fell outside that pane,
                           // and help mode simply ends.
                           Point point = e.getPoint();
                           final Container container = contentPane;
                           Point containerPoint = SwingUtilities.convertPoint(glassPane, point, contentPane);
                           if (containerPoint.y >= 0 && containerPoint.x >= 0)
                           {
                              // Only the primary button looks up help; any other button still ends
                              // help mode further down.
                              if (e.getButton() == MouseEvent.BUTTON1)
                              {
                                 // Takes the innermost component under the point, so the nearest
                                 // HelpComponent ancestor supplies the tag rather than some
                                 // broader container.
                                 Component component = SwingUtilities.getDeepestComponentAt(container, containerPoint.x, containerPoint.y);
                                 if (component != null)
                                 {
                                    // A click on a tab header is redirected to that tab's page,
                                    // whose HelpPanel carries the tab's help tag; outside every
                                    // header, indexAtLocation returns -1 and the tabbed pane
                                    // itself is kept.
                                    if (component instanceof JTabbedPane)
                                    {
                                       Point cpoint = SwingUtilities.convertPoint(glassPane, point, component);
                                       JTabbedPane tabs = (JTabbedPane)component;
                                       int index = tabs.indexAtLocation(cpoint.x, cpoint.y);
                                       if (index != -1) component = tabs.getComponentAt(index);
                                    }
                                    // error keeps the first launch failure. A later ancestor that
                                    // launches successfully clears it, so the message appears only
                                    // when no ancestor succeeded.
                                    Throwable error = null;
                                    // Walks up the parent chain until it reaches the top or the
                                    // help toggle itself, so clicking the toggle again only leaves
                                    // help mode. Because the dialog is itself a HelpComponent, a
                                    // walk with no closer tag ends by opening the general editor
                                    // help.
                                    while (component != null && component != dialog.cshelpb)
                                    {
                                       if (component instanceof HelpComponent)
                                       {
                                          String tag = ((HelpComponent)component).getHelpTag();
                                          try
                                          {
                                             // The first HelpComponent whose tag launches without
                                             // error ends the walk.
                                             helpClient.launchHelp(tag);
                                             error = null;
                                             break;
                                          }
                                          catch (StackOverflowError soe) {throw soe;}
                                          catch (OutOfMemoryError oome) {throw oome;}
                                          catch (ThreadDeath t) {throw t;}
                                          catch (Throwable t)
                                          {
                                             if (error == null) error = t;
                                          }
                                       }
                                       component = component.getParent();
                                    }
                                    if (error != null)
                                    {
                                       String msg = error.getMessage();
                                       Toolkit.getDefaultToolkit().beep();
                                       // A null exception message leaves only the base text "Help
                                       // not available"; otherwise "; " and the message are
                                       // appended. The title comes from the panel of the current
                                       // open.
                                       JOptionPane.showMessageDialog(dialog, "Help not available"+((msg != null)?("; "+msg):""), dialog.panel.getTitle()+" Help Error", JOptionPane.ERROR_MESSAGE);
                                    }
                                 }
                              }
                           }
                           // Help mode ends after every click, including clicks outside the
                           // content pane and clicks with other buttons; the glass pane is hidden
                           // and the default cursor restored.
                           cshelp = false;
                           dialog.getGlassPane().setVisible(false);
                           dialog.setCursor(null);
                        }
                     });
                  addKeyListener(new KeyAdapter()
                     {
                        public void keyTyped(KeyEvent e)
                        {
                           // Any typed key cancels help mode without launching help.
                           handlecshelp(e);
                        }

                        public void keyPressed(KeyEvent e) {}

                        public void keyReleased(KeyEvent e) {}

                        private void handlecshelp(KeyEvent e)
                        {
                           cshelp = false;
                           dialog.getGlassPane().setVisible(false);
                           dialog.setCursor(null);
                        }
                     });
               }

               // These fields are assigned after the instance initializer above has run, but the
               // listeners read them only when later events arrive, and by then both are set.
               // contentPane is whatever pane was installed at the moment init ran.
               final Component glassPane = this;
               final Container contentPane = dialog.getContentPane();
            });
      }
   }

   /**
    * Open the dialog with the given panel and evaluator.
    */
   static void open(ExpressionPanel panel, ExpressionPanel.Evaluator evaluator)
   {
      // The Mutex admits one open at a time; a second caller blocks here until release() frees it
      // at the end of the current edit.
      try
      {
         mutex.acquire();
      }
      catch (InterruptedException e)
      {
         // If the wait is interrupted, the user sees an error, the thread's interrupt status is
         // restored and nothing is shown.
         Toolkit.getDefaultToolkit().beep();
         JOptionPane.showMessageDialog(dialog, "Unable to open expression editor", panel.getTitle() + " Editor Error", JOptionPane.ERROR_MESSAGE);
         Thread.currentThread().interrupt();
         return;
      }

      // initialize the dialog
      final TextExpression expr = new TextExpression(panel.getExpression());
      // The dialog edits a TextExpression copy, so the panel's own expression changes only through
      // updatePanel; skip-encoding is set on the copy before any text is loaded.
      ExpressionManagerImpl.bridge.setSkipEncoding(expr, true);
      dialog.setTitle(panel.getTitle());
      // A null evaluator makes the Evaluate action run the expression locally against the panel's
      // context; the field is cleared again once the modal dialog closes.
      dialog.evaluator = evaluator;
      dialog.panel = panel;
      dialog.expr = expr;
      dialog.undoMgr = new UndoManager();
      // A protected expression is shown only through getDisplayableText, with the text area
      // disabled, so the real text never enters the editor.
      if (expr.isProtected())
      {
         dialog.textArea.setEnabled(false);
         dialog.textArea.setText(expr.getDisplayableText());
      }
      else
      {
         dialog.textArea.setEnabled(true);
         dialog.textArea.setText(expr.getText());
      }
      // Evaluation mode installs mainEval, with the authoring split pane on top and the result
      // pane below. The authoring pane is set as its top component again because the other
      // overload installs it directly as the content pane.
      dialog.resultpane.setVisible(true);
      dialog.mainEval.setTopComponent(dialog.main);
      dialog.setContentPane(dialog.mainEval);
      // OK and Apply are hidden in evaluation mode, leaving Evaluate, Cancel and Help.
      okButton.setVisible(false);
      okButton.setVisible(false);
      dialog.applybutton.setVisible(false);
      dialog.evaluatebutton.setVisible(true);
      // Every registered combo model is reset to the panel's context before the dialog shows, so
      // variable lists match the variables available to this panel.
      Iterator i = models.iterator();
      while (i.hasNext()) ((ExpressionComboBoxModel)i.next()).init(panel.getContext());
      // With changed=true, Apply is also recomputed by comparing the text area with the panel's
      // stored expression text.
      dialog.updateActions(true);
      // Output left from a previous evaluation is removed.
      dialog.clear();
      dialog.invalidate();
      // pack sizes the window from the panes' preferred sizes, which come from the static sizes
      // saved when the dialog last closed.
      dialog.pack();
      // The divider position after packing becomes the position that the toolbar toggle restores.
      dialog.dividerLocation = dialog.contentpane.getDividerLocation();
      // The dialog is modal, so this call blocks until release() hides it; the statements after it
      // run only then.
      dialog.setVisible(true);
      // After closing, the plain editing layout is restored, so the next open(panel) finds OK and
      // Apply visible and no result pane.
      dialog.evaluator = null;
      dialog.resultpane.setVisible(false);
      okButton.setVisible(true);
      dialog.evaluatebutton.setVisible(false);
      dialog.applybutton.setVisible(true);
      dialog.setContentPane(dialog.main);
   }

   /**
    * Open the dialog with the given panel.
    */
   static void open(ExpressionPanel panel)
   {
      // Same locking as the evaluation overload. Here the mutex is freed only by release(), which
      // OK, Cancel and window closing all call.
      try
      {
         mutex.acquire();
      }
      catch (InterruptedException e)
      {
         // An interrupted wait is reported and the interrupt status restored, as in the other
         // overload.
         Toolkit.getDefaultToolkit().beep();
         JOptionPane.showMessageDialog(dialog, "Unable to open expression editor", panel.getTitle() + " Editor Error", JOptionPane.ERROR_MESSAGE);
         Thread.currentThread().interrupt();
         return;
      }

      // initialize the dialog
      final TextExpression expr = new TextExpression(panel.getExpression());
      // The copy is loaded as in the evaluation overload; evaluator is not touched and stays null
      // from the last evaluation close.
      ExpressionManagerImpl.bridge.setSkipEncoding(expr, true);
      dialog.setTitle(panel.getTitle());
      dialog.panel = panel;
      dialog.expr = expr;
      dialog.undoMgr = new UndoManager();
      if (expr.isProtected())
      {
         dialog.textArea.setEnabled(false);
         dialog.textArea.setText(expr.getDisplayableText());
      }
      else
      {
         dialog.textArea.setEnabled(true);
         dialog.textArea.setText(expr.getText());
      }
      // The plain authoring split pane is installed directly as the content pane.
      dialog.setContentPane(dialog.main);
      okButton.setVisible(true);
      dialog.applybutton.setVisible(true);
      dialog.evaluatebutton.setVisible(false);
      Iterator i = models.iterator();
      while (i.hasNext()) ((ExpressionComboBoxModel)i.next()).init(panel.getContext());
      dialog.updateActions(true);
      dialog.invalidate();
      dialog.pack();
      dialog.dividerLocation = dialog.contentpane.getDividerLocation();
      // This call blocks until the modal dialog is hidden; the panel sees changes only through
      // what OK or Apply pushed into it.
      dialog.setVisible(true);
   }

   ///////////////////////////////////////////////////////////////////////////
   /// Instance specific methods and attributes
   ///////////////////////////////////////////////////////////////////////////

   /**
    * The panel to show expression details associated with.
    */
   private ExpressionPanel panel = null;

   /**
    * The evaluator.
    */
   private ExpressionPanel.Evaluator evaluator = null;

   /**
    * The expression shown in the panel.
    */
   private TextExpression expr = null;

   /**
    * The flag to indicate if the frame has already been adjusted.
    */
   private boolean frameSizeAdjusted = false;

   /**
    * The main panel including both the authoring and result panels.
    */
   private JSplitPane mainEval = null;

   /**
    * The main authoring panel including all widgets to author an expression.
    */
   private JSplitPane main = null;

   /**
    * The panel that holds the parsing components.
    */
   private final JPanel leftpane = new HelpPanel("TAG=expression.text");

   /**
    * The panel that holds the toolbar components.
    */
   private final JPanel rightpane = new HelpPanel("TAG=expression.toolbar");

   /**
    * The panel that holds the evaluation components.
    */
   private final JPanel resultpane = new HelpPanel("TAG=expression.result");

   /**
    * The text area with the actual expression text.
    */
   private final JTextArea textArea = new JTextArea();

   /**
    * The text area with the results.
    */
   private final JTextArea resultArea = new JTextArea();

   /**
    * The button to evaluate the expression.
    */
   private final JButton evaluatebutton = new JButton();

   /**
    * The button to cancel the expression editing.
    */
   private final JButton cancelbutton = new JButton();

   /**
    * The button to apply the expression editing.
    */
   private final JButton applybutton = new JButton();

   /**
    * The help button to show the help.
    */
   private final JButton helpButton = new JButton();

   /**
    *  the clear button.
    */
   private final JButton clearbutton = new JButton();

   /**
    * The button toggling CS help.
    */
   private JButton cshelpb = null;

   /**
    * The content pane displaying the panel content.
    */
   private JSplitPane contentpane = null;

   /**
    * The text area divider location.
    */
   private int dividerLocation = 0;

   /**
    * The flag to indicate we are ourselves updating the divider.
    */
   private boolean updatingDivider = false;

   /**
    * The last time in ms where the divider was dragged.
    */
   private long lastDragTime = 0;

   /**
    * The undo manager.
    */
   private UndoManager undoMgr = null;

   /**
    * Flag to skip the next undoable event.
    */
   private boolean skipNextUndo = false;

   /**
    * The cut action.
    */
   private Action cut = null;

   /**
    * The copy action.
    */
   private Action copy = null;

   /**
    * The paste action.
    */
   private Action paste = null;

   /**
    * The delete action.
    */
   private Action delete = null;

   /**
    * The select all action.
    */
   private Action selectAll = null;

   /**
    * The ok action.
    */
   private Action ok = null;

   /**
    * The evaluate action.
    */
   private Action evaluate = null;

   /**
    * The cancel action.
    */
   private Action cancel = null;

   /**
    * The apply action.
    */
   private Action apply = null;

   /**
    * The clear action.
    */
   private Action clear = null;

   /**
    * The undo action.
    */
   private UndoAction undo = null;

   /**
    * The redo action.
    */
   private RedoAction redo = null;

   /**
    * The parse action.
    */
   private Action parse = null;

   /**
    * The reduce action.
    */
   private Action reduce = null;

   /**
    * The protect action.
    */
   private Action protect = null;

   /**
    * The help action.
    */
   private Action help = null;

   /**
    * The toolbar check item.
    */
   private JCheckBoxMenuItem toolbar = null;

   /**
    * Constructor the specified dialog window layout.
    */
   private ExpressionDialog(Frame frame)
   {
      // Creates a modal dialog owned by frame. initActions must run first, because the buttons,
      // menu items and key bindings built below read the Action fields it assigns.
      super(frame, true);

      // initialize all actions
      initActions();

      // create the layout of the left side
      leftpane.setLayout(new BorderLayout());
      // The minimum height also becomes the divider position when the editor is collapsed to
      // location 1 (see the divider listener at the end).
      leftpane.setMinimumSize(new Dimension(672, 88));
      leftpane.setPreferredSize(new Dimension(leftPaneWidth, leftPaneHeight));

      // create the layout of the right side
      BoxLayout rightbox=new BoxLayout(rightpane,BoxLayout.Y_AXIS);
      rightpane.setLayout(rightbox);
      // A zero minimum lets the divider push the toolbar pane entirely out of view.
      rightpane.setMinimumSize(new Dimension(0, 0));
      rightpane.setPreferredSize(new Dimension(rightPaneWidth, rightPaneHeight));

      // create the split panel content pane
      contentpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, leftpane, rightpane);
      // The one-touch arrows can collapse either side; the divider listener below turns such
      // collapses into changes of the toolbar check item.
      contentpane.setOneTouchExpandable(true);
      contentpane.setDividerSize(10);
      contentpane.setDividerLocation(0.5);
      // 85 % of any extra height goes to the editor when the window grows; the 0.5 location is
      // only a starting point before pack.
      contentpane.setResizeWeight(0.85);
      contentpane.setContinuousLayout(true);

      // create the main panel
      mainEval = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, contentpane, resultpane);
      // mainEval stacks the authoring split above the result pane and is the content pane only in
      // evaluation mode.
      mainEval.setOneTouchExpandable(true);
      mainEval.setDividerSize(10);
      // Three quarters of the height go to the authoring area at first, and 75 % of any extra
      // height later.
      mainEval.setDividerLocation(0.75);
      mainEval.setResizeWeight(0.75);
      mainEval.setContinuousLayout(true);

      // create the main panel
      setContentPane(contentpane);
      // main keeps a reference to the authoring split so open() can reattach it after evaluation
      // mode has used it inside mainEval.
      main = contentpane;

      // create the layout of the evaluate side
      resultpane.setLayout(new BorderLayout());
      // The result pane takes the left pane's saved size as its preferred size and stays hidden
      // until an evaluation open shows it.
      resultpane.setMinimumSize(new Dimension(672, 88));
      resultpane.setPreferredSize(new Dimension(leftPaneWidth, leftPaneHeight));
      resultpane.setVisible(false);

      // add the scroll bar to the text area
      JScrollPane scrollresultpane = new JScrollPane();
      // Same inset and bevel border as the editor's scroll pane, with the vertical scroll bar
      // always shown.
      scrollresultpane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                                    BorderFactory.createLoweredBevelBorder()));
      scrollresultpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollresultpane.getViewport().add(resultArea);
      // The result area is read-only; Evaluate only appends to it and Clear empties it.
      resultArea.setEditable(false);
      resultArea.setFont(ExpressionPanel.FONT);
      resultArea.setTabSize(3);
      resultpane.add(scrollresultpane,BorderLayout.CENTER);

      // add the result label
      JPanel rtoppane = new JPanel(new BorderLayout());
      JLabel rlabel = new JLabel("Result:");
      rlabel.setFont(ExpressionPanel.FONT);
      rlabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
      rtoppane.add(rlabel, BorderLayout.WEST);
      rtoppane.add(new JLabel(""),BorderLayout.EAST);
      resultpane.add(rtoppane, BorderLayout.NORTH);

      // add the button pane and clear button to the bottom of right pane
      JPanel rbuttonpane = new HelpPanel(new FlowLayout(0), "TAG=clear");
      // Clear sits on the result pane, since it only empties the result text.
      rbuttonpane.add(initButton(clearbutton, clear));

      // add the button pane to the right pane
      JPanel rbottompane = new JPanel(new GridLayout(1, 2));
      rbottompane.add(rbuttonpane);
      rbottompane.add(new JLabel(""));
      resultpane.add(rbottompane, BorderLayout.SOUTH);

      // add the scroll bar to the text area
      JScrollPane scrollpane = new JScrollPane();
      scrollpane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                              BorderFactory.createLoweredBevelBorder()));
      scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollpane.getViewport().add(textArea);
      textArea.setFont(ExpressionPanel.FONT);
      textArea.setTabSize(3);
      // Caret moves refresh the selection-dependent actions without recomputing Apply
      // (changed=false). Resetting lastDragTime makes the next divider event count as a fresh move
      // rather than part of a drag.
      textArea.addCaretListener(new CaretListener()
         {
            public void caretUpdate(CaretEvent e)
            {
               lastDragTime = 0;
               updateActions(false);
            }
         });
      // Every text change recomputes all actions, Apply included.
      textArea.getDocument().addDocumentListener(new DocumentListener()
         {
            public void changedUpdate(DocumentEvent e)
            {
               lastDragTime = 0;
               updateActions(true);
            }
            public void insertUpdate(DocumentEvent e)
            {
               lastDragTime = 0;
               updateActions(true);
            }
            public void removeUpdate(DocumentEvent e)
            {
               lastDragTime = 0;
               updateActions(true);
            }
         });

      // add an undo listener
      textArea.getDocument().addUndoableEditListener(new UndoableEditListener()
         {
            // Edits are recorded only for unprotected expressions; a protected one turns Undo and
            // Redo off instead.
            public void undoableEditHappened(UndoableEditEvent e)
            {
               lastDragTime = 0;
               if (!expr.isProtected())
               {
                  // skipNextUndo keeps exactly one edit event out of the history and is cleared
                  // after every event, used or not. undoMgr is null between release() and the next
                  // open, so events then are not recorded.
                  if (!skipNextUndo && undoMgr != null) undoMgr.addEdit(e.getEdit());
                  undo.updateUndoState();
                  redo.updateRedoState();
               }
               else
               {
                  undo.setEnabled(false);
                  redo.setEnabled(false);
               }
               skipNextUndo = false;
            }
         });

      // add the help label
      JLabel label = new JLabel("Value:");
      // The label and the help toggle form the strip above the editor.
      label.setFont(ExpressionPanel.FONT);
      label.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
      JPanel toppane = new JPanel(new BorderLayout());
      toppane.add(label,BorderLayout.WEST);

      // add a cshelp button
      cshelpb = new JButton(helpIcon);
      // The toggle shows helpIcon, which is null when its image resource was not found.
      cshelpb.setMargin(new Insets(1, 2, 1, 1));
      cshelpb.setToolTipText("Click on any specific tab for related help");
      // Not focusable, so pressing it leaves keyboard focus where it was.
      cshelpb.setFocusable(false);
      cshelpb.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               // Toggles help mode. Turning it on shows the glass pane, gives it focus so that the
               // next key cancels the mode, and switches to the help cursor.
               if (cshelp)
               {
                 cshelp = false;
                 dialog.getGlassPane().setVisible(false);
                 dialog.setCursor(null);
               }
               else
               {
                 cshelp = true;
                 dialog.getGlassPane().setVisible(true);
                 dialog.getGlassPane().requestFocusInWindow();
                 dialog.setCursor(helpCursor);
               }
            }
         });
      toppane.add(cshelpb, BorderLayout.EAST);
      leftpane.add(toppane, BorderLayout.NORTH);

      // add the scroll
      leftpane.add(scrollpane, BorderLayout.CENTER);

      // add the button pane to the left panel
      JPanel buttonpane = new HelpPanel(new FlowLayout(0), "TAG=ok.cancel.apply");
      // okButton is static while the other buttons belong to the instance; init creates at most
      // one dialog, so they all end up in the same button row.
      buttonpane.add(initButton(okButton,ok));
      buttonpane.add(initButton(evaluatebutton,evaluate));
      // Evaluate stays hidden until an evaluation open makes it visible.
      evaluatebutton.setVisible(false);
      buttonpane.add(initButton(cancelbutton,cancel));
      buttonpane.add(initButton(applybutton,apply));
      buttonpane.add(initButton(helpButton,help));

      // add all the variables to combo box on right side of the bottom panel
      JPanel varspane = new HelpPanel(new FlowLayout(2), "TAG=vars");
      // ALL_VARS is unpacked by index: 1 name, 2 icon, 3 classes, 4 tooltip, 5 help tag. Slot 0
      // holds the kind and is not read here.
      JButtonList jc = createVarCombo((String)ALL_VARS[1],(Icon)ALL_VARS[2],(Class[])ALL_VARS[3],(String)ALL_VARS[4],(String)ALL_VARS[5]);
      varspane.add(jc);

      // add the button pane to the bottom of left pane
      JPanel bottompane = new JPanel(new GridLayout(1, 2));
      // The button row takes the left half of the bottom strip and the variable list the right
      // half.
      bottompane.add(buttonpane);
      bottompane.add(varspane);
      leftpane.add(bottompane,BorderLayout.SOUTH);

      // create the tabbed pane
      JTabbedPane tabbedpane = new JTabbedPane(JTabbedPane.BOTTOM);
      // Tabs sit along the bottom of the toolbar pane; createTabs fills them from TABS in table
      // order, and the first one is then selected.
      tabbedpane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      rightpane.add(tabbedpane);

      // create all tabs
      createTabs(tabbedpane);

      // show the first tab!
      tabbedpane.setSelectedIndex(0);

      // get events on the close button
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Closing is routed through this listener, with the default close turned off, so the
      // window's close button behaves like Cancel, including the release of the mutex.
      addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent e)
            {
               lastDragTime = 0;
               // Pane sizes are saved to the static defaults so the next open packs to the same
               // layout.
               leftPaneWidth = leftpane.getSize().width;
               leftPaneHeight = leftpane.getSize().height;
               rightPaneWidth = rightpane.getSize().width;
               rightPaneHeight = rightpane.getSize().height;
               release();
            }
         });

      // add a new key map to the text area with the clipboard entries
      Keymap keymap = JTextArea.addKeymap("expression.bindings", textArea.getKeymap());
      // The new keymap is a child of the text area's current one, so keys it does not bind fall
      // through to the existing bindings.
      textArea.setKeymap(keymap);

      // One popup serves every pane that pl is attached to below; its items are built from the
      // actions, so their enabled state follows the actions.
      final JPopupMenu popup = new JPopupMenu();
      popup.add(createActionMenuItem(undo));
      // Only undo, redo, parse, reduce, help and the toolbar toggle are bound in this keymap; the
      // accelerators of the clipboard clones are not added here.
      keymap.addActionForKeyStroke((KeyStroke)undo.getValue(Action.ACCELERATOR_KEY), undo);
      popup.add(createActionMenuItem(redo));
      keymap.addActionForKeyStroke((KeyStroke)redo.getValue(Action.ACCELERATOR_KEY), redo);
      popup.addSeparator();
      popup.add(createActionMenuItem(cut));
      popup.add(createActionMenuItem(copy));
      popup.add(createActionMenuItem(paste));
      popup.add(createActionMenuItem(delete));
      popup.addSeparator();
      popup.add(createActionMenuItem(selectAll));
      popup.addSeparator();
      popup.add(createActionMenuItem(parse));
      keymap.addActionForKeyStroke((KeyStroke)parse.getValue(Action.ACCELERATOR_KEY), parse);
      popup.add(createActionMenuItem(reduce));
      keymap.addActionForKeyStroke((KeyStroke)reduce.getValue(Action.ACCELERATOR_KEY), reduce);
      popup.add(createActionMenuItem(protect));
      popup.add(toolbar);
      // The toolbar item is a check box, not an Action, so its accelerator is bound to an action
      // that clicks it; the click toggles the check and fires its listener.
      keymap.addActionForKeyStroke(toolbar.getAccelerator(), new AbstractAction()
          {
              public void actionPerformed(ActionEvent e)
              {
                toolbar.doClick();
              }
          });
      popup.addSeparator();
      popup.add(createActionMenuItem(help));
      keymap.addActionForKeyStroke((KeyStroke)help.getValue(Action.ACCELERATOR_KEY), help);

      // Both press and release are checked because platforms differ in which of the two reports
      // the popup trigger.
      MouseListener pl = new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               if (e.isPopupTrigger())
               {
                  lastDragTime = 0;
                  popup.show(e.getComponent(), e.getX(), e.getY());
               }
            }
            public void mouseReleased(MouseEvent e)
            {
               mousePressed(e);
            }
         };
      // A popup click on any of these panes opens the same menu.
      leftpane.addMouseListener(pl);
      rightpane.addMouseListener(pl);
      scrollpane.addMouseListener(pl);
      textArea.addMouseListener(pl);
      tabbedpane.addMouseListener(pl);
      buttonpane.addMouseListener(pl);
      contentpane.addMouseListener(pl);

      // capture the event when the divider location changes
      contentpane.addPropertyChangeListener(new PropertyChangeListener()
         {
            // Turns divider moves into toolbar check changes: closing the toolbar pane unchecks
            // the item and opening it checks the item. updatingDivider suppresses this while the
            // toggle moves the divider itself.
            public void propertyChange(PropertyChangeEvent e)
            {
               String name = e.getPropertyName();
               if (!updatingDivider && name.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
               {
                  int oldLocation = ((Integer)e.getOldValue()).intValue();
                  int newLocation = ((Integer)e.getNewValue()).intValue();
                  int direction = newLocation - oldLocation;
                  // max is the divider position at which the toolbar pane counts as closed,
                  // leaving 10 pixels of slack; a pane 400 high with the 10-pixel divider gives
                  // 380.
                  int max = contentpane.getHeight() - contentpane.getDividerSize() - 10;

                  // A location of 1 means the editor has been collapsed upward; the toolbar is
                  // forced on and the divider is moved to the editor's 88-pixel minimum height.
                  if (newLocation == 1)
                  {
                     // force the toolbar to shows if the pane is collapsed too much
                     toolbar.setSelected(true);
                     setDividerLocation(leftpane.getMinimumSize().height);
                  }
                  else
                  {
                     // A move away from location 1 is the recovery move made by the branch above,
                     // so it is not interpreted again.
                     if (oldLocation != 1)
                     {
                        if (direction != 0)
                        {
                           // An event within one second of the previous divider event counts as
                           // part of a drag; other user actions reset lastDragTime to 0, so a
                           // later move starts fresh.
                           if (lastDragTime != 0 && (System.currentTimeMillis() - lastDragTime) <= 1000)
                           {
                              if (direction < 0)
                              {
                                 // A drag upward that ends above max opens the toolbar.
                                 if (newLocation < max) toolbar.setSelected(true);
                              }
                              else
                              {
                                 // A drag down to max or beyond snaps the toolbar pane fully shut,
                                 // unchecks the item and moves focus to the editor.
                                 if (newLocation >= max)
                                 {
                                    contentpane.setDividerLocation(1.0);
                                    toolbar.setSelected(false);
                                    textArea.requestFocus();
                                 }
                              }
                           }
                           else
                           {
                              // Outside a drag the same upward rule applies.
                              if (direction < 0)
                              {
                                 if (newLocation < max) toolbar.setSelected(true);
                              }
                              else
                              {
                                 // A single downward move that stops short of max remembers the
                                 // location it moved from as the position to restore; reaching max
                                 // just unchecks the toolbar.
                                 if (newLocation < max) dividerLocation = oldLocation;
                                 else
                                 {
                                    toolbar.setSelected(false);
                                    textArea.requestFocus();
                                 }
                              }
                           }
                        }
                     }
                  }
                  // Stamped after every handled event, so the next event within a second continues
                  // the drag.
                  lastDragTime = System.currentTimeMillis();
               }
            }
         });
   }

   /**
    * The method sets/updates the divider location and toggles the button.
    */
   private void setDividerLocation(int location)
   {
      // Reopens the toolbar at location unless that would leave it closed. It then falls back to
      // 85 % of the available height, and if even that reaches max it closes the pane and unchecks
      // the toolbar. Example: height 400, divider 10, max 380; a request for 390 becomes about
      // 0.85 × 390 = 331, which is used and remembered in dividerLocation.
      int max = contentpane.getHeight() - contentpane.getDividerSize() - 10;
      if (location >= max)
      {
         contentpane.setDividerLocation(0.85);
         int divLoc = contentpane.getDividerLocation();
         // The proportional position can still reach max when the pane is very short; then the
         // toolbar cannot be shown at all.
         if (divLoc >= max)
         {
            // close the panel
            toolbar.setSelected(false);
            textArea.requestFocus();
            contentpane.setDividerLocation(1.0);
         }
         else dividerLocation = divLoc;
      }
      else contentpane.setDividerLocation(location);
   }

   /**
    * Clone the specified action.
    */
   private Action cloneAction(final Action a)
   {
      // The copy forwards actionPerformed to the original and copies its display keys, so renaming
      // or rebinding the copy in initActions leaves the text area's own action unchanged.
      AbstractAction aa = new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               a.actionPerformed(e);
            }
         };

      aa.putValue(Action.NAME, a.getValue(Action.NAME));
      aa.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.SHORT_DESCRIPTION));
      aa.putValue(Action.LONG_DESCRIPTION, a.getValue(Action.LONG_DESCRIPTION));
      aa.putValue(Action.SMALL_ICON, a.getValue(Action.SMALL_ICON));
      aa.putValue(Action.ACTION_COMMAND_KEY, a.getValue(Action.ACTION_COMMAND_KEY));
      aa.putValue(Action.ACCELERATOR_KEY, a.getValue(Action.ACCELERATOR_KEY));
      aa.putValue(Action.MNEMONIC_KEY, a.getValue(Action.MNEMONIC_KEY));
      return aa;
   }

   /**
    * Intialize all actions.
    */
   private void initActions()
   {
      // initialize the default actions
      Action[] as = textArea.getActions();
      // Scans the text area's editor-kit actions for the cut, copy, paste, delete-next-character
      // and select-all commands and keeps renamed clones; any command not found leaves its field
      // null.
      for(int i = 0; i < as.length; i++)
      {
         Action a = as[i];
         String name = (String)a.getValue(Action.NAME);
         if (name.equals(DefaultEditorKit.cutAction))
         {
            // Chained assignment stores the clone in the field and in a, so the following putValue
            // calls change the clone rather than the original.
            cut = a = cloneAction(a);
            a.putValue(Action.NAME,"Cut");
            // Mnemonics and accelerators set here show in the popup menu built in the constructor.
            a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
            a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Event.CTRL_MASK));
         }
         else
         if (name.equals(DefaultEditorKit.copyAction))
         {
            copy = a = cloneAction(a);
            a.putValue(Action.NAME,"Copy");
            a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
            a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
         }
         else
         if (name.equals(DefaultEditorKit.pasteAction))
         {
            paste = a = cloneAction(a);
            a.putValue(Action.NAME,"Paste");
            a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
            a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
         }
         else
         if (name.equals(DefaultEditorKit.deleteNextCharAction))
         {
            delete = a = cloneAction(a);
            a.putValue(Action.NAME,"Delete");
            a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
            a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
         }
         else
         if (name.equals(DefaultEditorKit.selectAllAction))
         {
            selectAll = a = cloneAction(a);
            a.putValue(Action.NAME,"Select All");
            a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
            a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, java.awt.Event.CTRL_MASK));
         }
      }

      // build the ok button
      Action a;
      // OK stores the text and closes only if it parses; the dialog then closes whatever
      // updatePanel returns.
      ok = a = new AbstractAction("OK")
         {
            public void actionPerformed(ActionEvent e)
            {
               // When protected, the editor holds only a mask, so the real text comes from expr.
               String text = expr.isProtected()?expr.getText():textArea.getText();
               if (updateText(text))
               {
                  updatePanel();
                  // Pane sizes are kept in statics so the next open restores this layout.
                  leftPaneWidth = leftpane.getSize().width;
                  leftPaneHeight = leftpane.getSize().height;
                  rightPaneWidth = rightpane.getSize().width;
                  rightPaneHeight = rightpane.getSize().height;
                  release();
               }
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));

      // build the evaluate button
      evaluate = a = new AbstractAction("Evaluate")
         {
            public void actionPerformed(ActionEvent e)
            {
               // Evaluation proceeds only if the text parses and updatePanel succeeds, so the
               // panel holds the same text that is evaluated.
               String text = expr.isProtected()?expr.getText():textArea.getText();
               if (updateText(text))
               {
                  if (updatePanel())
                  {
                     // Evaluate stays disabled until the deferred task finishes, so presses made
                     // meanwhile are ignored.
                     evaluate.setEnabled(false);
                     // The evaluation runs as a later task on the event-dispatch thread, after
                     // this handler has returned.
                     SwingUtilities.invokeLater(new Runnable()
                        {
                           public void run()
                           {
                              // The finally clause at the end re-enables Evaluate whatever the
                              // outcome, including runtime exceptions that escape both handlers.
                              try
                              {
                                 if (evaluator != null)
                                 {
                                    // Remote evaluation returns text to append. On
                                    // ExpressionRemoteException the captured output is appended
                                    // first, then rethrow() is called.
                                    try { resultArea.append(evaluator.evaluate(panel)); }
                                    catch (ExpressionRemoteException ee)
                                    { resultArea.append(ee.getOutput()); ee.rethrow(); }
                                 }
                                 else
                                 {
                                    // Local evaluation captures everything the expression prints
                                    // through the PrintStream handed to the context wrapper, adds
                                    // a final Result line and appends it all in one piece.
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    PrintStream ps = new PrintStream(baos);
                                    ExpressionContext ctx = new ExpressionContextWrapper(panel.getContext(), null, ps);
                                    try
                                    {
                                       Object r = expr.evaluate(ctx);
                                       // The Result line is skipped for expressions typed Void.
                                       // Example: an expression that evaluates to 3 prints a blank
                                       // line and then "Result: " plus Expression.stringOf of the
                                       // value.
                                       if (!expr.isInstanceOf(Void.class))
                                       {
                                          ps.println();
                                          ps.println("Result: "+Expression.stringOf(r));
                                       }
                                       ps.close();
                                       resultArea.append(baos.toString());
                                    }
                                    catch (ExpressionTargetException ee)
                                    {
                                       ps.println();
                                       ps.print("Exception: ");
                                       // The stack trace printed is that of ee.detail, whose
                                       // message also forms the error dialog text below; the
                                       // exception is rethrown so the outer handler shows that
                                       // dialog.
                                       ee.detail.printStackTrace(ps);
                                       ps.close();
                                       resultArea.append(baos.toString());
                                       // Output printed before the failure is kept in the result
                                       // area together with the trace.
                                       throw ee;
                                    }
                                    catch (ExpressionException ee)
                                    {
                                       ps.println();
                                       ps.print("Exception: ");
                                       ee.printStackTrace(ps);
                                       ps.close();
                                       resultArea.append(baos.toString());
                                       throw ee;
                                    }
                                 }
                              }
                              catch (ExpressionTargetException ee)
                              {
                                 Toolkit.getDefaultToolkit().beep();
                                 // Target exceptions report ee.detail's message; other expression
                                 // exceptions report their own message.
                                 JOptionPane.showMessageDialog(ExpressionDialog.this, "Exception while evaluating expression; "+ee.detail.getMessage(), panel.getTitle() + " Evaluation Error", JOptionPane.ERROR_MESSAGE);
                              }
                              catch (ExpressionException ee)
                              {
                                 Toolkit.getDefaultToolkit().beep();
                                 JOptionPane.showMessageDialog(ExpressionDialog.this, "Unable to evaluate expression; "+ee.getMessage(), panel.getTitle() + " Evaluation Error", JOptionPane.ERROR_MESSAGE);
                              }
                              finally { evaluate.setEnabled(true); }
                           }
                        });
                  }
               }
               textArea.requestFocus();
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_V));

      // build the cancel button
      cancel = a = new AbstractAction("Cancel")
         {
            // Cancel writes nothing to the panel and only saves the pane sizes before release();
            // changes already pushed by Apply stay in the panel.
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               leftPaneWidth = leftpane.getSize().width;
               leftPaneHeight = leftpane.getSize().height;
               rightPaneWidth = rightpane.getSize().width;
               rightPaneHeight = rightpane.getSize().height;
               release();
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));

      // build the apply button
      apply = a = new AbstractAction("Apply")
         {
            // Apply pushes the parsed text into the panel but keeps the dialog open; when
            // updatePanel succeeds, Apply is disabled again because the two texts now match.
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               String text = expr.isProtected()?expr.getText():textArea.getText();
               if (updateText(text)) updatePanel();
               textArea.requestFocus();
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_Y));

      // build the clear button
      clear = a = new AbstractAction("Clear")
         {
            // Clear saves the pane sizes as Cancel does, then only empties the result area.
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               leftPaneWidth = leftpane.getSize().width;
               leftPaneHeight = leftpane.getSize().height;
               rightPaneWidth = rightpane.getSize().width;
               rightPaneHeight = rightpane.getSize().height;
               clear();
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));

      // build the undo button and keys
      a = undo = new UndoAction();
      // Ctrl+Z and Ctrl+Y are bound in the constructor's keymap as well as shown in the popup.
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
      a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.Event.CTRL_MASK));

      // build the redo button and keys
      a = redo = new RedoAction();
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
      a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, java.awt.Event.CTRL_MASK));

      // build the parse button and keys
      parse = a = new AbstractAction("Parse")
         {
            // Parse only validates and stores the text; a protected expression is skipped. Errors
            // are reported, and the caret moved, by parse().
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               if (!expr.isProtected()) updateText(textArea.getText());
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
      a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

      // build the reduce button and keys
      reduce = a = new AbstractAction("Reduce")
         {
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               // The editor text is stored into expr first, so reduce() works on what is shown
               // rather than on the last parsed text.
               if (!expr.isProtected())
               {
                  expr.setText(textArea.getText());
                  reduce();
               }
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
      a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));

      // build the protect button and keys
      protect = a = new AbstractAction("Protect")
         {
            // Protect prompts for a password and Unprotect asks for it; protect() chooses the
            // branch when its task runs.
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               protect();
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
      a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Event.CTRL_MASK));

      // build the help button and keys
      help = a = new AbstractAction("Help")
         {
            public void actionPerformed(ActionEvent e)
            {
               lastDragTime = 0;
               // Opens the general editor help; failures are shown in a dialog except the errors
               // rethrown just below.
               try { helpClient.launchHelp(helpTag); }
               catch (StackOverflowError soe) {throw soe;}
               catch (OutOfMemoryError oome) {throw oome;}
               catch (ThreadDeath t) {throw t;}
               catch (Throwable t)
               {
                  String msg = t.getMessage();
                  Toolkit.getDefaultToolkit().beep();
                  JOptionPane.showMessageDialog(ExpressionDialog.this, "Help not available"+((msg != null)?("; "+msg):""), panel.getTitle() + " Help Error", JOptionPane.ERROR_MESSAGE);
               }
            }
         };
      a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_H));
      a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

      // build the toolbar check item
      toolbar = new JCheckBoxMenuItem("Toolbar", false);
      // The item starts unchecked; the divider listener checks and unchecks it as the pane moves,
      // not only the user.
      toolbar.setMnemonic(KeyEvent.VK_B);
      toolbar.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
      // Unchecking stores the divider position and pushes the divider to the bottom to hide the
      // toolbar. Checking restores the stored position through setDividerLocation, which may fall
      // back to 85 % or close the pane again if that position is too low.
      toolbar.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               try
               {
                  // updatingDivider stops the divider listener from reacting to these moves;
                  // finally clears it even if a move throws.
                  updatingDivider = true;
                  if (!toolbar.isSelected()) // hide the panel?
                  {
                     dividerLocation = contentpane.getDividerLocation();
                     contentpane.setDividerLocation(1.0);
                  }
                  else setDividerLocation(dividerLocation);
               }
               finally { updatingDivider = false; }
               textArea.requestFocus();
            }
         });
   }

   /**
    * Initialize the given button with the given action.
    */
   private JButton initButton(final JButton button, Action a)
   {
      // The listener copies later changes of the action's name, enabled state and icon onto the
      // button; other properties are ignored.
      button.setAction(a);
      a.addPropertyChangeListener(new PropertyChangeListener()
         {
            public void propertyChange(PropertyChangeEvent e)
            {
              lastDragTime = 0;
              String propertyName = e.getPropertyName();
 
              // "Name" is the string value of Action.NAME.
              if (propertyName.equals("Name")) 
              {
                  String text = (String) e.getNewValue();
                  button.setText(text);
              } 
              else 
              if (propertyName.equals("enabled")) 
              {
                  Boolean enabledState = (Boolean) e.getNewValue();
                  button.setEnabled(enabledState.booleanValue());
              } 
              else 
              if (e.getPropertyName().equals(Action.SMALL_ICON)) 
              {
                  Icon icon = (Icon) e.getNewValue();
                  button.setIcon(icon);
                  button.invalidate();
                  button.repaint();
              }
            }
         });
      return button;
   }

   /**
    * Create a menu item out of an action.
    */
   private JMenuItem createActionMenuItem(Action a)
   {
      // The override supplies the listener that Swing attaches when setAction is called below,
      // copying name, enabled and icon changes onto this item; this is how the Undo and Redo items
      // pick up the undo manager's presentation names.
      final JMenuItem mi = new JMenuItem((String)a.getValue(Action.NAME), (Icon)a.getValue(Action.SMALL_ICON))
         {
             protected PropertyChangeListener createActionPropertyChangeListener(Action a)
             {
               return new PropertyChangeListener()
                  {
                     public void propertyChange(PropertyChangeEvent e)
                     {
                        lastDragTime = 0;
                        String propertyName = e.getPropertyName();
                        if (e.getPropertyName().equals(Action.NAME))
                        {
                           String text = (String) e.getNewValue();
                           setText(text);
                        }
                        else
                        if (propertyName.equals("enabled"))
                        {
                           Boolean enabledState = (Boolean) e.getNewValue();
                           setEnabled(enabledState.booleanValue());
                        }
                        else
                        if (e.getPropertyName().equals(Action.SMALL_ICON))
                        {
                           Icon icon = (Icon) e.getNewValue();
                           setIcon(icon);
                           invalidate();
                           repaint();
                        }
                     }
                  };
            }
         };
      // The accelerator is copied from the action so the menu shows shortcuts such as Ctrl+Z;
      // actions without one leave the item without one.
      KeyStroke ks = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
      if (ks != null) mi.setAccelerator(ks);
      mi.setHorizontalTextPosition(JButton.RIGHT);
      mi.setVerticalTextPosition(JButton.CENTER);
      // The starting enabled state comes from the action, so items for disabled actions start
      // greyed out.
      mi.setEnabled(a.isEnabled());
      mi.setAction(a);
      return mi;
   }

   /**
    * Create a button with shared attributes
    */
   private JButton createButton(String name, Icon icon, final String text, final int pos, String tooltip, String help)
   {
      // Each toolbar button pastes its fixed text with its caret offset; HelpButton receives the
      // help tag from the TABS row.
      JButton button = new HelpButton(name, icon, help);
      button.setToolTipText(tooltip);
      // Every press resets lastDragTime and pastes through pasteText, so spacing markers and caret
      // offsets apply.
      button.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               pasteText(text, pos);
            }
         });
      return button;
   }

   /**
    * The existing file choosers.
    */
   private final Map choosers = new HashMap(12);

   /**
    * Create a browse button for file selection.
    */
   private JButton createBrowseButton(String name, Icon icon, final Class clazz, final String title, String tooltip, String help)
   {
      JButton button = new HelpButton(name, icon, help);
      button.setToolTipText(tooltip);
      button.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               // Choosers are built on first use, one per file class, and reused on later clicks
               // through the choosers map.
               JFileChooser chooser = (JFileChooser)choosers.get(clazz);
               if (chooser == null)
               {
                  try
                  {
                     // The chooser comes from a FileSystemView for the class, starts at ".",
                     // allows a single selection, and uses a Paste approve button instead of Open.
                     chooser = new FileSystemView(clazz).createFileChooser(".");
                     chooser.setMultiSelectionEnabled(false);
                     chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
                     chooser.setDialogTitle("Paste " + title + " ...");
                     chooser.setApproveButtonText("Paste");
                     chooser.setApproveButtonMnemonic('P');
                     chooser.setApproveButtonToolTipText("Paste selected file");
                     FileFilter[] filters = File.getFiltersFor(clazz);
                     // Filters are added in reverse array order; a null filter array adds none.
                     if (filters != null) for (int i = filters.length - 1; i >= 0; i--) chooser.addChoosableFileFilter(filters[i]);
                     choosers.put(clazz, chooser);
                  }
                  catch (InvalidFileClassException e)
                  {
                     // A class that FileSystemView rejects surfaces as an unchecked
                     // IllegalArgumentException from the button handler.
                     throw new com.cisco.lang.IllegalArgumentException(e.getMessage(), e);
                  }
               }

               // A null approve text keeps the Paste label set above. The chooser reopens after a
               // not-found warning until the user picks an existing file or cancels.
               while(chooser.showDialog(ExpressionDialog.this, null) == JFileChooser.APPROVE_OPTION)
               {
                  java.io.File file = chooser.getSelectedFile();
                  chooser.ensureFileIsVisible(file);
                  if (file.exists())
                  {
                     // The chosen file is turned into an object by the chooser's FileSystemView
                     // and pasted as Expression.stringOf of that object, with caret offset 0.
                     pasteText(Expression.stringOf(((FileSystemView)chooser.getFileSystemView()).createObject(file)));
                     break;
                  }
                  Toolkit.getDefaultToolkit().beep();
                  JOptionPane.showMessageDialog(ExpressionDialog.this, file.getPath() + "\nFile not found.\nPlease verify the correct file name was given", "Paste", JOptionPane.ERROR_MESSAGE);
               }
            }
         });
      return button;
   }

   /**
    * Create a menu item with shared attributes
    */
   private JMenuItem createMenuItem(String name)
   {
      // Without an icon the item pastes its own name.
      return createMenuItem(name, null);
   }

   /**
    * Create a menu item with shared attributes
    */

   private JMenuItem createMenuItem(String name, Icon icon)
   {
      // pos equals the name length, which pasteText keeps as a positive offset, so the caret goes
      // after the pasted name; for "MON" pos is 3.
      return createMenuItem(name, icon, name, name.length(), null);
   }

   /**
    * Create a menu item with shared attributes
    */
   private JMenuItem createMenuItem(String name, Icon icon, final String text, final int pos, String tooltip)
   {
      // Items paste text at pos exactly as toolbar buttons do.
      JMenuItem item = new JMenuItem(name, icon);
      item.setToolTipText(tooltip);
      item.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               pasteText(text, pos);
            }
         });
      return item;
   }

   /**
    * Create a button list with a default cell renderer for the given model.
    */
   private JButtonList createCombo(String name, Icon icon, ExpressionComboBoxModel model, String tooltip, String help)
   {
      // choice is final so the listeners below can read its selection; model.set attaches the
      // model and enables the list only when the model has entries.
      final JButtonList choice = new HelpButtonList(name, help);
      choice.setToolTipText(tooltip);
      model.set(choice);
      // Entries may be an Icon, a five-slot Object[] row {list text, icon, paste text, caret
      // offset, tooltip} as built by the models and the DATACOMBO tables, or any other object
      // shown through its toString.
      choice.setRenderer(new DefaultListCellRenderer()
         {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
               setComponentOrientation(list.getComponentOrientation());
               if (isSelected)
               {
                  setBackground(list.getSelectionBackground());
                  setForeground(list.getSelectionForeground());
               }
               else
               {
                  setBackground(list.getBackground());
                  setForeground(list.getForeground());
               }

               if (value instanceof Icon)
               {
                  setIcon((Icon)value);
                  setText("");
               }
               else
               if (value != null && value.getClass().isArray())
               {
                  // The icon slot is null in every row the models and tables build, so rows show
                  // text only.
                  Object[] data = (Object[])value;
                  setIcon((Icon)data[1]);
                  setText(data[0]==null?"":data[0].toString());
                  // Only row entries set a tooltip; the other branches clear it, so an earlier
                  // row's tooltip does not remain on the reused renderer.
                  setToolTipText((String)data[4]);
               }
               else
               {
                  setIcon(null);
                  setText(value==null?"":value.toString());
                  setToolTipText(null);
               }
 
               setEnabled(list.isEnabled());
               // noFocusBorder is the protected border defined by DefaultListCellRenderer.
               setBorder((cellHasFocus)?UIManager.getBorder("List.focusCellHighlightBorder"):noFocusBorder);
               return this;
            }
         });
      // Any action on the list hands focus back to the editor.
      choice.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               textArea.requestFocus();
            }
         });
      choice.addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent event)
            {
               lastDragTime = 0;
               // Only SELECTED events act; the matching DESELECTED events are ignored.
               if (event.getStateChange() == ItemEvent.SELECTED)
               {
                  final Object sel = choice.getSelectedItem();
                  if (sel != null)
                  {
                     // The selection is cleared immediately, so the list shows no choice and the
                     // same entry can be picked again.
                     choice.setSelectedIndex(-1);
                     if (sel.getClass().isArray())
                     {
                        final Object[] data = (Object[])sel;
                        // Rows with no paste text are display-only.
                        if (data[2] != null)
                        {
                           // Pasting runs as a later event-dispatch task, after this item event
                           // has been handled.
                           SwingUtilities.invokeLater(new Runnable()
                              {
                                 public void run()
                                 {
                                    // Rows paste slot 2 with the caret offset from slot 3; a
                                    // one-parameter method row with offset -1 leaves the caret
                                    // before the closing parenthesis.
                                    pasteText(data[2].toString(), ((Integer)data[3]).intValue());
                                 }
                              });
                        }
                     }
                     else
                     {
                        SwingUtilities.invokeLater(new Runnable()
                           {
                              public void run()
                              {
                                 // Plain entries, such as variable names and the L[...], C[...]
                                 // and TZ[...] strings of the recent-value models, paste their
                                 // text with offset 0.
                                 pasteText(sel.toString());
                              }
                           });
                     }
                  }
               }
               textArea.requestFocus();
            }
         });
      return choice;
   }

   /**
    * Update the tool tips of the given text button list for the given type.
    */
   private void updateToolTipText(JTextButtonList choice, Class clazz, String tooltip)
   {
      // The tooltip must contain '?'. It is replaced by the compressed name of clazz; without a
      // '?', indexOf gives -1 and substring throws. "Select a ? method ..." with Object.class
      // becomes "Select a " + compressType(Object.class) + " method ...".
      int i = tooltip.indexOf("?");
      choice.setToolTipText(tooltip.substring(0, i) + ExpressionManagerImpl.context.compressType(clazz) + tooltip.substring(i + 1));
      // The type field gets a fixed tooltip that invites a type name.
      choice.getTextField().setToolTipText("Enter a new type");
   }

   /**
    * Create a text button list with a default cell renderer for the given model.
    */
   private JTextButtonList createTextCombo(String name, Icon icon, Class clazz, final ExpressionComboBoxModel model, final String tooltip, String help)
   {
      // The editable list starts with the compressed name of clazz in its text field; the model
      // then lists members of whatever type is typed there.
      final JTextButtonList choice = new HelpTextButtonList(name, ExpressionManagerImpl.context.compressType(clazz), help);
      updateToolTipText(choice, clazz, tooltip);
      model.set(choice);
      choice.setRenderer(new DefaultListCellRenderer()
         {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
               setComponentOrientation(list.getComponentOrientation());
               if (isSelected)
               {
                  setBackground(list.getSelectionBackground());
                  setForeground(list.getSelectionForeground());
               }
               else
               {
                  setBackground(list.getBackground());
                  setForeground(list.getForeground());
               }

               if (value instanceof Icon)
               {
                  setIcon((Icon)value);
                  setText("");
               }
               else
               if (value != null && value.getClass().isArray())
               {
                  Object[] data = (Object[])value;
                  setIcon((Icon)data[1]);
                  setText(data[0]==null?"":data[0].toString());
                  setToolTipText((String)data[4]);
               }
               else
               {
                  setIcon(null);
                  setText(value==null?"":value.toString());
                  setToolTipText(null);
               }
 
               setEnabled(list.isEnabled());
               setBorder((cellHasFocus)?UIManager.getBorder("List.focusCellHighlightBorder"):noFocusBorder);
               return this;
            }
         });
      // Enter in the type field parses the typed name with the model's context. A valid type
      // refreshes the tooltip and rebuilds the model for that one class, while an invalid one
      // beeps and empties the model through init(null).
      choice.getTextField().addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        String type = choice.getTextField().getText().trim();
                        Class clazz = null;
                        try
                        {
                           ClassDescriptor desc = Expression.parseClass(type, model.context);
                           clazz = desc.getType();
                           updateToolTipText(choice, clazz, tooltip);
                        }
                        catch (ExpressionException e)
                        {
                           Toolkit.getDefaultToolkit().beep();
                        }
                        // init((Class[])null) empties the list, and pack disables it, until a
                        // valid type is entered.
                        if (clazz != null) model.init(new Class[] {clazz});
                        else model.init((Class[])null);
                        choice.invalidate();
                     }
                  });
            }
         });
      // Moving the mouse out of the field re-reads the type as Enter does but silently: a parse
      // failure empties the model without a beep.
      choice.getTextField().addMouseListener(new MouseAdapter()
         {
            public void mouseExited(MouseEvent event)
            {
               lastDragTime = 0;
               SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        String type = choice.getTextField().getText().trim();
                        Class clazz = null;
                        try
                        {
                           ClassDescriptor desc = Expression.parseClass(type, model.context);
                           clazz = desc.getType();
                           updateToolTipText(choice, clazz, tooltip);
                        }
                        catch (ExpressionException e) {}
                        if (clazz != null) model.init(new Class[] {clazz});
                        else model.init((Class[])null);
                        choice.invalidate();
                     }
                  });
            }
         });
      // Losing focus triggers the same silent re-read, so a type left by tabbing away still takes
      // effect.
      choice.getTextField().addFocusListener(new FocusAdapter()
         {
            public void focusLost(FocusEvent event)
            {
               lastDragTime = 0;
               SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        String type = choice.getTextField().getText().trim();
                        Class clazz = null;
                        try
                        {
                           ClassDescriptor desc = Expression.parseClass(type, model.context);
                           clazz = desc.getType();
                           updateToolTipText(choice, clazz, tooltip);
                        }
                        catch (ExpressionException e) {}
                        if (clazz != null) model.init(new Class[] {clazz});
                        else model.init((Class[])null);
                        choice.invalidate();
                     }
                  });
            }
         });
      choice.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               lastDragTime = 0;
               textArea.requestFocus();
            }
         });
      // Same selection handling as createCombo: clear the selection, then paste the row's text and
      // offset in a later task.
      choice.addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent event)
            {
               lastDragTime = 0;
               if (event.getStateChange() == ItemEvent.SELECTED)
               {
                  final Object sel = choice.getSelectedItem();
                  if (sel != null)
                  {
                     choice.setSelectedIndex(-1);
                     if (sel.getClass().isArray())
                     {
                        final Object[] data = (Object[])sel;
                        if (data[2] != null)
                        {
                           SwingUtilities.invokeLater(new Runnable()
                              {
                                 public void run()
                                 {
                                    pasteText(data[2].toString(), ((Integer)data[3]).intValue());
                                 }
                              });
                        }
                     }
                     else
                     {
                        SwingUtilities.invokeLater(new Runnable()
                           {
                              public void run()
                              {
                                 pasteText(sel.toString());
                              }
                           });
                     }
                  }
               }
               textArea.requestFocus();
            }
         });
      return choice;
   }

   /**
    * Fill up a selection menu with shared attributes
    */
   private JButtonList createVarCombo(String name, Icon icon, Class[] classes, String tooltip, String help)
   {
      // A class list gives a fixed list of variables assignable to one of the classes; null
      // classes, as in the Miscellaneous row, give an editable list that starts at Object and
      // follows the typed type.
      if (classes != null) return createCombo(name, icon, new VariableComboBoxModel(classes), tooltip, help);
      return createTextCombo(name, icon, Object.class, new VariableComboBoxModel(new Class[] {Object.class}), tooltip, help);
   }

   /**
    * Fill up a selection menu with shared attributes
    */
   private JButtonList createDataCombo(String name, Icon icon, Object[][] datas, String tooltip, String help)
   {
      // Data rows are fixed at construction and kept across opens, because
      // DataComboBoxModel.init(context) does not clear them.
      return createCombo(name, icon, new DataComboBoxModel(datas), tooltip, help);
   }

   /**
    * Fill up a method selection menu with shared attributes
    */
   private JButtonList createMethodCombo(String name, Icon icon, Class[] classes, String tooltip, String help)
   {
      // As in createVarCombo, null classes give the editable list used by the Java tab, starting
      // at Object.
      if (classes != null) return createCombo(name, icon, new MethodComboBoxModel(classes), tooltip, help);
      return createTextCombo(name, icon, Object.class, new MethodComboBoxModel(new Class[] {Object.class}), tooltip, help);
   }

   /**
    * Fill up a constructor selection menu with shared attributes
    */
   private JButtonList createCtorCombo(String name, Icon icon, Class[] classes, String tooltip, String help)
   {
      // Null classes give the editable constructor list of the Java tab.
      if (classes != null) return createCombo(name, icon, new CtorComboBoxModel(classes), tooltip, help);
      return createTextCombo(name, icon, Object.class, new CtorComboBoxModel(new Class[] {Object.class}), tooltip, help);
   }

   /**
    * Fill up a field selection menu with shared attributes
    */
   private JButtonList createFieldCombo(String name, Icon icon, Class[] classes, String tooltip, String help)
   {
      // Null classes give the editable attribute list of the Java tab.
      if (classes != null) return createCombo(name, icon, new FieldComboBoxModel(classes), tooltip, help);
      return createTextCombo(name, icon, Object.class, new FieldComboBoxModel(new Class[] {Object.class}), tooltip, help);
   }

   /**
    * Creates all the tabbed pane content.
    */
   private void createTabs(JTabbedPane tabbedpane)
   {
      // create the tabs!
      for(int i = 0; i < TABS.length; i++)
      {
         // Each TABS row is {title, icon, tooltip, component rows, help tag}; the help tag goes to
         // the tab's HelpPanel, which the context-help click reaches when a tab header is clicked.
         final Object[] tab = TABS[i];

         // create the list of tab components
         JPanel pane = new HelpPanel(new FlowLayout(0, 0, 0, true), (String) tab[4]);
         // Every component row starts with a kind constant; what the remaining slots hold depends
         // on that kind, as unpacked below.
         Object[][] components = (Object[][])tab[3];

         // add all the components
         pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         for(int j = 0; j < components.length; j++)
         {
            Object[] component = components[j];
            // Kinds are compared by identity with the static Integer constants; a kind without a
            // branch is passed over.
            if (component[0] == BUTTON)
               pane.add(createButton((String)component[1],(Icon)component[2],(String)component[3],((Integer)component[4]).intValue(),(String)component[5],(String)component[6]));
            else
            if (component[0] == BROWSEBUTTON)
               pane.add(createBrowseButton((String)component[1],(Icon)component[2],(Class)component[3],(String)component[4],(String)component[5],(String)component[6]));
            else
            if (component[0] == VARCOMBO)
               pane.add(createVarCombo((String)component[1],(Icon)component[2],(Class[])component[3],(String)component[4],(String)component[5]));
            else
            if (component[0] == DATACOMBO)
               pane.add(createDataCombo((String)component[1],(Icon)component[2],(Object[][])component[3],(String)component[4],(String)component[5]));
            else
            if (component[0] == JCOMPONENT)
               pane.add((JComponent)component[1]);
            else
            if (component[0] == JMODELCOMBO)
               pane.add(createCombo((String)component[1],(Icon)component[2],(ExpressionComboBoxModel)component[3],(String)component[4],(String)component[5]));
            else
            if (component[0] == METHODCOMBO)
               pane.add(createMethodCombo((String)component[1],(Icon)component[2],(Class[])component[3],(String)component[4],(String)component[5]));
            else
            if (component[0] == CTORCOMBO)
               pane.add(createCtorCombo((String)component[1],(Icon)component[2],(Class[])component[3],(String)component[4],(String)component[5]));
            else
            if (component[0] == FIELDCOMBO)
               pane.add(createFieldCombo((String)component[1],(Icon)component[2],(Class[])component[3],(String)component[4],(String)component[5]));
         }
         // Tabs are added in TABS order, so index 0, selected in the constructor, is the Character
         // tab.
         tabbedpane.addTab((String)tab[0], (Icon)tab[1], pane, (String)tab[2]);
      }
   }

   /**
    * Make a toString only object.
    */
   private final Object makeObj(final String item)
   {
      // Wraps a string in an object whose toString returns it, so a list shows it and
      // pasteText(sel.toString()) pastes it.
      return new Object()
         {
            public String toString()
            {
               return item;
            }
         };
   }

   /**
    * Update the available actions based on current state.
    */
   private void updateActions(boolean changed)
   {
      // Every call recomputes the whole state from the selection and the document length. Example:
      // length 5 with selection 0..5 enables cut, copy, delete, parse and reduce, but disables
      // Select All because everything is already selected.
      int start  = textArea.getSelectionStart();
      int end    = textArea.getSelectionEnd();
      int length = textArea.getDocument().getLength();

      // determine the state of all actions
      boolean cut    = false;
      boolean copy   = false;
      // Paste is always enabled for unprotected text, whatever the clipboard holds.
      boolean paste  = true;
      boolean delete = false;
      boolean select = false;
      boolean parse  = false;
      boolean reduce = false;

      // proceed with state determination
      if (length > 0)
      {
         // Parse, Reduce and Select All need some text.
         parse = true;
         reduce = true;
         select = true;
      }
      // Cut, Copy and Delete need a non-empty selection.
      if (start != end)
      {
         cut = true;
         copy = true;
         delete = true;
      }
      // An empty document also matches, as (0, 0, 0), which keeps Select All off.
      if (start == 0 && end == length)
      {
         select = false;
      }

      // set each action to proper enabled state
      if (!expr.isProtected())
      {
         // With a null editor-kit clone these calls would fail, so initActions must have found all
         // five commands.
         this.cut.setEnabled(cut);
         this.copy.setEnabled(copy);
         this.paste.setEnabled(paste);
         this.delete.setEnabled(delete);
         this.selectAll.setEnabled(select);
         this.parse.setEnabled(parse);
         this.reduce.setEnabled(reduce);
         // The Protect action's label follows the protection state; the menu item updates through
         // its property listener.
         this.protect.putValue(Action.NAME, "Protect");

         // handle the apply button state
         if (changed)
         {
            // Apply is recomputed only for text changes; caret moves pass false and leave it
            // unchanged.
            boolean apply = true;
            // Apply is off when the editor text equals the panel's stored expression text, so it
            // turns on only for edits not yet pushed to the panel.
            if (panel.getExpression().getText().equals(textArea.getText())) apply = false;
            this.apply.setEnabled(apply);
         }
      }
      else
      {
         // A protected expression disables every editing action and Apply; the undo listener turns
         // Undo and Redo off separately.
         this.cut.setEnabled(false);
         this.copy.setEnabled(false);
         this.paste.setEnabled(false);
         this.delete.setEnabled(false);
         this.selectAll.setEnabled(false);
         this.parse.setEnabled(false);
         this.reduce.setEnabled(false);
         this.apply.setEnabled(false);
         this.protect.putValue(Action.NAME, "Unprotect");
      }
   }

   /**
    * Paste the given string at the current position.
    */
   private void pasteText(String text)
   {
      // Offset 0 places the caret after the pasted text.
      pasteText(text, 0);
   }

   /**
    * Paste the given string at the given position.
    */
   private void pasteText(String text, int pos)
   {
      // text must be non-empty, since its first character is read unconditionally. That character
      // may be NOSPACES, NOENDSPACE or NOSTARTSPACE; it is then stripped and stops the space this
      // method would otherwise add before the text, after it, or on both sides.
      boolean atEnd = false;
      boolean noEndSpace = false;
      boolean noStartSpace = false;
      if (text.charAt(0) == NOSPACES)
      {
         noEndSpace = true;
         noStartSpace = true;
         text = text.substring(1);
      }
      else
      if (text.charAt(0) == NOENDSPACE)
      {
         noEndSpace = true;
         text = text.substring(1);
      }
      else
      if (text.charAt(0) == NOSTARTSPACE)
      {
         noStartSpace = true;
         text = text.substring(1);
      }

      // proceed with the final replacement
      if (pos == END.intValue())
      {
         // END keeps the caret after the whole insertion. An offset of zero or below counts back
         // from the end of the stripped text: "if () else" is 10 characters, so -6 gives 4, just
         // after "if (".
         atEnd = true;
         pos = text.length();
      }
      else
      if (pos <= 0) pos += text.length();
      try
      {
         // The insertion replaces the current selection, from start to end.
         int start = textArea.getSelectionStart();
         int end = textArea.getSelectionEnd();
         javax.swing.text.Document doc = textArea.getDocument();
         // A space is prepended when the character before the selection is not whitespace; a
         // positive offset shifts by one to stay on the same character.
         if (!noStartSpace && start > 0 && !Character.isWhitespace(doc.getText(start - 1, 1).charAt(0)))
         {
            if (pos > 0) pos++;
            text = ' ' + text;
         }
         // last is the document length before the removal, so end == last means the selection
         // reaches the end of the document.
         int last  = doc.getLength();
         // A space is appended at the end of the document or before a non-whitespace character.
         // Example: "a" with the caret after it, button "+" with offset 0: pos 1; the prepended
         // space makes " +" and pos 2; the appended space makes " + " and pos 3; the result is "a
         // + " with the caret at 4.
         if (!noEndSpace)
         {
            if (end == last)
            {
               // The caret moves past the trailing space only when it already sits at or after the
               // end of the text; with END, atEnd blocks this, so "0x" pasted into empty text
               // leaves the caret right after the x, before the space.
               if (!atEnd && pos >= text.length()) pos++;
               text += ' ';
            }
            else
            if (end < last && !Character.isWhitespace(doc.getText(end, 1).charAt(0)))
            {
               // Same caret rule when the selection is followed by a non-whitespace character.
               if (!atEnd && pos >= text.length()) pos++;
               text += ' ';
            }
         }
         // When a selection exists, its removal and the insertion are separate document edits.
         doc.remove(start, end - start);
         doc.insertString(start, text, null);
         // start + pos is the final caret position, counted from where the insertion began.
         textArea.setCaretPosition(start + pos);
      }
      catch (BadLocationException e) {}
      // Focus goes back to the editor even when a location error was ignored.
      textArea.requestFocus();
   }

   /**
    * Set the expression text and parse it.
    */
   protected boolean updateText(String text)
   {
      // The text is stored into expr before parsing, so expr holds the new text even when parse()
      // fails.
      expr.setText(text);
      return parse();
   }

   /**
    * Update the panel with the edited expression.
    */
   protected boolean updatePanel()
   {
      // The copy's password state is passed to the panel first; then its text is stored and parsed
      // there.
      ExpressionManagerImpl.bridge.updatePassword(panel, expr);
      boolean r = ExpressionManagerImpl.bridge.updateTextAndParse(panel, expr.getText());
      // Actions, Apply included, are refreshed only on success.
      if (r) updateActions(true);
      return r;
   }

   /**
    ** Release the mutex and hide the dialog.
    */
   protected void release()
   {
      // Hiding the dialog ends the modal wait in open(); help mode and the undo manager are reset
      // before the mutex is freed for the next open.
      setVisible(false);
      if (cshelp)
      {
        cshelp = false;
        dialog.getGlassPane().setVisible(false);
        dialog.setCursor(null);
      }
      // With undoMgr null, the undo listener stops recording until open installs a new manager.
      undoMgr = null;
      // This is the only release of the mutex that open acquires, so every way out of the dialog
      // must pass through here.
      mutex.release();
   }

   /**
    * Clear the last contents.
    */
   protected void clear()
   {
      try
      { 
         // Removes the whole result text; failures are ignored.
         resultArea.getDocument().remove(0,resultArea.getDocument().getLength());
      }
      catch (Exception e) {}
   }
 
   /**
    * Determine the position to put the caret at.
    */
   private int getPosition(String str, int row, int col)
   {
      char[] chars = str.toCharArray();
      int pos = 0;
      // The loop stops once line row has been reached or the text runs out.
      for(int r = 1; r < row && pos < chars.length; pos++)
      {
         char c = chars[pos];
         if (c == '\r')
         {
            int next = pos + 1;
            // A two-character break counts as one; the loop's own increment then steps past its
            // second character.
            if (next < chars.length && chars[next] == '\n') pos++;
            r++;
         }
         else
         if (c == '\n')
         {
            int next = pos + 1;
            if (next < chars.length && chars[next] == '\r') pos++;
            r++;
         }
      }
      // Columns are 1-based, hence the -1.
      return pos + col - 1;
   }

   ///////////////////////////////////////////////////////////////////////////
   /// Implementation of the HelpComponent interface
   ///////////////////////////////////////////////////////////////////////////

   /**
    * The help tag getter method.
    */
   public String getHelpTag()
   {
      // Returns the editor-wide tag, so a context-help walk that reaches the dialog opens the
      // general editor help.
      return helpTag;
   }

   ///////////////////////////////////////////////////////////////////////////
   /// Implementation methods
   ///////////////////////////////////////////////////////////////////////////

   /**
    * Parse the expression.
    */
   public boolean parse()
   {
      // An already parsed expression is accepted without parsing again.
      if (!expr.isParsed())
      {
         // The bridge fills results with the exception in slot 0 and, on failure, the message and
         // dialog title in slots 1 and 2.
         Object[] results = new Object[3];
         if (ExpressionManagerImpl.bridge.parse(panel, expr, results)) return true;
         Toolkit.getDefaultToolkit().beep();
         JOptionPane.showMessageDialog(ExpressionDialog.this, (String)results[1], (String)results[2], JOptionPane.ERROR_MESSAGE);
         ExpressionException e = (ExpressionException)results[0];
         // The caret moves to the reported line and column only when the exception carries a
         // column other than -1.
         if (e != null && e.col != -1) 
         {
            textArea.setCaretPosition(getPosition(expr.getText(), e.line, e.col));
         }
         textArea.requestFocus();
         return false;
      }
      return true;
   }

   /**
    * Edit the expression password.
    */
   public void protect()
   {
      // The dialogs run as a later event-dispatch task; which branch runs depends on whether expr
      // is protected when that task runs.
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               if (expr.isProtected())
               {
                  try
                  {
                     // Unprotecting asks for the password once; cancelling returns with nothing
                     // changed.
                     String pwd = JOptionPane.showInputDialog(ExpressionDialog.this, "Password:", "Unprotect "+panel.getTitle(), JOptionPane.PLAIN_MESSAGE);
                     if (pwd == null) return;
                     // setPassword(null, pwd) unlocks with the given password; a wrong one arrives
                     // as SecurityException and gets the warning below.
                     expr.setPassword(null, pwd);
                     textArea.setEnabled(true); 
                     // skipNextUndo keeps the first edit event of this setText out of the undo
                     // history.
                     skipNextUndo = true; 
                     textArea.setText(expr.getText());
                     updateActions(false);
                     protect.putValue(Action.NAME, "Protect");
                  }
                  catch (SecurityException e)
                  {
                     JOptionPane.showMessageDialog(ExpressionDialog.this, "The password you supplied is not correct. Verify that the CAPS LOCK key is off and be sure to use the correct\ncaptialization.", "Unprotect "+panel.getTitle()+" Error", JOptionPane.WARNING_MESSAGE);
                  }
                  catch (ExpressionException e)
                  {
                     JOptionPane.showMessageDialog(ExpressionDialog.this, "Unable to encode the supplied password; "+e.getMessage(), "Unprotect "+panel.getTitle()+" Error", JOptionPane.ERROR_MESSAGE);
                  }
               }
               else
               {
                  // Protecting first stores and parses the editor text; text that does not parse
                  // stops before any password prompt.
                  if (!updateText(textArea.getText())) return;
                  String pwd = null;
                  for(;;)
                  {
                     // The prompt is pre-filled with the previous attempt. Cancelling it ends
                     // without protecting, while cancelling the confirmation returns to this
                     // prompt.
                     pwd = (String)JOptionPane.showInputDialog(ExpressionDialog.this, "Password to unprotect expression:", "Protect "+panel.getTitle(), JOptionPane.PLAIN_MESSAGE, null, null, pwd);
                     if (pwd == null) return;
                     String cpwd = JOptionPane.showInputDialog(ExpressionDialog.this, "Reenter the password to proceed.", "Confirm Password", JOptionPane.PLAIN_MESSAGE);
                     if (cpwd == null) continue;
                     // Mismatched entries warn and repeat the loop.
                     if (!pwd.equals(cpwd))
                     {
                        JOptionPane.showMessageDialog(ExpressionDialog.this, "Confirmation password is not identical.", "Protect "+panel.getTitle(), JOptionPane.WARNING_MESSAGE);
                        continue;
                     }

                     try
                     {
                        // setPassword(pwd, null) sets the new password. The editor is then
                        // disabled and shows a fixed mask, and the undo listener, seeing a
                        // protected expression, turns Undo and Redo off.
                        expr.setPassword(pwd, null);
                        textArea.setEnabled(false); 
                        textArea.setText("*********");
                        updateActions(false);
                        protect.putValue(Action.NAME, "Unprotect");
                        return;
                     }
                     catch (ExpressionException e)
                     {
                        // An encoding failure keeps the loop going so the user can try another
                        // password.
                        JOptionPane.showMessageDialog(ExpressionDialog.this, "Unable to encode the supplied password; "+e.getMessage(), "Protect "+panel.getTitle()+" Error", JOptionPane.ERROR_MESSAGE);
                     }
                  }
               }
            }
         });
   }

   /**
    * Reduce the expression.
    */
   public boolean reduce()
   {
      // An already reduced expression skips straight to refreshing the editor text.
      if (!expr.isReduced())
      {
         // save copy in case we cannot reduce the expression
         TextExpression old = expr;

         // old is kept so that any failure can restore the previous expression object.
         try
         {
            // reduce the expression
            if (!parse()) return false;
            // Reduction works on a fresh copy, so the original stays intact if the reduced text
            // fails to parse.
            expr = new TextExpression(old);
            // The value is computed against the panel's context; its Expression.stringOf form
            // becomes the new text, which must parse again before it is accepted.
            Object o = expr.reduce(panel.getContext());
            expr.setText(Expression.stringOf(o));
            if (!parse())
            {
               expr = old;
               return false;
            }
         }
         catch (ExpressionException e)
         {
            // The caret position is computed against the restored expression's text.
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(ExpressionDialog.this, "Unable to reduce expression; "+e.getMessage(), panel.getTitle() + " Reduction Error", JOptionPane.ERROR_MESSAGE);
            expr = old;
            if (e.col != -1) 
            {
               textArea.setCaretPosition(getPosition(expr.getText(), e.line, e.col));
            }
            textArea.requestFocus();
            return false;
         }
      }
 
      // update the text if needed
      textArea.setText(expr.getText());
      // By this point the editor shows expr's text, both after a successful reduction and when
      // expr was already reduced; that setText is recorded by the undo listener like any other
      // edit.
      return true;
   }

   /**
    * Show or hide the frame and setup its location.
    */
   public void setVisible(boolean b)
   {
      // Every showing moves the dialog to (50, 50) on screen.
      if (b) setLocation(50, 50);
      super.setVisible(b);
   }

   /**
    * Add children and then adjust the frame size to show the whole panel.
    */
   public void addNotify()
   {
      // The size is read before the native peer exists. On the first call only, the window grows
      // by the peer's insets so that size becomes the content area; 700 × 500 with insets of 30 on
      // top and 4 elsewhere becomes 708 × 534.
      Dimension size=getSize();
      super.addNotify();
      if (frameSizeAdjusted) return;
      frameSizeAdjusted = true;
      Insets insets = getInsets();
      setSize(insets.left + insets.right  + size.width,
              insets.top  + insets.bottom + size.height);
   }

   /**
    * Undoes the last edit recorded in undoMgr and refreshes both Undo and Redo, whose names follow
    * the manager's presentation names; an undo that cannot be performed only beeps.
    */
   class UndoAction
      extends AbstractAction
   {
      public UndoAction()
      {
         // Starts disabled until the undo listener records an edit.
         super("Undo");
         setEnabled(false);
      }

      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // undoMgr is set while the dialog is showing, from open until release.
            undoMgr.undo();
         }
         catch (CannotUndoException ex)
         {
            Toolkit.getDefaultToolkit().beep();
         }
         updateUndoState();
         redo.updateRedoState();
      }

      /**
       * Called by the undo listener after each recorded edit and by both actions after every undo
       * or redo.
       */
      protected void updateUndoState()
      {
         if (undoMgr.canUndo())
         {
            setEnabled(true);
            putValue(Action.NAME, undoMgr.getUndoPresentationName());
         }
         else
         {
            setEnabled(false);
            putValue(Action.NAME, "Undo");
         }
      }
   }

   /**
    * Mirror of UndoAction for redo: it redoes through undoMgr, beeps when it cannot, and refreshes
    * both actions.
    */
   class RedoAction
      extends AbstractAction
   {
      public RedoAction()
      {
         super("Redo");
         setEnabled(false);
      }

      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // Redo is possible only right after an undo; a new recorded edit discards it in the
            // undo manager.
            undoMgr.redo();
         }
         catch (CannotRedoException ex)
         {
            Toolkit.getDefaultToolkit().beep();
         }
         updateRedoState();
         undo.updateUndoState();
      }

      /**
       * Enabled state and label follow canRedo and the manager's redo presentation name.
       */
      protected void updateRedoState()
      {
         if (undoMgr.canRedo())
         {
            setEnabled(true);
            putValue(Action.NAME, undoMgr.getRedoPresentationName());
         }
         else
         {
            setEnabled(false);
            putValue(Action.NAME, "Redo");
         }
      }
   }

   /**
    * The abstract base class to all expression combo box models.
    */
   static abstract class ExpressionComboBoxModel 
      extends DefaultComboBoxModel
   {
      /**
       * The expression context to use.
       */
      protected ExpressionContext context = ExpressionManagerImpl.context;

      /**
       * The button list using us.
       */
      protected JButtonList choice = null;

      /**
       * The constructor making sure we are added to the list of models.
       */
      protected ExpressionComboBoxModel()
      {
         // Every model registers here at construction, the anonymous ones in TABS included; open()
         // later calls init(context) on each. No code in this class removes entries from the list.
         models.add(this);
      }
 
      /**
       * Initialize the model with given filtering classes.
       */
      void init(Class[] classes)
      {
      }

      /**
       * Initialize the model with the given expression context.
       */
      void init(ExpressionContext context)
      {
         // A null context keeps the current one, which starts as ExpressionManagerImpl.context;
         // the base version then clears all entries, which subclasses refill.
         if (context != null) this.context = context;
         removeAllElements();
         if (choice != null) choice.invalidate();
      }

      /**
       * Set the button list at hand.
       */
      void set(JButtonList choice)
      {
         // Binds this model to the list and immediately updates the list's enabled state.
         this.choice = choice;
         choice.setModel(this);
         pack();
      }

      /**
       * Update the rendition once we have be setup for configuration.
       */
      protected void pack()
      {
         if (choice != null)
         {
            // An empty model disables its list, such as a variable list whose type has no matching
            // variables in the context.
            choice.setEnabled(getSize() > 0);
         }
      }
   }

   /**
    * The variable combo box model.
    */
   static class VariableComboBoxModel
      extends ExpressionComboBoxModel
   {
      /**
       * classes is kept so init(context) can rebuild the list for a new context.
       */
      private Class[] classes = null;

      VariableComboBoxModel(Class[] classes)
      {
         this.classes = classes;
         // The constructor builds the first list from the default context.
         init((ExpressionContext)null);
      }

      /**
       * open() lands here: switch to the panel's context, then rebuild the variable list.
       */
      void init(ExpressionContext context)
      {
         super.init(context);
         init(classes);
      }

      void init(Class[] classes)
      {
         this.classes = classes;
         removeAllElements();
         // A variable is listed when its type is assignable to one of the classes; the TreeSet
         // sorts the names and keeps each once. With {Integer, Short, Byte, Character}, an Integer
         // variable is listed and a String one is not.
         if (classes != null && context != null)
         {
            TreeSet vars = new TreeSet();
            for(Iterator i = context.keys(); i.hasNext(); )
            {
               String str = (String)i.next();
               Class clazz = context.getType(str);
               for(int j = 0; j < classes.length; j++)
               {
                  if (classes[j].isAssignableFrom(clazz))
                  {
                     vars.add(str);
                     break;
                  }
               }
            }
            // Entries are plain name strings, so choosing one pastes the name with offset 0.
            for(Iterator i = vars.iterator(); i.hasNext(); )
               insertElementAt(i.next(), getSize());
         }
         pack();
      }
   }

   /**
    * The data combo box model.
    */
   static class DataComboBoxModel
      extends ExpressionComboBoxModel
   {
      /**
       * Table rows are added once at construction, in table order.
       */
      DataComboBoxModel(Object[][] datas)
      {
         // super.init(null) clears the new model without changing its context.
         super.init((ExpressionContext)null);
         if (datas != null)
            for(int i = 0; i < datas.length; i++)
               insertElementAt(datas[i], getSize());
         pack();
      }

      /**
       * Overrides the base init so open() only swaps the context and keeps the fixed rows.
       */
      void init(ExpressionContext context)
      {
         if (context != null) this.context = context;
      }
   }

   /**
    * The method combo box model.
    */
   static class MethodComboBoxModel
      extends ExpressionComboBoxModel
   {
      /**
       * Built once from the class list. open() does not rebuild it; only the editable type field
       * of the Java tab calls init(Class[]) again.
       */
      MethodComboBoxModel(Class[] classes)
      {
         super.init((ExpressionContext)null);
         init(classes);
      }

      void init(Class[] classes)
      {
         removeAllElements();
         // Null classes leave the list empty and disabled.
         if (classes == null)
         {
            pack();
            return;
         }
         TreeMap map = new TreeMap();
         for(int i = 0; i < classes.length; i++)
         {
            Class clazz = classes[i];
            // getMethods returns public methods, inherited ones included.
            Method[] methods = clazz.getMethods();
            for(int j = 0; j < methods.length; j++)
            {
               Method m = methods[j];

               // add the entry for the method
               StringBuffer dbuf = new StringBuffer();
               StringBuffer pbuf = new StringBuffer();
               StringBuffer tbuf = new StringBuffer();
               // dr, the compressed return type plus a space, is prefixed to the list text only.
               String dr = context.compressType(m.getReturnType()) + " ";
               // Static methods are pasted qualified by their declaring class. Instance methods
               // are pasted as a member access led by the NOSTARTSPACE marker, so they attach to
               // the text before the caret, and are listed with ? for the receiver.
               if (Modifier.isStatic(m.getModifiers()))
               {
                  dbuf.append(context.compressType(m.getDeclaringClass())).append('.').append(m.getName()).append('(');
                  pbuf.append(dbuf.toString());
               }
               else
               {
                  dbuf.append("?.").append(m.getName()).append('(');
                  pbuf.append(NOSTARTSPACE).append('.').append(m.getName()).append('(');
               }
               // ts, the tooltip, names the return type, the declaring class, the method and the
               // parameter types.
               tbuf.append(context.compressType(m.getReturnType())).append(' ').append(context.compressType(m.getDeclaringClass())).append('.').append(m.getName()).append('(');

               // create the parameters
               Class[] args = m.getParameterTypes();
               // pos puts the caret at the first argument slot: 0 for no parameters (after the
               // closing parenthesis), -1 for one, and 2 less for each further one because each ",
               // " adds two characters. Three parameters give "(, , )" and -5, just after '('.
               int pos = 0;
               for(int k = 0; k < args.length; k++)
               {
                  if (k > 0) { dbuf.append(','); pbuf.append(", "); tbuf.append(','); pos -= 2; }
                  else pos = -1;

                  dbuf.append(context.compressType(args[k]));
                  tbuf.append(context.compressType(args[k]));
               }
               dbuf.append(')');
               pbuf.append(')');
               tbuf.append(')');
               String ds = dbuf.toString();
               String ps = pbuf.toString();
               String ts = tbuf.toString();
               // Entries are keyed by list text without the return type, so methods with identical
               // display text from several listed classes collapse into one entry, the last put
               // winning; the TreeMap also sorts by that key.
               map.put(ds, new Object[] { dr+ds, null, ps, new Integer(pos), ts });
            }
         }

         // add it to the list
         for(Iterator i = map.values().iterator(); i.hasNext(); ) insertElementAt((Object[])i.next(), getSize());
         pack();
      }

      /**
       * As in DataComboBoxModel, open() only changes the context; the entries stay as built.
       */
      void init(ExpressionContext context)
      {
         if (context != null) this.context = context;
      }
   }

   /**
    * The ctor combo box model.
    */
   static class CtorComboBoxModel
      extends ExpressionComboBoxModel
   {
      /**
       * Lists the public constructors of each class as "new Type(types)", with the same caret
       * offsets as methods.
       */
      CtorComboBoxModel(Class[] classes)
      {
         super.init((ExpressionContext)null);
         init(classes);
      }

      void init(Class[] classes)
      {
         removeAllElements();
         if (classes == null)
         {
            pack();
            return;
         }
         TreeMap map = new TreeMap();
         for(int i = 0; i < classes.length; i++)
         {
            Class clazz = classes[i];
            // getConstructors returns public constructors only.
            Constructor[] ctors = clazz.getConstructors();
            nextCtor:
            for(int j = 0; j < ctors.length; j++)
            {
               Constructor c = ctors[j];

               // add the entry for the constructor
               StringBuffer dbuf = new StringBuffer();
               StringBuffer pbuf = new StringBuffer();
               StringBuffer tbuf = new StringBuffer();
               // dc, the compressed declaring class, begins the list text, the pasted text and the
               // tooltip.
               String dc = context.compressType(c.getDeclaringClass());
               dbuf.append("new ").append(dc).append('(');
               pbuf.append("new ").append(dc).append('(');
               tbuf.append(dc).append('(');

               // create the parameters
               Class[] args = c.getParameterTypes();
               int pos = 0;
               for(int k = 0; k < args.length; k++)
               {
                  if (k > 0) { dbuf.append(','); pbuf.append(", "); tbuf.append(','); pos -= 2; }
                  else pos = -1;
                  // A one-parameter constructor whose parameter has the same compressed name as
                  // the class is skipped entirely by the labelled continue; String(String) is left
                  // out while String(char[]) stays.
                  String at = context.compressType(args[k]);
                  // skip copy constructors
                  if (args.length == 1 && at.equals(dc)) continue nextCtor;
                  dbuf.append(at);
                  tbuf.append(at);
               }
               dbuf.append(')');
               pbuf.append(')');
               tbuf.append(')');
               String ds = dbuf.toString();
               String ps = pbuf.toString();
               String ts = tbuf.toString();
               // List text and key are the same here; constructors get no return-type prefix.
               map.put(ds, new Object[] { ds, null, ps, new Integer(pos), ts });
            }
         }

         // add it to the list
         for(Iterator i = map.values().iterator(); i.hasNext(); ) insertElementAt((Object[])i.next(), getSize());
         pack();
      }

      void init(ExpressionContext context)
      {
         if (context != null) this.context = context;
      }
   }

   /**
    * The field combo box model.
    */
   static class FieldComboBoxModel
      extends ExpressionComboBoxModel
   {
      /**
       * Lists public fields: static ones are pasted as Class.name, instance ones as a member
       * access led by NOSTARTSPACE, with offset 0 so the caret goes after the name.
       */
      FieldComboBoxModel(Class[] classes)
      {
         super.init((ExpressionContext)null);
         init(classes);
      }

      void init(Class[] classes)
      {
         removeAllElements();
         if (classes == null)
         {
            pack();
            return;
         }
         TreeMap map = new TreeMap();
         for(int i = 0; i < classes.length; i++)
         {
            Class clazz = classes[i];
            // getFields returns public fields, inherited ones included.
            Field[] fields = clazz.getFields();
            for(int j = 0; j < fields.length; j++)
            {
               Field f = fields[j];

               // add the entry for the field
               StringBuffer dbuf = new StringBuffer();
               StringBuffer pbuf = new StringBuffer();
               StringBuffer tbuf = new StringBuffer();
               String dr = context.compressType(f.getType()) + " ";
               if (Modifier.isStatic(f.getModifiers()))
               {
                  dbuf.append(context.compressType(f.getDeclaringClass())).append('.').append(f.getName());
                  pbuf.append(dbuf.toString());
               }
               else
               {
                  dbuf.append("?.").append(f.getName());
                  pbuf.append(NOSTARTSPACE).append('.').append(f.getName());
               }
               tbuf.append(context.compressType(f.getType())).append(' ').append(context.compressType(f.getDeclaringClass())).append('.').append(f.getName());

               String ds = dbuf.toString();
               String ps = pbuf.toString();
               String ts = tbuf.toString();
               // Keyed and sorted by ds, so same-named fields from several listed classes collapse
               // into one entry.
               map.put(ds, new Object[] { dr+ds, null, ps, new Integer(0), ts });
            }
         }

         // add it to the list
         for(Iterator i = map.values().iterator(); i.hasNext(); ) insertElementAt((Object[])i.next(), getSize());
         pack();
      }

      void init(ExpressionContext context)
      {
         if (context != null) this.context = context;
      }
   }

   /**
    * Static initializers run in textual order, so this block runs before ALL_VARS and TABS; TABS
    * reads docIcon, promptIcon, grammarIcon and wfIcon, which must be assigned by then.
    */
   static
   {
      // initialize some resources
      URL url = ExpressionDialog.class.getResource("/com/cisco/expression/impl/help32x32.gif");
      // A missing image makes the help cursor fall back to a crosshair; the icons fall back to
      // null, leaving their tabs and the help toggle without images.
      if (url != null)
      {
         Toolkit tk = Toolkit.getDefaultToolkit();
         // The cursor's hotspot is the image's top-left corner.
         helpCursor = tk.createCustomCursor(tk.getImage(url), new Point(0, 0), "Help");
      }
      else helpCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

      url = ExpressionDialog.class.getResource("/com/cisco/expression/impl/help16x16.gif");
      if (url != null) helpIcon = new ImageIcon(url);
      else helpIcon = null;

      url = ExpressionDialog.class.getResource("/com/cisco/prompt/impl/prompt.gif");
      if (url != null) promptIcon = new ImageIcon(url);
      else promptIcon = null;

      url = ExpressionDialog.class.getResource("/com/cisco/doc/impl/doc_16.gif");
      if (url != null) docIcon = new ImageIcon(url);
      else docIcon = null;

      url = ExpressionDialog.class.getResource("/com/cisco/grammar/impl/grammar.gif");
      if (url != null) grammarIcon = new ImageIcon(url);
      else grammarIcon = null;

      url = ExpressionDialog.class.getResource("/com/cisco/script/impl/workflow.gif");
      if (url != null) wfIcon = new ImageIcon(url);
      else wfIcon = null;
   }

   /**
    * The entry describing the combo box of all variables.
    */   
   private static final Object[] ALL_VARS = new Object[]
   {
      VARCOMBO, "All Variables", null,
      new Class[] {Object.class},
      "Select a variable to be pasted in the expression",
      "TAG=vars" 
   };

   /**
    * All of the tabs in the same order as they are to be displayed.
    */
   private static final Object[][] TABS = new Object[][]
   {
      ///////////////////////////////////////////////////////////////////////////
      /// Character Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Character", null,
         "Character syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Character Variables", null,
               new Class[] {Character.class},
               "Select a character variable to be pasted in the expression",
               "TAG=char.vars" 
            },
            {
               METHODCOMBO, "Character Methods", null,
               new Class[] {Character.class},
               "Select a character method to be pasted in the expression",
               "TAG=char.methods" 
            },
            {
               FIELDCOMBO, "Character Attributes", null,
               new Class[] {Character.class},
               "Select a character attribute to be pasted in the expression",
               "TAG=char.atts" 
            },
            {
               BUTTON,  "'?'", null, "''", _ONE,
               "Character literal","TAG=char.literal"
            },
            {
               BUTTON, "'\\u????'", null, "'\\u'", _ONE,
               "Unicode character literal","TAG=char.unicode.literal"
            },
            {
               DATACOMBO, "Escape Characters literal", null, 
               new Object[][] 
               {
                  { "'\\t'", null, "'\\t'", ZERO, "Tab" },
                  { "'\\f'", null, "'\\f'", ZERO, "Form feed" },
                  { "'\\r'", null, "'\\r'", ZERO, "Return" },
                  { "'\\n'", null, "'\\n'", ZERO, "Newline" },
                  { "'\\0'", null, "'\\0'", ZERO, "Null character" },
                  { "'\\''", null, "'\\''", ZERO, "Single quote" },
                  { "'\\\"'", null, "'\\\"'", ZERO, "Double quote" },
               },
               "Select an escape character to be pasted in the expression",
               "TAG=char.escape.literal"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Character concatenation","TAG=char.concat"
            }
         },
         "TAG=character"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// String Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "String", null,
         "String syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "String Variables", null,
               new Class[] {String.class},
               "Select a string variable to be pasted in the expression",
               "TAG=string.vars" 
            },
            {
               CTORCOMBO, "String Constructors", null,
               new Class[] {String.class},
               "Select a string constructor to be pasted in the expression",
               "TAG=string.ctors" 
            },
            {
               METHODCOMBO, "String Methods", null,
               new Class[] {String.class},
               "Select a string method to be pasted in the expression",
               "TAG=string.methods" 
            },
            {
               FIELDCOMBO, "String Attributes", null,
               new Class[] {String.class},
               "Select a string attribute to be pasted in the expression",
               "TAG=string.atts" 
            },
            {
               DATACOMBO, "Escape Characters", null, 
               new Object[][] 
               {
                  { "\\t", null, NOSPACES + "\\t", ZERO, "Tab" },
                  { "\\f", null, "\\f", ZERO, "Form feed" },
                  { "\\r", null, "\\r", ZERO, "Return" },
                  { "\\n", null, "\\n", ZERO, "Newline" },
                  { "\\'", null, NOSPACES + "\\'", ZERO, "Single quote" },
                  { "\\\"", null, NOSPACES + "\\\"", ZERO, "Double quote" },
               },
               "Select an escape character to be pasted in the expression",
               "TAG=string.escape"
            },
            {
               BUTTON,  "\"?\"", null, "\"\"", _ONE,
               "String literal","TAG=string.literal"
            },
            {
               BUTTON, "u\"?\"", null, "u\"\"", _ONE,
               "Extended string literal","TAG=string.extended.literal"
            },
            {
               BUTTON, "\\u????", null, NOSPACES + "\\u", END,
               "Unicode character","TAG=string.unicode"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "String concatenation","TAG=string.concat"
            },
            {
               BUTTON, "?.toString()", null, ".toString()", ZERO,
               "Get a string representation of the specified object","TAG=string.toString"
            },
            {
               BUTTON, "String.valueOf( ? )", null, "String.valueOf()", _ONE,
               "Get a string representation of the specified object (supports null)","TAG=string.valueOf"
            },
            {
               BUTTON, "(Document)?", null, NOENDSPACE + "(Document)", ZERO,
               "Convert string into a text document","TAG=string.cast.document"
            }
         },
         "TAG=string"
      },
 

      ///////////////////////////////////////////////////////////////////////////
      /// Byte Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Byte", null,
         "Byte syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Byte Variables", null,
               new Class[] {Byte.class},
               "Select a byte variable to be pasted in the expression",
               "TAG=byte.vars" 
            },
            {
               CTORCOMBO, "Byte Constructors", null,
               new Class[] {Byte.class},
               "Select a byte constructor to be pasted in the expression",
               "TAG=byte.ctors" 
            },
            {
               METHODCOMBO, "Byte Methods", null,
               new Class[] {Byte.class},
               "Select a byte method to be pasted in the expression",
               "TAG=byte.methods" 
            },
            {
               FIELDCOMBO, "Byte Attributes", null,
               new Class[] {Byte.class},
               "Select a byte attribute to be pasted in the expression",
               "TAG=byte.atts" 
            },
            {
               BUTTON, "(byte)?", null, NOENDSPACE + "(byte)", ZERO,
               "Byte typecast","TAG=byte.cast"
            },
            {
               BUTTON,"+?", null, NOENDSPACE +"+", ZERO,
               "Unary plus operator","TAG=byte.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE + "-", ZERO,
               "Unary minus operator","TAG=byte.unary.minus"
            },
            {
               BUTTON, "++?", null, NOENDSPACE + "++", ZERO,
               "Pre-increment operator","TAG=byte.pre.inc"
            },
            {
               BUTTON, "?++", null, "++", _TWO,
               "Post-increment operator","TAG=byte.post.inc"
            },
            {
               BUTTON, "--?", null, NOENDSPACE + "--", ZERO,
               "Pre-decrement operator","TAG=byte.pre.dec"
            },
            {
               BUTTON, "?--", null, "--", _TWO,
               "Post-decrement operator","TAG=byte.post.dec"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Addition operator","TAG=byte.add"
            },
            {
               BUTTON, "? - ?", null, "-", ZERO,
               "Subtraction operator","TAG=byte.subtract"
            },
            {
               BUTTON, "? * ?", null, "*", ZERO,
               "Multiplication operator","TAG=byte.multiply"
            },
            {
               BUTTON, "? / ?", null, "/", ZERO,
               "Division operator","TAG=byte.divide"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Remainder operator","TAG=byte.remainder"
            },
            {
               BUTTON, "? << ?", null, "<<", ZERO,
               "Left shift operator","TAG=byte.left.shift"
            },
            {
               BUTTON, "? >> ?", null, ">>", ZERO,
               "Right shift operator","TAG=byte.right.shift"
            },
            {
               BUTTON, "? >>> ?", null, ">>>", ZERO,
               "Right shift operator with 0 extension","TAG=byte.right.shift.0"
            },
            {
               BUTTON, "? & ?", null, "&", ZERO,
               "Bitwise and operator","TAG=byte.bit.and"
            },
            {
               BUTTON, "? ^ ?", null, "^", ZERO,
               "Bitwise xor operator","TAG=byte.bit.xor"
            },
            {
               BUTTON, "? | ?", null, "|", ZERO,
               "Bitwise or operator","TAG=byte.bit.or"
            },
            {
               BUTTON, "~ ?", null, "~", ZERO,
               "Bitwise complement operator","TAG=byte.bit.complement"
            },
            {
               BUTTON, "? *= ?", null, "*=", ZERO,
               "Multiplication assignation operator","TAG=byte.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null, "/=", ZERO,
               "Division assignation operator","TAG=byte.divide.assign"
            },
            {
               BUTTON, "? %= ?", null, "%=", ZERO,
               "Remainder assignation operator","TAG=byte.remainder.assign"
            },
            {
               BUTTON, "? += ?", null, "+=", ZERO,
               "Addition assignation operator","TAG=byte.add.assign"
            },
            {
               BUTTON, "? -= ?", null, "-=", ZERO,
               "Subtraction assignation operator","TAG=byte.subtract.assign"
            },
            {
               BUTTON, "? <<= ?", null, "<<=", ZERO,
               "Left shift assignation operator","TAG=byte.left.shift.assign"
            },
            {
               BUTTON, "? >>= ?", null, ">>=", ZERO,
               "Right shift assignation operator","TAG=byte.right.shift.assign"
            },
            {
               BUTTON, "? >>>= ?", null, ">>>=", ZERO,
               "Right shift assignation operator with 0 extension","TAG=byte.right.shift.0.assign"
            },
            {
               BUTTON, "? &= ?", null, "&=", ZERO,
               "Bitwise and assignation operator","TAG=byte.bit.and.assign"
            },
            {
               BUTTON, "? ^= ?", null, "^=", ZERO,
               "Bitwise xor assignation operator","TAG=byte.bit.xor.assign"
            },
            {
               BUTTON, "? |= ?", null, "|=", ZERO,
               "Bitwise or assignation operator","TAG=byte.bit.or.assign"
            }
         },
         "TAG=byte"
      },


      ///////////////////////////////////////////////////////////////////////////
      /// Short Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Short", null,
         "Short syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Short Variables", null,
               new Class[] {Short.class},
               "Select a short variable to be pasted in the expression",
               "TAG=short.vars" 
            },
            {
               CTORCOMBO, "Short Constructors", null,
               new Class[] {Short.class},
               "Select a short constructor to be pasted in the expression",
               "TAG=short.ctors" 
            },
            {
               METHODCOMBO, "Short Methods", null,
               new Class[] {Short.class},
               "Select a short method to be pasted in the expression",
               "TAG=short.methods" 
            },
            {
               FIELDCOMBO, "Short Attributes", null,
               new Class[] {Short.class},
               "Select a short attribute to be pasted in the expression",
               "TAG=short.atts" 
            },
            {
               BUTTON, "(short)?", null, NOENDSPACE + "(short)", ZERO,
               "Short typecast","TAG=short.cast"
            },
            {
               BUTTON, "+?", null, NOENDSPACE +"+", ZERO,
               "Unary plus operator","TAG=short.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE +"-", ZERO,
               "Unary minus operator","TAG=short.unary.minus"
            },
            {
               BUTTON, "++?", null, NOENDSPACE +"++", ZERO,
               "Pre-increment operator","TAG=short.pre.inc"
            },
            {
               BUTTON, "?++", null, "++", _TWO,
               "Post-increment operator","TAG=short.post.inc"
            },
            {
               BUTTON, "--?", null, NOENDSPACE +"--", ZERO,
               "Pre-decrement operator","TAG=short.pre.dec"
            },
            {
               BUTTON, "?--", null, "--", _TWO,
               "Post-decrement operator","TAG=short.post.dec"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Addition operator","short.add"
            },
            {
               BUTTON, "? - ?", null, "-", ZERO,
               "Subtraction operator","TAG=short.subtract"
            },
            {
               BUTTON, "? * ?", null, "*", ZERO,
               "Multiplication operator","TAG=short.multiply"
            },
            {
               BUTTON, "? / ?", null, "/", ZERO,
               "Division operator","TAG=short.divide"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Remainder operator","TAG=short.remainder"
            },
            {
               BUTTON, "? << ?", null, "<<", ZERO,
               "Left shift operator","TAG=short.left.shift"
            },
            {
               BUTTON, "? >> ?", null, ">>", ZERO,
               "Right shift operator","TAG=short.right.shift"
            },
            {
               BUTTON, "? >>> ?", null, ">>>", ZERO,
               "Right shift operator with 0 extension","TAG=short.right.shift.0"
            },
            {
               BUTTON, "? & ?", null, "&", ZERO,
               "Bitwise and operator","TAG=short.bit.and"
            },
            {
               BUTTON, "? ^ ?", null, "^", ZERO,
               "Bitwise xor operator","TAG=short.bit.xor"
            },
            {
               BUTTON, "? | ?", null, "|", ZERO,
               "Bitwise or operator","TAG=short.bit.or"
            },
            {
               BUTTON, "~ ?", null, "~", ZERO,
               "Bitwise complement operator","TAG=short.bit.complement"
            },
            {
               BUTTON, "? *= ?", null, "*=", ZERO,
               "Multiplication assignation operator","TAG=short.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null, "/=", ZERO,
               "Division assignation operator","TAG=short.divide.assign"
            },
            {
               BUTTON, "? %= ?", null, "%=", ZERO,
               "Remainder assignation operator","TAG=short.remainder.assign"
            },
            {
               BUTTON, "? += ?", null, "+=", ZERO,
               "Addition assignation operator","TAG=short.add.assign"
            },
            {
               BUTTON, "? -= ?", null, "-=", ZERO,
               "Subtraction assignation operator","TAG=short.subtract.assign"
            },
            {
               BUTTON, "? <<= ?", null, "<<=", ZERO,
               "Left shift assignation operator","TAG=short.left.shift.assign"
            },
            {
               BUTTON, "? >>= ?", null, ">>=", ZERO,
               "Right shift assignation operator","TAG=short.right.shift.assign"
            },
            {
               BUTTON, "? >>>= ?", null, ">>>=", ZERO,
               "Right shift assignation operator with 0 extension","TAG=short.right.shift.0.assign"
            },
            {
               BUTTON, "? &= ?", null, "&=", ZERO,
               "Bitwise and assignation operator","TAG=short.bit.and.assign"
            },
            {
               BUTTON, "? ^= ?", null, "^=", ZERO,
               "Bitwise xor assignation operator","TAG=short.bit.xor.assign"
            },
            {
               BUTTON, "? |= ?", null, "|=", ZERO,
               "Bitwise or assignation operator","TAG=short.bit.or.assign"
            }
         },
         "TAG=short"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Integer Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Integer", null,
         "Integer syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Integer Variables", null,
               new Class[] {Integer.class},
               "Select an integer variable to be pasted in the expression",
               "TAG=int.vars" 
            },
            {
               CTORCOMBO, "Integer Constructors", null,
               new Class[] {Integer.class},
               "Select an integer constructor to be pasted in the expression",
               "TAG=int.ctors" 
            },
            {
               METHODCOMBO, "Integer Methods", null,
               new Class[] {Integer.class},
               "Select an integer method to be pasted in the expression",
               "TAG=int.methods" 
            },
            {
               FIELDCOMBO, "Integer Attributes", null,
               new Class[] {Integer.class},
               "Select an integer attribute to be pasted in the expression",
               "TAG=int.atts" 
            },
            {
               BUTTON, "0x?", null, "0x", END,
               "Hexadecimal literal","TAG=int.hex.literal"
            },
            {
               BUTTON, "?I", null, "I", _ONE,
               "Integer literal","TAG=int.literal"
            },
            {
               BUTTON, "0x?I", null, "0xI", _ONE,
               "Integer hexadecimal literal","TAG=int.hex.literal"
            },
            {
               BUTTON, "+?", null, NOENDSPACE +"+", ZERO,
               "Unary plus operator","TAG=int.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE +"-", ZERO,
               "Unary minus operator","TAG=int.unary.minus"
            },
            {
               BUTTON, "++?", null, NOENDSPACE +"++", ZERO,
               "Pre-increment operator","TAG=int.pre.inc"
            },
            {
               BUTTON, "?++", null, "++", _TWO,
               "Post-increment operator","TAG=int.post.inc"
            },
            {
               BUTTON, "--?", null, NOENDSPACE +"--", ZERO,
               "Pre-decrement operator","TAG=int.pre.dec"
            },
            {
               BUTTON, "?--", null, "--", _TWO,
               "Post-decrement operator","TAG=int.post.dec"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Addition operator","TAG=int.add"
            },
            {
               BUTTON, "? - ?", null, "-", ZERO,
               "Subtraction operator","TAG=int.subtract"
            },
            {
               BUTTON, "? * ?", null, "*", ZERO,
               "Multiplication operator","TAG=int.multiply"
            },
            {
               BUTTON, "? / ?", null, "/", ZERO,
               "Division operator","TAG=int.divide"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Remainder operator","TAG=int.remainder"
            },
            {
               BUTTON, "? << ?", null, "<<", ZERO,
               "Left shift operator","TAG=int.left.shift"
            },
            {
               BUTTON, "? >> ?", null, ">>", ZERO,
               "Right shift operator","TAG=int.right.shift"
            },
            {
               BUTTON, "? >>> ?", null, ">>>", ZERO,
               "Right shift operator with 0 extension","TAG=int.right.shift.0"
            },
            {
               BUTTON, "? & ?", null, "&", ZERO,
               "Bitwise and operator","TAG=int.bit.and"
            },
            {
               BUTTON, "? ^ ?", null, "^", ZERO,
               "Bitwise xor operator","TAG=int.bit.xor"
            },
            {
               BUTTON, "? | ?", null, "|", ZERO,
               "Bitwise or operator","TAG=int.bit.or"
            },
            {
               BUTTON, "~ ?", null, "~", ZERO,
               "Bitwise complement operator","TAG=int.bit.complement"
            },
            {
               BUTTON, "? *= ?", null, "*=", ZERO,
               "Multiplication assignation operator","TAG=int.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null, "/=", ZERO,
               "Division assignation operator","TAG=int.divide.assign"
            },
            {
               BUTTON, "? %= ?", null, "%=", ZERO,
               "Remainder assignation operator","TAG=int.remainder.assign"
            },
            {
               BUTTON, "? += ?", null, "+=", ZERO,
               "Addition assignation operator","TAG=int.add.assign"
            },
            {
               BUTTON, "? -= ?", null, "-=", ZERO,
               "Subtraction assignation operator","TAG=int.subtract.assign"
            },
            {
               BUTTON, "? <<= ?", null, "<<=", ZERO,
               "Left shift assignation operator","TAG=int.left.shift.assign"
            },
            {
               BUTTON, "? >>= ?", null, ">>=", ZERO,
               "Right shift assignation operator","TAG=int.right.shift.assign"
            },
            {
               BUTTON, "? >>>= ?", null, ">>>=", ZERO,
               "Right shift assignation operator with 0 extension","TAG=int.right.shift.0.assign"
            },
            {
               BUTTON, "? &= ?", null, "&=", ZERO,
               "Bitwise and assignation operator","TAG=int.bit.and.assign"
            },
            {
               BUTTON, "? ^= ?", null, "^=", ZERO,
               "Bitwise xor assignation operator","TAG=int.bit.xor.assign"
            },
            {
               BUTTON, "? |= ?", null, "|=", ZERO,
               "Bitwise or assignation operator","TAG=int.bit.or.assign"
            }
         },
         "TAG=integer"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Long Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Long", null,
         "Long syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Long Variables", null,
               new Class[] {Long.class},
               "Select a long variable to be pasted in the expression",
               "TAG=long.vars" 
            },
            {
               CTORCOMBO, "Long Constructors", null,
               new Class[] {Long.class},
               "Select a long constructor to be pasted in the expression",
               "TAG=long.ctors" 
            },
            {
               METHODCOMBO, "Long Methods", null,
               new Class[] {Long.class},
               "Select a long method to be pasted in the expression",
               "TAG=long.methods" 
            },
            {
               FIELDCOMBO, "Long Attributes", null,
               new Class[] {Long.class},
               "Select a long attribute to be pasted in the expression",
               "TAG=long.atts" 
            },
            {
               BUTTON, "?L", null, "L", _ONE,
               "Long literal","TAG=long.literal"
            },
            {
               BUTTON, "0x?L", null, "0xL", _ONE,
               "Long hexadecimal literal","TAG=long.hex.literal"
            },
            {
               BUTTON, "+?", null, NOENDSPACE+"+", ZERO,
               "Unary plus operator","TAG=long.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE+"-", ZERO,
               "Unary minus operator","TAG=long.unary.minus"
            },
            {
               BUTTON, "++?", null, NOENDSPACE+"++", ZERO,
               "Pre-increment operator","TAG=long.pre.inc"
            },
            {
               BUTTON, "?++", null, "++", _TWO,
               "Post-increment operator","TAG=long.post.inc"
            },
            {
               BUTTON, "--?", null, NOENDSPACE+"--", ZERO,
               "Pre-decrement operator","TAG=long.pre.dec"
            },
            {
               BUTTON, "?--", null, "--", _TWO,
               "Post-decrement operator","TAG=long.post.dec"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Addition operator","TAG=long.add"
            },
            {
               BUTTON, "? - ?", null, "-", ZERO,
               "Subtraction operator","TAG=long.substract"
            },
            {
               BUTTON, "? * ?", null, "*", ZERO,
               "Multiplication operator","TAG=long.multiply"
            },
            {
               BUTTON, "? / ?", null, "/", ZERO,
               "Division operator","TAG=long.divide"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Remainder operator","TAG=long.remainder"
            },
            {
               BUTTON, "? << ?", null, "<<", ZERO,
               "Left shift operator","TAG=long.left.shift"
            },
            {
               BUTTON, "? >> ?", null, ">>", ZERO,
               "Right shift operator","TAG=long.right.shift"
            },
            {
               BUTTON, "? >>> ?", null, ">>>", ZERO,
               "Right shift operator with 0 extension","TAG=long.right.shift.0"
            },
            {
               BUTTON, "? & ?", null, "&", ZERO,
               "Bitwise and operator","TAG=long.bit.and"
            },
            {
               BUTTON, "? ^ ?", null, "^", ZERO,
               "Bitwise xor operator","TAG=long.bit.xor"
            },
            {
               BUTTON, "? | ?", null, "|", ZERO,
               "Bitwise or operator","TAG=long.bit.or"
            },
            {
               BUTTON, "~ ?", null, "~", ZERO,
               "Bitwise complement operator","TAG=long.bit.complement"
            },
            {
               BUTTON, "? *= ?", null, "*=", ZERO,
               "Multiplication assignation operator","TAG=long.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null, "/=", ZERO,
               "Division assignation operator","TAG=long.divide.assign"
            },
            {
               BUTTON, "? %= ?", null, "%=", ZERO,
               "Remainder assignation operator","TAG=long.remainder.assign"
            },
            {
               BUTTON, "? += ?", null, "+=", ZERO,
               "Addition assignation operator","TAG=long.add.assign"
            },
            {
               BUTTON, "? -= ?", null, "-=", ZERO,
               "Subtraction assignation operator","TAG=long.subtract.assign"
            },
            {
               BUTTON, "? <<= ?", null, "<<=", ZERO,
               "Left shift assignation operator","TAG=long.left.shift.assign"
            },
            {
               BUTTON, "? >>= ?", null, ">>=", ZERO,
               "Right shift assignation operator","TAG=long.right.shift.assign"
            },
            {
               BUTTON, "? >>>= ?", null, ">>>=", ZERO,
               "Right shift assignation operator with 0 extension","TAG=long.right.shift.0.assign"
            },
            {
               BUTTON, "? &= ?", null, "&=", ZERO,
               "Bitwise and assignation operator","TAG=long.bit.and.assign"
            },
            {
               BUTTON, "? ^= ?", null, "^=", ZERO,
               "Bitwise xor assignation operator","TAG=long.bit.xor.assign"
            },
            {
               BUTTON, "? |= ?", null, "|=", ZERO,
               "Bitwise or assignation operator","TAG=long.bit.or.assign"
            }
         },
         "TAG=long"
      },


      ///////////////////////////////////////////////////////////////////////////
      /// BigInteger Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "BigInteger", null,
         "Big integer syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "BigInteger Variables", null,
               new Class[] {BigInteger.class},
               "Select a big integer variable to be pasted in the expression",
               "TAG=bigint.vars" 
            },
            {
               CTORCOMBO, "BigInteger Constructors", null,
               new Class[] {BigInteger.class},
               "Select a big integer constructor to be pasted in the expression",
               "TAG=bigint.ctors" 
            },
            {
               METHODCOMBO, "BigInteger Methods", null,
               new Class[] {BigInteger.class},
               "Select a big integer method to be pasted in the expression",
               "TAG=bigint.methods" 
            },
            {
               FIELDCOMBO, "BigInteger Attributes", null,
               new Class[] {BigInteger.class},
               "Select a big integer attribute to be pasted in the expression",
               "TAG=bigint.atts" 
            },
            {
               BUTTON, "?IB", null, "IB", _TWO,
               "Big integer literal","TAG=bigint.literal"
            },
            {
               BUTTON, "0x?IB", null, "0xIB", _TWO,
               "Big integer hexadecimal literal","TAG=bigint.hex.literal"
            },
            {
               BUTTON, "+?", null, NOENDSPACE +"+", ZERO,
               "Unary plus operator","TAG=bigint.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE +"-", ZERO,
               "Unary minus operator","TAG=bigint.unary.minus"
            },
            {
               BUTTON, "++?", null, NOENDSPACE+"++", ZERO,
               "Pre-increment operator","TAG=bigint.pre.inc"
            },
            {
               BUTTON, "?++", null, "++", _TWO,
               "Post-increment operator","TAG=bigint.post.inc"
            },
            {
               BUTTON, "--?", null, NOENDSPACE+"--", ZERO,
               "Pre-decrement operator","TAG=bigint.pre.dec"
            },
            {
               BUTTON, "?--", null, "--", _TWO,
               "Post-decrement operator","TAG=bigint.post.dec"
            },
            {
               BUTTON, "? + ?", null,  "+", ZERO,
               "Addition operator","TAG=bigint.add"
            },
            {
               BUTTON, "? - ?", null,  "-", ZERO,
               "Subtraction operator","TAG=bigint.subtract"
            },
            {
               BUTTON, "? * ?", null,  "*", ZERO,
               "Multiplication operator","TAG=bigint.multiply"
            },
            {
               BUTTON, "? / ?", null,  "/", ZERO,
               "Division operator","TAG=bigint.divide"
            },
            {
               BUTTON, "? % ?", null,  "%", ZERO,
               "Remainder operator","TAG=bigint.remainder"
            },
            {
               BUTTON, "? << ?", null,  "<<", ZERO,
               "Left shift operator","TAG=bigint.left.shift"
            },
            {
               BUTTON, "? >> ?", null,  ">>", ZERO,
               "Right shift operator","TAG=bigint.right.shift"
            },
            {
               BUTTON, "? >>> ?", null,  ">>>", ZERO,
               "Right shift operator with 0 extension","TAG=bigint.right.shift.0"
            },
            {
               BUTTON, "? & ?", null,  "&", ZERO,
               "Bitwise and operator","TAG=bigint.bit.and"
            },
            {
               BUTTON, "? ^ ?", null,  "^", ZERO,
               "Bitwise xor operator","TAG=bigint.bit.xor"
            },
            {
               BUTTON, "? | ?", null,  "|", ZERO,
               "Bitwise or operator","TAG=bigint.bit.or"
            },
            {
               BUTTON, "~ ?", null,  "~", ZERO,
               "Bitwise complement operator","TAG=bigint.bit.complement"
            },
            {
               BUTTON, "? *= ?", null,  "*=", ZERO,
               "Multiplication assignation operator","TAG=bigint.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null,  "/=", ZERO,
               "Division assignation operator","TAG=bigint.divide.assign"
            },
            {
               BUTTON, "? %= ?", null,  "%=", ZERO,
               "Remainder assignation operator","TAG=bigint.remainder.assign"
            },
            {
               BUTTON, "? += ?", null,  "+=", ZERO,
               "Addition assignation operator","TAG=bigint.add.assign"
            },
            {
               BUTTON, "? -= ?", null,  "-=", ZERO,
               "Subtraction assignation operator","TAG=bigint.subtract.assign"
            },
            {
               BUTTON, "? <<= ?", null,  "<<=", ZERO,
               "Left shift assignation operator","TAG=bigint.left.shift.assign"
            },
            {
               BUTTON, "? >>= ?", null,  ">>=", ZERO,
               "Right shift assignation operator","TAG=bigint.right.shift.assign"
            },
            {
               BUTTON, "? >>>= ?", null,  ">>>=", ZERO,
               "Right shift assignation operator with 0 extension","TAG=bigint.right.shift.0.assign"
            },
            {
               BUTTON, "? &= ?", null,  "&=", ZERO,
               "Bitwise and assignation operator","TAG=bigint.bit.and.assign"
            },
            {
               BUTTON, "? ^= ?", null,  "^=", ZERO,
               "Bitwise xor assignation operator","TAG=bigint.bit.xor.assign"
            },
            {
               BUTTON, "? |= ?", null,  "|=", ZERO,
               "Bitwise or assignation operator","TAG=bigint.bit.or.assign"
            }
         },
         "TAG=biginteger"
      },
 
      ///////////////////////////////////////////////////////////////////////////
      /// Float Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Float", null,
         "Float syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Float Variables", null,
               new Class[] {Float.class},
               "Select a float variable to be pasted in the expression",
               "TAG=float.vars" 
            },
            {
               CTORCOMBO, "Float Constructors", null,
               new Class[] {Float.class},
               "Select a float constructor to be pasted in the expression",
               "TAG=float.ctors" 
            },
            {
               METHODCOMBO, "Float Methods", null,
               new Class[] {Float.class},
               "Select a float method to be pasted in the expression",
               "TAG=float.methods" 
            },
            {
               FIELDCOMBO, "Float Attributes", null,
               new Class[] {Float.class},
               "Select a float attribute to be pasted in the expression",
               "TAG=float.atts" 
            },
            {
               BUTTON, "?F", null, "F", _ONE,
               "Float literal","TAG=float.literal"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Addition operator","TAG=float.add"
            },
            {
               BUTTON, "? - ?", null, "-", ZERO,
               "Subtraction operator","TAG=float.subtract"
            },
            {
               BUTTON, "? * ?", null, "*", ZERO,
               "Multiplication operator","TAG=float.multiply"
            },
            {
               BUTTON, "? / ?", null, "/", ZERO,
               "Division operator","TAG=float.divide"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Remainder operator","TAG=float.remainder"
            },
            {
               BUTTON, "? *= ?", null, "*=", ZERO,
               "Multiplication assignation operator","TAG=float.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null, "/=", ZERO,
               "Division assignation operator","TAG=float.divide.assign"
            },
            {
               BUTTON, "? %= ?", null, "%=", ZERO,
               "Remainder assignation operator","TAG=float.remainder.assign"
            },
            {
               BUTTON, "? += ?", null, "+=", ZERO,
               "Addition assignation operator","TAG=float.add.assign"
            },
            {
               BUTTON, "? -= ?", null, "-=", ZERO,
               "Subtraction assignation operator","TAG=float.subtract.assign"
            },
            {
               BUTTON, "+?", null, NOENDSPACE+"+", ZERO,
               "Unary plus operator","TAG=float.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE+"-", ZERO,
               "Unary minus operator","TAG=float.unary.minus"
            }
         },
         "TAG=float"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Double Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Double", null,
         "Double syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Double Variables", null,
               new Class[] {Double.class},
               "Select a double variable to be pasted in the expression",
               "TAG=double.vars" 
            },
            {
               CTORCOMBO, "Double Constructors", null,
               new Class[] {Double.class},
               "Select a double constructor to be pasted in the expression",
               "TAG=double.ctors" 
            },
            {
               METHODCOMBO, "Double Methods", null,
               new Class[] {Double.class},
               "Select a double method to be pasted in the expression",
               "TAG=double.methods" 
            },
            {
               FIELDCOMBO, "Double Attributes", null,
               new Class[] {Double.class},
               "Select a double attribute to be pasted in the expression",
               "TAG=double.atts" 
            },
            {
               BUTTON, "?D", null, "D", _ONE,
               "Double literal","TAG=double.literal"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Addition operator","TAG=double.add"
            },
            {
               BUTTON, "? - ?", null, "-", ZERO,
               "Subtraction operator","TAG=double.subtract"
            },
            {
               BUTTON, "? * ?", null, "*", ZERO,
               "Multiplication operator","TAG=double.multiply"
            },
            {
               BUTTON, "? / ?", null, "/", ZERO,
               "Division operator","TAG=double.divide"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Remainder operator","TAG=double.remainder"
            },
            {
               BUTTON, "? *= ?", null, "*=", ZERO,
               "Multiplication assignation operator","TAG=double.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null, "/=", ZERO,
               "Division assignation operator","TAG=double.divide.assign"
            },
            {
               BUTTON, "? %= ?", null, "%=", ZERO,
               "Remainder assignation operator","TAG=double.remainder.assign"
            },
            {
               BUTTON, "? += ?", null, "+=", ZERO,
               "Addition assignation operator","TAG=double.add.assign"
            },
            {
               BUTTON, "? -= ?", null, "-=", ZERO,
               "Subtraction assignation operator","TAG=double.subtract.assign"
            },
            {
               BUTTON, "+?", null, NOENDSPACE+"+", ZERO,
               "Unary plus operator","TAG=double.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE+"-", ZERO,
               "Unary minus operator","TAG=double.unary.minus"
            }
         },
         "TAG=double"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// BigDecimal Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "BigDecimal", null,
         "Big decimal syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "BigDecimal Variables", null,
               new Class[] {BigDecimal.class},
               "Select a big decimal variable to be pasted in the expression",
               "TAG=bigdecimal.vars" 
            },
            {
               CTORCOMBO, "BigDecimal Constructors", null,
               new Class[] {BigDecimal.class},
               "Select a big decimal constructor to be pasted in the expression",
               "TAG=bigdecimal.ctors" 
            },
            {
               METHODCOMBO, "BigDecimal Methods", null,
               new Class[] {BigDecimal.class},
               "Select a big decimal method to be pasted in the expression",
               "TAG=bigdecimal.methods" 
            },
            {
               FIELDCOMBO, "BigDecimal Attributes", null,
               new Class[] {BigDecimal.class},
               "Select a big decimal attribute to be pasted in the expression",
               "TAG=bigdecimal.atts" 
            },
            {
               BUTTON, "?DB", null, "DB", _TWO,
               "Big decimal literal","TAG=bigdecimal.literal"
            },
            {
               BUTTON, "? + ?", null,  "+", ZERO,
               "Addition operator","TAG=bigdecimal.add"
            },
            {
               BUTTON, "? - ?", null,  "-", ZERO,
               "Subtraction operator","TAG=bigdecimal.subtract"
            },
            {
               BUTTON, "? * ?", null,  "*", ZERO,
               "Multiplication operator","TAG=bigdecimal.multiply"
            },
            {
               BUTTON, "? / ?", null,  "/", ZERO,
               "Division operator","TAG=bigdecimal.divide"
            },
            {
               BUTTON, "? % ?", null,  "%", ZERO,
               "Remainder operator","TAG=bigdecimal.remainder"
            },
            {
               BUTTON, "? *= ?", null,  "*=", ZERO,
               "Multiplication assignation operator","TAG=bigdecimal.multiply.assign"
            },
            {
               BUTTON, "? /= ?", null,  "/=", ZERO,
               "Division assignation operator","TAG=bigdecimal.divide.assign"
            },
            {
               BUTTON, "? %= ?", null,  "%=", ZERO,
               "Remainder assignation operator","TAG=bigdecimal.remainder.assign"
            },
            {
               BUTTON, "? += ?", null,  "+=", ZERO,
               "Addition assignation operator","TAG=bigdecimal.add.assign"
            },
            {
               BUTTON, "? -= ?", null,  "-=", ZERO,
               "Subtraction assignation operator","TAG=bigdecimal.subtract.assign"
            },
            {
               BUTTON, "+?", null, NOENDSPACE+"+", ZERO,
               "Unary plus operator","TAG=bigdecimal.unary.plus"
            },
            {
               BUTTON, "-?", null, NOENDSPACE+"-", ZERO,
               "Unary minus operator","TAG=bigdecimal.unary.minus"
            }
         },
         "TAG=bigdecimal"
      },


      ///////////////////////////////////////////////////////////////////////////
      /// Boolean Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Boolean", null,
         "Boolean syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Boolean Variables", null,
               new Class[] {Boolean.class},
               "Select a boolean variable to be pasted in the expression",
               "TAG=bool.vars" 
            },
            {
               CTORCOMBO, "Boolean Constructors", null,
               new Class[] {Boolean.class},
               "Select a boolean constructor to be pasted in the expression",
               "TAG=bool.ctors" 
            },
            {
               METHODCOMBO, "Boolean Methods", null,
               new Class[] {Boolean.class},
               "Select a boolean method to be pasted in the expression",
               "TAG=bool.methods" 
            },
            {
               FIELDCOMBO, "Boolean Attributes", null,
               new Class[] {Boolean.class},
               "Select a boolean attribute to be pasted in the expression",
               "TAG=bool.atts" 
            },
            {
               BUTTON, "true", null, "true", ZERO,
               "True literal","TAG=bool.true.literal"
            },
            {
               BUTTON, "false", null, "false", ZERO,
               "False literal","TAG=bool.false.literal"
            },
            {
               BUTTON, "!?", null, NOENDSPACE+"!", END,
               "Not operator","TAG=bool.not"
            },
            {
               BUTTON, "? && ?", null, "&&", ZERO,
               "And operator","TAG=bool.and"
            },
            {
               BUTTON, "? || ?", null, "||", ZERO,
               "Or operator","TAG=bool.or"
            },
            {
               BUTTON, "? & ?", null, "&", ZERO,
               "Bitwise and operator","TAG=bool.bit.and"
            },
            {
               BUTTON, "? ^ ?", null, "^", ZERO,
               "Bitwise xor operator","TAG=bool.bit.xor"
            },
            {
               BUTTON, "? | ?", null, "|", ZERO,
               "Bitwise or operator","TAG=bool.bit.or"
            },
            {
               BUTTON, "~ ?", null, "~", ZERO,
               "Bitwise complement operator","TAG=bool.bit.complement"
            },
            {
               BUTTON, "? == ?", null, "==", ZERO,
               "Equality operator","TAG=bool.equal"
            },
            {
               BUTTON, "? != ?", null, "!=", ZERO,
               "Inequality operator","TAG=bool.not.equal"
            },
            {
               BUTTON, "? < ?", null, "<", ZERO,
               "Less operator","TAG=bool.less"
            },
            {
               BUTTON, "? > ?", null, ">", ZERO,
               "Greater operator","TAG=bool.greater"
            },
            {
               BUTTON, "? <= ?", null, "<=", ZERO,
               "Less or equal operator","TAG=bool.less.equal"
            },
            {
               BUTTON, "? >= ?", null, ">=", ZERO,
               "Greater or equal operator","TAG=bool.greater.equal"
            },
            {
               BUTTON, "? instanceof ?", null, "instanceof", ZERO,
               "Instance of operator","TAG=bool.instanceof"
            },
            {
               BUTTON, "(?) ? (?) : (?)", null, "?  :", _TWO,
               "Conditional operator","TAG=bool.conditional"
            },
            {
               BUTTON, "? &&= ?", null, "&&=", ZERO, 
               "And assignation","TAG=bool.and.assign"
            },
            {
               BUTTON, "? ||= ?", null, "||=", ZERO, 
               "Or assignation","TAG=bool.or.assign"
            },
            {
               BUTTON, "? &= ?", null, "&=", ZERO,
               "Bitwise and assignation operator","TAG=bool.bit.and.assign"
            },
            {
               BUTTON, "? ^= ?", null, "^=", ZERO,
               "Bitwise xor assignation operator","TAG=bool.bit.xor.assign"
            },
            {
               BUTTON, "? |= ?", null, "|=", ZERO,
               "Bitwise or assignation operator","TAG=bool.bit.or.assign"
            }
         },
         "TAG=boolean"
      },
 
      ///////////////////////////////////////////////////////////////////////////
      /// Language Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Language", null,
         "Language syntax",
         new Object[][]
         {
            {
               VARCOMBO, "Language Variables", null,
               new Class[] {Locale.class},
               "Select a language variable to be pasted in the expression",
               "TAG=lang.vars" 
            },
            {
               METHODCOMBO, "Language Methods", null,
               new Class[] {Locale.class},
               "Select a language method to be pasted in the expression",
               "TAG=lang.methods" 
            },
            {
               FIELDCOMBO, "Language Attributes", null,
               new Class[] {Locale.class},
               "Select a language attribute to be pasted in the expression",
               "TAG=lang.atts" 
            },
            {
               BUTTON, "L[ ??_?? ]", null, "L[]", _ONE,
               "Language literal","TAG=lang.literal"
            },
            {
               JMODELCOMBO, "Recent Languages", null,
               new ExpressionComboBoxModel()
               {
                  {
                     // Fills the list at construction from the default context; open() refills it
                     // on every call through the overridden init(context).
                     init((ExpressionContext)null);
                  }

                  // Rebuilds the recent-language list from the keys of the
                  // LanguagePanel.properties configuration. Each key is parsed as a locale and
                  // listed as the string L[locale]; keys that fail to parse are skipped one by
                  // one.
                  @edu.umd.cs.findbugs.annotations.SuppressWarnings
                  void init(ExpressionContext context)
                  {
                     // super.init clears the entries and adopts the panel's context when it is not
                     // null.
                     super.init(context);
                     try
                     {
                        // Sorted by toString, so locales with the same string form appear once.
                        TreeSet locales = new TreeSet(new Comparator()
                        {
                           public int compare(Object o1, Object o2)
                           {
                              return o1.toString().compareTo(o2.toString());
                           }
                        });
                        Enumeration e = Config.getProperties("LanguagePanel.properties").keys();
                        while(e.hasMoreElements())
                        {
                           // Each key is parsed on its own, so one bad key does not stop the rest.
                           try { locales.add(LocaleFormat.parseLocale((String)e.nextElement())); }
                           catch (Exception e1) {}
                        }
                        for(Iterator i = locales.iterator(); i.hasNext(); )
                        {
                           Locale l = (Locale)i.next();
                           // A Locale whose toString is en_US becomes the entry L[en_US], pasted
                           // as is with offset 0.
                           insertElementAt("L["+l+"]",getSize());
                        }
                     }
                     catch (Exception e) {}
                     // pack runs even when reading the configuration failed, disabling an empty
                     // list.
                     pack();
                  }
               },
               "Select a recently entered language to be pasted in the expression",
               "TAG=lang.recent" 
            },
            {
               JMODELCOMBO,"All Languages", null,
               new ExpressionComboBoxModel()
               {
                  {
                     // Built at construction, then rebuilt on every open through the overridden
                     // init(context).
                     init((ExpressionContext)null);
                  }

                  // Lists every ISO language, every language and country pair that
                  // LocaleData.getLanguagesForCountry gives for each ISO country, and the locales
                  // LocaleData has for "LocaleString", as rows of display string and pasted
                  // literal. The root locale goes first, ahead of the sorted rows.
                  void init(ExpressionContext context)
                  {
                     super.init(context);
                     try
                     {
                        // Rows are sorted and deduplicated by their display string in slot 0; when
                        // two locales share a display string, only the first one added is kept.
                        TreeSet locales = new TreeSet(new Comparator()
                        {
                           public int compare(Object o1, Object o2)
                           {
                              Object[] ao1 = (Object[])o1;
                              Object[] ao2 = (Object[])o2;
                              return ao1[0].toString().compareTo(ao2[0].toString());
                           }
                        });
                        String[] s = Locale.getISOLanguages();
                        for(int i = 0; i < s.length; i++)
                        {
                           // Language-only locales, such as new Locale("fr", "").
                           Locale l = new Locale(s[i], "");
                           String ds = LocaleFormat.getDisplayString(l);
                           String ps = Expression.stringOf(l);
                           locales.add(new Object[] {ds, null, ps, ZERO, ds});
                        }
                        s = Locale.getISOCountries();
                        for(int i = 0; i < s.length; i++)
                        {
                           // Each country adds one locale for each language LocaleData gives for
                           // it.
                           String[] ls = LocaleData.getLanguagesForCountry(s[i]);
                           for(int j = 0; j < ls.length; j++)
                           {
                              Locale l = new Locale(ls[j], s[i]);
                              String ds = LocaleFormat.getDisplayString(l);
                              String ps = Expression.stringOf(l);
                              locales.add(new Object[] {ds, null, ps, ZERO, ds});
                           }
                        }
                        Locale[] lo = LocaleData.getAvailableLocales("LocaleString");
                        for(int i = 0; i < lo.length; i++)
                        {
                           Locale l = lo[i];
                           String ds = LocaleFormat.getDisplayString(l);
                           String ps = Expression.stringOf(l);
                           locales.add(new Object[] {ds, null, ps, ZERO, ds});
                        }
                        // The root locale, with empty language and country, is inserted before the
                        // sorted set.
                        Locale l = new Locale("", "");
                        String ds = LocaleFormat.getDisplayString(l);
                        String ps = Expression.stringOf(l);
                        insertElementAt(new Object[] {ds, null, ps, ZERO, ds},getSize());
                        for(Iterator i = locales.iterator(); i.hasNext(); )
                        {
                           Object[] o = (Object[])i.next();
                           insertElementAt(o,getSize());
                        }
                     }
                     catch (Exception e) {}
                     // A failure before the final inserts leaves the list empty, and pack then
                     // disables it.
                     pack();
                  }
               },
               "Select a language to be pasted in the expression",
               "TAG=lang.all" 
            }
         },
         "TAG=language"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Currency Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Currency", null,
         "Currency syntax",
         new Object[][]
         {
            {
               VARCOMBO, "Currency Variables", null,
               new Class[] {Currency.class},
               "Select a currency variable to be pasted in the expression",
               "TAG=currency.vars" 
            },
            {
               METHODCOMBO, "Currency Methods", null,
               new Class[] {Currency.class},
               "Select a currency method to be pasted in the expression",
               "TAG=currency.methods" 
            },
            {
               FIELDCOMBO, "Currency Attributes", null,
               new Class[] {Currency.class},
               "Select a currency attribute to be pasted in the expression",
               "TAG=currency.atts" 
            },
            {
               BUTTON, "C[ ??? ]", null, "C[]", _ONE,
               "Currency","TAG=currency.literal"
            },
            {
               JMODELCOMBO, "Recent Currencies", null,
               new ExpressionComboBoxModel()
               {
                  {
                     init((ExpressionContext)null);
                  }

                  // Recent currencies come from the keys of CurrencyPanel.properties, each wrapped
                  // in a Currency and listed as C[...]. Entries are inserted only after all keys
                  // are read, so one failing key leaves the list empty.
                  void init(ExpressionContext context)
                  {
                     super.init(context);
                     try
                     {
                        TreeSet currencies = new TreeSet(new Comparator()
                        {
                           public int compare(Object o1, Object o2)
                           {
                              // Sorted and deduplicated by toString.
                              return o1.toString().compareTo(o2.toString());
                           }
                        });
                        Enumeration e = Config.getProperties("CurrencyPanel.properties").keys();
                        while(e.hasMoreElements()) currencies.add(new Currency((String)e.nextElement()));
                        for(Iterator i = currencies.iterator(); i.hasNext(); )
                        {
                           Currency c = (Currency)i.next();
                           insertElementAt("C["+c+"]", getSize());
                        }
                     }
                     catch (Exception e) {}
                     // An empty result disables the list.
                     pack();
                  }
               },
               "Select a recently entered currency to be pasted in the expression",
               "TAG=currency.recent" 
            }
         },
         "TAG=currency"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Date Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Date", null,
         "Date syntax",
         new Object[][]
         {
            {
               VARCOMBO, "Date Variables", null,
               new Class[] {Date.class},
               "Select a date variable to be pasted in the expression",
               "TAG=date.vars" 
            },
            {
               CTORCOMBO, "Date Constructors", null,
               new Class[] {Date.class},
               "Select a date constructor to be pasted in the expression",
               "TAG=date.ctors" 
            },
            {
               METHODCOMBO, "Date Methods", null,
               new Class[] {Date.class},
               "Select a date method to be pasted in the expression",
               "TAG=date.methods" 
            },
            {
               BUTTON, "D[ ??? ]", null, "D[]", _ONE,
               "Date literal","TAG=date.literal"
            },
            {
               BUTTON, "D[ ? , ? ]", null, "D[, ]", _THREE,
               "Date with time zone","TAG=date.literal"
            },
            {
               BUTTON, "D[now]", null, "D[now]", ZERO,
               "Current date on the server","TAG=date.now"
            },
            {
               BUTTON, "?.year", null, NOSTARTSPACE+".year", ZERO,
               "The year of the date based on the primary time zone","TAG=date.year"
            },
            {
               BUTTON, "?.month", null, NOSTARTSPACE+".month", ZERO,
               "The month of the date based on the primary time zone","TAG=date.month"
            },
            {
               BUTTON, "?.woy", null, NOSTARTSPACE+".woy", ZERO,
               "The week of the year of the date based on the primary time zone","TAG=date.woy"
            },
            {
               BUTTON, "?.wom", null, NOSTARTSPACE+".wom", ZERO,
               "The week of the month of the date based on the primary time zone","TAG=date.wom"
            },
            {
               BUTTON, "?.date", null, NOSTARTSPACE+".date", ZERO,
               "The day of month of the date based on the primary time zone","TAG=date.dom"
            },
            {
               BUTTON, "?.dom", null, NOSTARTSPACE+".dom", ZERO,
               "The day of month of the date based on the primary time zone","TAG=date.dom"
            },
            {
               BUTTON, "?.doy", null, NOSTARTSPACE+".doy", ZERO,
               "The day of the year of the date based on the primary time zone","TAG=date.doy"
            },
            {
               BUTTON, "?.dow", null, NOSTARTSPACE+".dow", ZERO,
               "The day of week of the date based on the primary time zone","TAG=date.dow"
            },
            {
               BUTTON, "?.ampm", null, NOSTARTSPACE+".ampm", ZERO,
               "The am/pm time indicator of the time of the date based on the primary time zone","TAG=date.ampm"
            },
            {
               BUTTON, "?.hour", null, NOSTARTSPACE+".hour", ZERO,
               "The hour of the date based on the primary time zone","TAG=date.hour"
            },
            {
               BUTTON, "?.hod", null, NOSTARTSPACE+".hod", ZERO,
               "The hour of the day of the date (24-hour clock format) based on the primary time zone","TAG=date.hod"
            },
            {
               BUTTON, "?.min", null, NOSTARTSPACE+".min", ZERO,
               "The minutes of the date based on the primary time zone","TAG=date.min"
            },
            {
               BUTTON, "?.sec", null, NOSTARTSPACE+".sec", ZERO,
               "The seconds of the date based on the primary time zone","TAG=date.sec"
            },
            {
               BUTTON, "?.ms", null, NOSTARTSPACE+".ms", ZERO,
               "The milliseconds of the date based on the primary time zone","TAG=date.ms"
            },
            {
               BUTTON, "?.tz", null, NOSTARTSPACE+".tz", ZERO,
               "The time zone associated with the date","TAG=date.tz"
            },
            {
               BUTTON, "?.indt", null, NOSTARTSPACE+".indt", ZERO,
               "Boolean indicating if the date is in Daylight Savings Time in the associated time zone","TAG=date.indt"
            },
            {
               BUTTON, "? indt ?", null, "indt", ZERO,
               "Operator to check if the left-hand date falls in daylight savings time for the right-hand time zone","TAG=tz.indt"
            }
         },
         "TAG=date"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Time Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Time", null,
         "Time syntax",
         new Object[][]
         {
            {
               VARCOMBO, "Time Variables", null,
               new Class[] {Time.class},
               "Select a time variable to be pasted in the expression",
               "TAG=time.vars" 
            },
            {
               CTORCOMBO, "Time Constructors", null,
               new Class[] {Time.class},
               "Select a time constructor to be pasted in the expression",
               "TAG=time.ctors" 
            },
            {
               METHODCOMBO, "Time Methods", null,
               new Class[] {Time.class},
               "Select a time method to be pasted in the expression",
               "TAG=time.methods" 
            },
            {
               BUTTON, "T[ ??? ]", null, "T[]", _ONE,
               "Time literal","TAG=time.literal"
            },
            {
               BUTTON, "T[ ? , ? ]", null, "T[, ]", _THREE,
               "Time with time zone","TAG=time.literal"
            },
            {
               BUTTON, "T[now]", null, "T[now]", ZERO,
               "Current time on the server","TAG=time.now"
            },
            {
               BUTTON, "?.ampm", null, NOSTARTSPACE+".ampm", ZERO,
               "The am/pm time indicator of the time based on the primary time zone","TAG=time.ampm"
            },
            {
               BUTTON, "?.hour", null, NOSTARTSPACE+".hour", ZERO,
               "The hour of the time based on the primary time zone","TAG=time.hour"
            },
            {
               BUTTON, "?.hod", null, NOSTARTSPACE+".hod", ZERO,
               "The hour of the day of the time (24-hour clock format) based on the primary time zone","TAG=time.hod"
            },
            {
               BUTTON, "?.min", null, NOSTARTSPACE+".min", ZERO,
               "The minutes of the time based on the primary time zone","TAG=time.min"
            },
            {
               BUTTON, "?.sec", null, NOSTARTSPACE+".sec", ZERO,
               "The seconds of the time based on the primary time zone","TAG=time.sec"
            },
            {
               BUTTON, "?.ms", null, NOSTARTSPACE+".ms", ZERO,
               "The milliseconds of the time based on the primary time zone","TAG=time.ms"
            },
            {
               BUTTON, "?.tz", null, NOSTARTSPACE+".tz", ZERO,
               "The time zone associated with the time","TAG=time.tz"
            },
            {
               BUTTON, "?.indt", null, NOSTARTSPACE+".indt", ZERO,
               "Boolean indicating if the time is in Daylight Savings Time in the associated time zone","TAG=time.indt"
            },
            {
               BUTTON, "? indt ?", null, "indt", ZERO,
               "Operator to check if the left-hand time falls in daylight savings time for the right-hand time zone","TAG=tz.indt"
            }
         },
         "TAG=time"
      },


      ///////////////////////////////////////////////////////////////////////////
      /// Timezone Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "TimeZone", null,
         "Time zone syntax",
         new Object[][]
         {
            {
               VARCOMBO, "TimeZone Variables", null,
               new Class[] {TimeZone.class},
               "Select a time zone variable to be pasted in the expression",
               "TAG=tz.vars" 
            },
            {
               METHODCOMBO, "TimeZone Methods", null,
               new Class[] {TimeZone.class},
               "Select a time zone method to be pasted in the expression",
               "TAG=tz.methods" 
            },
            {
               FIELDCOMBO, "TimeZone Attributes", null,
               new Class[] {TimeZone.class},
               "Select a time zone attribute to be pasted in the expression",
               "TAG=tz.atts" 
            },
            {
               BUTTON, "TZ[ ?/? ]", null, "TZ[]", _ONE,
               "TimeZone literal","TAG=tz.literal"
            },
            {
               BUTTON, "TZ[local]", null, "TZ[local]", ZERO,
               "Current time zone of the local server","TAG=tz.local"
            },
            {
               BUTTON, "TZ[primary]", null, "TZ[primary]", ZERO,
               "Current time zone of the primary server","TAG=tz.primary"
            },
            {
               BUTTON, "?.id", null, NOSTARTSPACE+".id", ZERO,
               "The identifier of the time zone","TAG=tz.id"
            },
            {
               BUTTON, "?.usedt", null, NOSTARTSPACE+".usedt", ZERO,
               "Whether or not the time zone uses daylight savings time","TAG=tz.usedt"
            },
            {
               BUTTON, "? indt ?", null, "indt", ZERO,
               "Operator to check if the left-hand date/time falls in daylight savings time for the right-hand time zone","TAG=tz.indt"
            },
            {
               JMODELCOMBO, "Recent TimeZones", null,
               new ExpressionComboBoxModel()
               {
                  {
                     init((ExpressionContext)null);
                  }

                  // Recent time zones come from the keys of TimeZonePanel.properties. Each is
                  // looked up with TimeZone.getTimeZone, which returns GMT for an unknown ID, and
                  // listed as TZ[id].
                  void init(ExpressionContext context)
                  {
                     super.init(context);
                     try
                     {
                        TreeSet timezones = new TreeSet(new Comparator()
                        {
                           public int compare(Object o1, Object o2)
                           {
                              // Sorted by zone ID, so keys that resolve to the same zone appear
                              // once.
                              return ((TimeZone)o1).getID().compareTo(((TimeZone)o2).getID());
                           }
                        });
                        Enumeration e = Config.getProperties("TimeZonePanel.properties").keys();
                        while(e.hasMoreElements()) timezones.add(TimeZone.getTimeZone((String)e.nextElement()));
                        for(Iterator i = timezones.iterator(); i.hasNext(); )
                        {
                           TimeZone tz = (TimeZone)i.next();
                           insertElementAt("TZ["+tz.getID()+"]", getSize());
                        }
                     }
                     catch (Exception e) {}
                     pack();
                  }
               },
               "Select a recently entered time zone to be pasted in the expression",
               "TAG=tz.recent" 
            },
            {
               JMODELCOMBO,"All TimeZones", null,
               new ExpressionComboBoxModel()
               {
                  {
                     init((ExpressionContext)null);
                  }

                  // Lists the available zone IDs as rows pasted through Expression.stringOf. IDs
                  // containing an excluded fragment are skipped, and so are slash-free IDs that
                  // appear as keys of java.time's ZoneId.SHORT_IDS.
                  void init(ExpressionContext context)
                  {
                     super.init(context);
                     try
                     {
                        TreeSet timezones = new TreeSet(new Comparator()
                        {
                           public int compare(Object o1, Object o2)
                           {
                              Object[] ao1 = (Object[])o1;
                              Object[] ao2 = (Object[])o2;
                              String s1 = (String)ao1[0];
                              String s2 = (String)ao2[0];
                              // IDs without a slash sort before every ID with one, and each group
                              // is in string order; "UTC" sorts before "Africa/Abidjan".
                              if (s1.indexOf('/') >= 0)
                              {
                                 if (s2.indexOf('/') >= 0) return s1.compareTo(s2);
                                 return 1;
                              }
                              else
                              if (s2.indexOf('/') >= 0) return -1;
                              else return s1.compareTo(s2);
                           }
                        });
                        Map aliases = java.time.ZoneId.SHORT_IDS;
                        // Any ID containing one of these fragments is skipped; Etc/GMT+1 is
                        // skipped through both "Etc/" and "GMT".
                        String[] excludes = new String[]
                        {
                           "Etc/", "GMT", "SystemV/", "CET", "CST6CDT", "EET",
                           "EST5EDT", "MET", "MST7MDT", "WET", "PST8PDT",
                        };
                        String[] s = TimeZone.getAvailableIDs();
                        loop:
                           for(int i = 0; i < s.length; ++i)
                           {
                              for(String e : excludes) if (s[i].indexOf(e) >= 0) continue loop;
                              // A slash-free ID is kept only if it is not a SHORT_IDS key: EST is
                              // dropped and UTC kept.
                              if (s[i].indexOf('/') >= 0 || !aliases.containsKey(s[i]))
                              {
                                 TimeZone tz = TimeZone.getTimeZone(s[i]);
                                 String ds = tz.getID();
                                 String ps = Expression.stringOf(tz);
                                 // Row text and tooltip are the zone ID; the pasted text is
                                 // Expression.stringOf(tz), with offset 0.
                                 timezones.add(new Object[] {ds, null, ps, ZERO, ds});
                              }
                           }
                        for(Iterator i = timezones.iterator(); i.hasNext(); )
                        {
                           Object[] o = (Object[])i.next();
                           insertElementAt(o,getSize());
                        }
                     }
                     catch (Exception e) {}
                     // If listing fails midway, rows already collected are not inserted, since
                     // insertion happens only after the loop.
                     pack();
                  }
               },
               "Select a time zone to be pasted in the expression",
               "TAG=tz.all" 
            }
         },
         "TAG=tz"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Document Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Document", docIcon,
         "Document syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Document Variables", null,
               new Class[] { Document.class, InputStream.class, Reader.class },
               "Select a document variable to be pasted in the expression",
               "TAG=doc.vars" 
            },
            {
               BROWSEBUTTON,
               "Browse Documents ...", null,
               UserDocument.class, "Document",
               "Browse available documents to be pasted in the expression",
               "TAG=doc.browse"
            },
            {
               BUTTON, "DOC[ ? ]", null, "DOC[]", _ONE,
               "User defined document","TAG:doc.user"
            },
            {
               BUTTON, "DOC[ ? , ? ]", null, "DOC[, ]", _THREE,
               "User defined document with associated contact","TAG=doc.user"
            },
            {
               BUTTON, "URL[ ? ]", null, "URL[]", _ONE,
               "URL document","TAG=doc.url"
            },
            {
               BUTTON, "URL[ ? , ? ]", null, "URL[, ]", _THREE,
               "URL document with output document or timeout","TAG=doc.url"
            },
            {
               BUTTON, "URL[ ? , ? , ? ]", null, "URL[, , ]", _FIVE,
               "URL document with output document and timeout","TAG=doc.url"
            },
            {
               BUTTON, "FILE[ ? ]", null, "FILE[]", _ONE,
               "File document","TAG=doc.file"
            },
            {
               BUTTON, "TEXT[ ? ]", null, "TEXT[]", _ONE,
               "Text document","TAG=doc.text"
            },
            {
               BUTTON, "BIN[ ? ]", null, "BIN[]", _ONE,
               "Binary document","TAG=doc.binary"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Document concatenation","TAG=doc.concat"
            },
            {
               BUTTON, "? || ?", null, "||", ZERO,
               "Time of week, or day of week, or time of day document","TAG=doc.tow.dow.tod"
            },
            {
               BUTTON, "? @ ?", null, "@", ZERO,
               "Document qualificator","TAG=doc.qualifier"
            },
            {
               BUTTON, "(String)?", null, NOENDSPACE + "(String)", ZERO,
               "Convert document into a string","TAG=doc.cast.string"
            }
         },
         "TAG=document"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Prompt Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Prompt", promptIcon,
         "Prompt syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Prompt Variables", null,
               new Class[] { Playable.class },
               "Select a prompt variable to be pasted in the expression",
               "TAG=prompt.vars" 
            },
            {
               BROWSEBUTTON,
               "Browse Prompts ...", null,
               UserPrompt.class, "Prompt",
               "Browse available prompts to be pasted in the expression",
               "TAG=prompt.browse"
            },
            {
               BUTTON, "P[ ? ]", null, "P[]", _ONE,
               "User defined prompt","TAG=prompt.user"
            },
            {
               BUTTON, "P[ ? , ? ]", null, "P[, ]", _THREE,
               "User defined prompt template with arguments","TAG=prompt.user"
            },
            {
               BUTTON, "#[ ? ]", null, "#[]", _ONE,
               "Ordinal prompt (neutral gender)","TAG=prompt.ordinal"
            },
            {
               BUTTON, "#[ ? , ? ]", null, "#[, ]", _THREE,
               "Ordinal prompt with gender argument","TAG=prompt.ordinal"
            },
            {
               BUTTON, "$[ ? ]", null, "$[]", _ONE,
               "Currency prompt (system default currency)","TAG=prompt.currency"
            },
            {
               BUTTON, "$[ ? , ? ]", null, "$[, ]", _THREE,
               "Currency prompt with additional arguments","TAG=prompt.currency"
            },
            {
               BUTTON, "N[ ? ]", null, "N[]", _ONE,
               "Number prompt (neutral gender)","TAG=prompt.number"
            },
            {
               BUTTON, "N[ ? , ? ]", null, "N[, ]", _THREE,
               "Number prompt with additional arguments","TAG=prompt.number"
            },
            {
               BUTTON, "S[ ? ]", null, "S[]", _ONE,
               "Spelling prompt","TAG=prompt.spelling"
            },
            {
               BUTTON, "S[ ? , ? ]", null, "S[, ]", _THREE,
               "Spelling prompt with additional argument","TAG=prompt.spelling"
            },
            {
               BUTTON, "TTS[ ? ]", null, "TTS[]", _ONE,
               "TTS prompt","TAG=prompt.tts"
            },
            {
               BUTTON, "TTS[ ? , ? ]", null, "TTS[, ]", _THREE,
               "TTS prompt with provider argument","TAG=prompt.tts"
            },
            {
               BUTTON, "DP[ ? ]", null, "DP[]", _ONE,
               "Delay prompt","TAG=prompt.delay"
            },
            {
               BUTTON, "? + ?", null, "+", ZERO,
               "Prompt concatenation","TAG=prompt.concat"
            },
            {
               BUTTON, "? ||| ?", null, "|||", ZERO,
               "Substitute prompt","TAG=prompt.substitute"
            },
            {
               BUTTON, "? || ?", null, "||", ZERO,
               "Time of week, or day of week, time of day, random, or escalation prompt","TAG=prompt.tow.dow.tod.random.escalation"
            },
            {
               BUTTON, "? @ ?", null, "@", ZERO,
               "Prompt qualificator","TAG=prompt.qualifier"
            },
            {
               BUTTON, "? % ?", null, "%", ZERO,
               "Prompt weightor","TAG=prompt.weightor"
            },
            {
               BUTTON, "(Document)?", null, NOENDSPACE + "(Document)", ZERO,
               "Convert prompt into an audio document","TAG=prompt.cast.document"
            }
         },
         "TAG=prompt"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Grammar Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Grammar", grammarIcon,
         "Grammar syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Grammar Variables", null,
               new Class[] { Recognizable.class },
               "Select a grammar variable to be pasted in the expression",
               "TAG=grammar.vars" 
            },
            {
               BROWSEBUTTON,
               "Browse Grammars ...", null,
               UserGrammar.class, "Grammar",
               "Browse available grammars to be pasted in the expression",
               "TAG=grammar.browse"
            },
            {
               BUTTON, "G[ ? ]", null, "G[]", _ONE,
               "User defined grammar","TAG=grammar.user"
            },
            {
               BUTTON, "G[ ? , ? ]", null, "G[, ]", _THREE,
               "User defined grammar template with arguments","TAG=grammar.user"
            },
            {
               BUTTON, "DG[ ? ]", null, "DG[]", _ONE,
               "Digit grammar","TAG=grammar.digit"
            },
            {
               BUTTON, "XG[ ? ]", null, "XG[]", _ONE,
               "SRGS grammar","TAG=grammar.srgs"
            },
            {
               BUTTON, "GG[ ? ]", null, "GG[]", _ONE,
               "GSL grammar","TAG=grammar.gsl"
            },
            {
               BUTTON, "? || ?", null, "||", ZERO,
               "Compound grammar","TAG=grammar.compound"
            },
            {
               BUTTON, "? [ ? ]", null, NOSTARTSPACE+"[]", _ONE, 
               "Compound grammar indexing","TAG=grammar.index"
            }
         },
         "TAG=grammar"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Script Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Script", wfIcon,
         "Script syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "Script Variables", null,
               new Class[] { Script.class },
               "Select a script variable to be pasted in the expression",
               "TAG=script.vars" 
            },
            {
               BROWSEBUTTON,
               "Browse Scripts ...", null,
               UserScript.class, "Script",
               "Browse available scripts to be pasted in the expression",
               "TAG=script.browse"
            },
            {
               BUTTON, "SCRIPT[ ? ]", null, "SCRIPT[]", _ONE,
               "User defined script","TAG=script.user"
            },
            {
               BUTTON, "SCRIPT[FILE[ ? ]]", null, "SCRIPT[FILE[]]", _TWO,
               "File script","TAG=script.file"
            },
            {
               BUTTON, "SCRIPT[URL[ ? ]]", null, "SCRIPT[URL[]]", _TWO,
               "URL script","TAG=script.url"
            }
         },
         "TAG=script"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// User Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "User", null,
         "User syntax and operators",
         new Object[][]
         {
            {
               VARCOMBO, "User Variables", null,
               new Class[] { User.class },
               "Select a user variable to be pasted in the expression",
               "TAG=user.vars" 
            },
            {
               BUTTON, "USER[ ? ]", null, "USER[]", _ONE,
               "User literal", "TAG=user.literal" 
            }
         },
         "TAG=user"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Miscellaneous Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Miscellaneous", null,
         "Miscellaneous syntax",
         new Object[][]
         {
            {
               VARCOMBO, "Variables", null,
               null,
               "Select a ? variable to be pasted in the expression",
               "TAG=misc.vars" 
            },
            {
               BUTTON, "final", null, "final", ZERO,
               "Final local variable modifier","TAG=final"
            },
            {
               DATACOMBO, "Day Of Week", null, new Object[][] 
               {
                  { "MON", null, "MON", ZERO, "Monday" },
                  { "TUE", null, "TUE", ZERO, "Tuesday" },
                  { "WED", null, "WED", ZERO, "Wednesday" },
                  { "THU", null, "THU", ZERO, "Thursday" },
                  { "FRI", null, "FRI", ZERO, "Friday" },
                  { "SAT", null, "SAT", ZERO, "Saturday" },
                  { "SUN", null, "SUN", ZERO, "Sunday" },
               },
               "Select a day of week to be pasted in the expression",
               "TAG=dow.literal"
            },
            {
               DATACOMBO, "Gender", null, new Object[][] 
               {
                  { "MALE", null, "MALE", ZERO, "Male" },
                  { "FEMALE", null, "FEMALE", ZERO, "Female" },
                  { "NEUTRAL", null, "NEUTRAL", ZERO, "Neutral" },
               },
               "Select a gender type to be pasted in the expression",
               "TAG=gender.literal"
            },
            {
               BUTTON, "null", null, "null", ZERO,
               "Null value","TAG=null"
            },
            {
               BUTTON, "? = ?", null, "=", ZERO,
               "Assignation operator","TAG=assign"
            },
            {
               BUTTON, "/* ? */", null, "/**/", _TWO,
               "Block comments","TAG=comment.block"
            },
            {
               BUTTON, "// ?", null, "//", ZERO,
               "Line comments","TAG=comment.line"
            }
         },
         "TAG=miscellaneous"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Array Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Array", null,
         "Array syntax",
         new Object[][]
         {
            {
               VARCOMBO, "Array Variables", null,
               new Class[] {OBJECT_ARRAY_CLASS},
               "Select an array variable to be pasted in the expression",
               "TAG=array.vars" 
            },
            {
               VARCOMBO, "Index Variables", null,
               new Class[] {Integer.class,Short.class,Byte.class,Character.class},
               "Select an index variable to be pasted in the expression",
               "TAG=array.index.vars" 
            },
            {
               METHODCOMBO, "Array Methods", null,
               new Class[] {OBJECT_ARRAY_CLASS},
               "Select an array method to be pasted in the expression",
               "TAG=array.methods" 
            },
            {
               BUTTON, "new ? []", null, "new []", _TWO,
               "Array creation","TAG=array.new"
            },
            {
               BUTTON, "? [ ? ]", null, NOSTARTSPACE+"[]", _ONE, 
               "Array indexing","TAG=array.index"
            },
            {
               BUTTON, "?.length", null, NOSTARTSPACE+".length", ZERO,
               "Array length","TAG=array.length"
            },
            {
               BUTTON, "?.iterator", null, NOSTARTSPACE+".iterator", ZERO,
               "Array iterator","TAG=array.iterator"
            }
         },
         "TAG=array"
      },

      ///////////////////////////////////////////////////////////////////////////
      /// Java Tab
      ///////////////////////////////////////////////////////////////////////////

      {
         "Java", null,
         "Java language",
         new Object[][]
         {
            {
               CTORCOMBO, "Constructors", null, null,
               "Select a ? constructor to be pasted in the expression",
               "TAG=java.ctors" 
            },
            {
               METHODCOMBO, "Methods", null, null,
               "Select a ? method to be pasted in the expression",
               "TAG=java.methods" 
            },
            {
               FIELDCOMBO, "Attributes", null, null,
               "Select a ? attribute to be pasted in the expression",
               "TAG=java.atts" 
            },
            {
               BUTTON, "{ ? }", null, "{  }", _TWO,
               "Block statement","TAG=java.block"
            },
            {
               BUTTON, "return ?", null, "return", ZERO,
               "Return statement","TAG=java.return"
            },
            {
               BUTTON, "new ?", null, "new", ZERO,
               "New operator","TAG=java.new"
            },
            {
               BUTTON, "if ( ? ) ?", null, "if ()", _ONE,
               "If statement","TAG=java.if"
            },
            {
               BUTTON, "if ( ? ) ? else ?", null, "if () else", _SIX,
               "If-else statement","TAG=java.if.else"
            },
            {
               BUTTON, "else ?", null, "else", ZERO,
               "Else statement","TAG=java.else"
            },
            {
               BUTTON, "while ( ? ) ?", null, "while ()", _ONE,
               "While statement","TAG=java.while"
            },
            {
               BUTTON, "do ? while ( ? )", null, "do  while ()", _THREE * 3,
               "Do-while statement","TAG=java.do.while"
            },
            {
               BUTTON, "for ( ?; ?; ? ) ?", null, "for (; ; )", _FIVE,
               "For statement","TAG=java.for"
            },
            {
               BUTTON, "break", null, NOENDSPACE+"break", ZERO,
               "Break statement","TAG=java.break"
            },
            {
               BUTTON, "continue", null, NOENDSPACE+"continue", ZERO,
               "Continue statement","TAG=java.continue"
            },
            {
               BUTTON, "switch ( ? ) { ? }", null, "switch () {  }", _SIX,
               "Switch statement","TAG=java.switch"
            },
            {
               BUTTON, "case ?:", null, "case :", _ONE,
               "Case statement","TAG=java.case"
            },
            {
               BUTTON, "default:", null, "default:", ZERO,
               "Default statement","TAG=java.default"
            },
            {
               BUTTON, "throw ?", null, "throw", ZERO,
               "Throw statement","TAG=java.throw"
            },
            {
               BUTTON, "try { ? } catch ( ? ) { ? }", null, "try {  } catch () {  }", -16,
               "Try-catch statement","TAG=java.try.catch"
            },
            {
               BUTTON, "try { ? } finally { ? }", null, "try {  } finally {  }", _THREE * 5,
               "Try-finally statement","TAG=java.try.finally"
            },
            {
               BUTTON, "catch ( ? ) { ? }", null, "catch () {  }", _SIX,
               "Catch statement","TAG=java.catch"
            },
            {
               BUTTON, "finally { ? }", null, "finally {  }", _TWO,
               "Finally statement","TAG=java.finally"
            }
         },
         "TAG=java"
      }
   };
}
