/*
 * Builds an expression node that evaluates to a user or system document, created by name through
 * the document classes' create factories. Both constructors check that the context supports
 * Document, that the document class is one of the two allowed kinds and that the first argument is
 * a String. The list form also allows a second argument of type Contact or ApplicationContext. At
 * evaluation, an explicit second argument supplies the document's context; without one, the
 * current task's trigger supplies a locale and, for contact triggers, the contact's context. The
 * argument list and class are serialized after a version number.
 */
package com.cisco.expression.impl;

import com.cisco.app.ApplicationContext;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.doc.Document;
import com.cisco.doc.SystemDocument;
import com.cisco.doc.UserDocument;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

class NameDocument extends NodeImpl implements Serializable {

  static final long serialVersionUID = 663666550027264374L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * Name expression first, optional context expression second; evaluate reads them by index.
   */
  private ArgList args;

  /**
   * UserDocument or SystemDocument only; it chooses the factory used in evaluate and the S prefix
   * in toString.
   */
  private Class clazz;

  /**
   * Single-operand form: the operand is checked to be a String and wrapped in a one-element
   * argument list, which makes evaluate take locale and context from the current task's trigger.
   */
  NameDocument(Object operand, Class clazz, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {

    super(Document.class, line, col);

    if ((context != null) && !context.supports(Document.class))
      throw new ExpressionLexicalException("operand type not supported: "
              + Document.class.getName());

    if (clazz == null)
      throw new ExpressionLexicalException("invalid null type of name document");

    if ((clazz != UserDocument.class) && (clazz != SystemDocument.class))
      throw new ExpressionLexicalException("invalid type of name document: " + clazz.getName());

    Class t = Expression.classOf(operand);

    if (t == null)
      throw new ExpressionLexicalException("invalid null operand");

    if (!String.class.isAssignableFrom(t))
      throw new ExpressionLexicalException("invalid operand type: " + t.getName());

    args = new ArgList();

    args.add(operand, line, col);

    this.clazz = clazz;

  }

  NameDocument(ArgList args, Class clazz, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {

    super(Document.class, line, col);

    if ((context != null) && !context.supports(Document.class))
      throw new ExpressionLexicalException("operand type not supported: "
              + Document.class.getName());

    // Allows up to two arguments, checking the optional second one before the name. Here the class
    // checks come after the argument checks, so an argument error is reported first when both are
    // wrong.
    if (args.size() > 2)
      throw new ExpressionLexicalException("too many arguments: " + args.size());

    if (args.size() > 1) {

      Object o = args.get(1);

      Class t = Expression.classOf(o);

      if (t == null)
        throw new ExpressionLexicalException("invalid null operand");

      if (!Contact.class.isAssignableFrom(t) && !ApplicationContext.class.isAssignableFrom(t))
        throw new ExpressionLexicalException("invalid operand type: " + t.getName());

    }

    if (args.size() > 0) {

      Object o = args.get(0);

      Class t = Expression.classOf(o);

      if (t == null)
        throw new ExpressionLexicalException("invalid null operand");

      if (!String.class.isAssignableFrom(t))
        throw new ExpressionLexicalException("invalid operand type: " + t.getName());

    }

    if (clazz == null)
      throw new ExpressionLexicalException("invalid null type of name document");

    if ((clazz != UserDocument.class) && (clazz != SystemDocument.class))
      throw new ExpressionLexicalException("invalid type of name document: " + clazz.getName());

    this.args = args;

    this.clazz = clazz;

  }

  @Override
  public boolean isConstant() {
    return args.isConstant();
  }

  public Object reduce(ExpressionContext context) throws ExpressionException {
    try {
      args.reduce(context);
      return this;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  @Override
  protected void setInfo(ExpressionInfo info) {
    super.setInfo(info);
    if (args != null) {
      args.setInfo(info);
    }
  }

  @Override
  public void preprocess(ExpressionContext context) throws ExpressionException {
    try {
      super.preprocess(context);
      if (args != null) {
        args.preprocess(context);
      }
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings("PMD.CyclomaticComplexity")
  @Override
  public Object evaluate(ExpressionContext context) throws ExpressionException {
    try {
      // The document is first created without a locale, so a result exists even if the trigger
      // lookup below fails.
      Object[] values = args.evaluate(context);
      com.cisco.doc.NameDocument doc = null;
      Object o;
      if (clazz == UserDocument.class) {
        o = UserDocument.create((String) convert(values[0], String.class));
      } else {
        o = SystemDocument.create((String) convert(values[0], String.class));
      }
      if (values.length == 1) {
        // no explicit context given: use the locale and contact of the current task's trigger
        try {
          // Any exception in this lookup is swallowed and whatever document was built by then is
          // returned; an error in getLocale, for example, leaves the locale-free document from
          // above.
          ApplicationTask task = ApplicationTask.currentTask();
          if (task != null) {
            ApplicationTrigger trigger = task.getTrigger();
            if (trigger != null) {
              // When a trigger is present, the document is created again from the same name with
              // the trigger's locale, replacing the first one.
              Locale locale = trigger.getLocale();
              if (clazz == UserDocument.class) {
                o = UserDocument.create((String) convert(values[0], String.class), locale);
              } else {
                o = SystemDocument.create((String) convert(values[0], String.class), locale);
              }
            }
            // A contact trigger with a null contact is skipped; otherwise the document receives
            // the contact's context, not the contact itself.
            if (trigger instanceof ContactApplicationTrigger) {
              Contact contact = ((ContactApplicationTrigger) trigger).getContact();
              if (contact != null) {
                ((com.cisco.doc.NameDocument) o).setContext(contact.getContext());
              }
            }
          }
        } catch (Exception e) {
          // NO OP
        }
      } else {
        // An explicit Contact also contributes its getContext() result, while an
        // ApplicationContext is passed directly; any other value leaves the context unset.
        if (values[1] instanceof Contact) {
          Contact contact = (Contact) values[1];
          if (contact != null) {
            ((com.cisco.doc.NameDocument) o).setContext(contact.getContext());
          }
        } else {
          if (values[1] instanceof ApplicationContext) {
            ((com.cisco.doc.NameDocument) o).setContext((ApplicationContext) values[1]);
          }

        }
      }
      return o;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  @Override
  public boolean equals(Object object) {
    // Equality needs NodeImpl equality plus the same document class and equal argument lists;
    // hashCode XORs the same three parts.
    if ((object instanceof NameDocument) && super.equals(object)) {
      NameDocument nd = (NameDocument) object;
      Class c = this.clazz;
      Class ndc = nd.clazz;
      if (!c.equals(ndc)) {
        return false;
      }
      ArgList a = this.args;
      ArgList nda = nd.args;
      return a.equals(nda);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ clazz.hashCode() ^ args.hashCode();
  }

  @Override
  public String toString(boolean parent) {
    return toString();
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    // Example: a system document named by the single argument A prints as SDOC[A]; with two
    // arguments, the full list appears between the brackets.
    if (clazz == SystemDocument.class) {
      buf.append('S');
    }
    buf.append("DOC[");
    if (args.size() == 1) {
      buf.append(args.get(0));
    } else {
      buf.append(args);
    }
    buf.append(']');
    return buf.toString();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // The version int precedes the fields so readObject can reject an unknown format before
    // reading them.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    // The read order must mirror writeObjectCurrentVersion: args first, then clazz.
    args = (ArgList) in.readObject();
    clazz = (Class) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(args);
    out.writeObject(clazz);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    // Any version other than 1 fails deserialization with an IOException that carries that number.
    throw new IOException("unsupported version format: " + version);
  }

}
