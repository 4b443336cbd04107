/*
 * Builds an expression node that, when evaluated, yields a user or system business calendar looked
 * up by name. Construction checks that the context supports BusinessCalendar and that the calendar
 * class is one of the two allowed kinds. It also checks the arguments: a String name first and,
 * optionally, a Contact or ApplicationContext second. Evaluation creates the calendar from the
 * name and attaches the second argument as its context, or else the contact of the current task's
 * trigger. The argument list and class are written out after a version number for serialization.
 */
package com.cisco.expression.impl;

import com.cisco.app.ApplicationContext;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.holiday.BusinessCalendar;
import com.cisco.holiday.NameBusinessCalendar;
import com.cisco.holiday.SystemBusinessCalendar;
import com.cisco.holiday.UserBusinessCalendar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class NameCalendar extends NodeImpl implements Serializable {

  static final long serialVersionUID = 232323232388888884L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * Name expression first, optional context expression second; evaluate reads them by index.
   */
  private ArgList args;

  /**
   * Either UserBusinessCalendar or SystemBusinessCalendar, as both constructors enforce; it
   * selects the calendar evaluate creates and whether toString adds the S prefix.
   */
  private Class clazz;

  NameCalendar(ArgList args, Class clazz, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {

    super(BusinessCalendar.class, line, col);

    if ((context != null) && !context.supports(BusinessCalendar.class))
      throw new ExpressionLexicalException("operand type not supported: "
              + BusinessCalendar.class.getName());

    if (clazz == null)
      throw new ExpressionLexicalException("invalid null type of name business calendar");

    if ((clazz != UserBusinessCalendar.class) && (clazz != SystemBusinessCalendar.class))
      throw new ExpressionLexicalException("invalid type of name business calendar: "
              + clazz.getName());

    // Up to two arguments are accepted; the optional second one is checked before the name.
    if (args.size() > 2)
      throw new ExpressionLexicalException("too many arguments: " + args.size());

    if (args.size() > 1) {

      Object o = args.get(1);

      Class t = Expression.classOf(o);

      if (t == null)
        throw new ExpressionLexicalException("invalid null operand");

      // The second argument must be a Contact, an ApplicationContext or a subtype of either, and
      // this is checked at construction, before any value is evaluated.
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

    this.args = args;

    this.clazz = clazz;

  }

  /**
   * Form for a single name: the name becomes the only argument, so evaluate falls back to the
   * current task's contact for context.
   */
  NameCalendar(String name, Class clazz, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {
    super(BusinessCalendar.class, line, col);
    if ((context != null) && !context.supports(BusinessCalendar.class)) {
      throw new ExpressionLexicalException("operand type not supported: "
              + BusinessCalendar.class.getName());
    }
    if (clazz == null) {
      throw new ExpressionLexicalException("invalid null type of name business calendar");
    }
    if ((clazz != UserBusinessCalendar.class) && (clazz != SystemBusinessCalendar.class)) {
      throw new ExpressionLexicalException("invalid type of name business calendar: "
              + clazz.getName());
    }
    if (name == null) {
      throw new ExpressionLexicalException("invalid null operand");
    }
    args = new ArgList();
    args.add(name, line, col);
    this.clazz = clazz;
  }

  @Override
  public boolean isConstant() {
    return args.isConstant();
  }

  /**
   * Reduces the arguments in place and returns this node rather than a calendar, so the calendar
   * is only created when evaluate runs.
   */
  public Object reduce(ExpressionContext context) throws ExpressionException {
    try {
      args.reduce(context);
      return this;
    } catch (ExpressionException e) {
      // rethrow receives this node's line and column; if it returns normally, the same exception
      // is thrown on.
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

  @edu.umd.cs.findbugs.annotations.SuppressWarnings
  @Override
  public Object evaluate(ExpressionContext context) throws ExpressionException {
    try {
      // values[0] is the name and values[1] the optional context; the name is converted to String
      // before the calendar is built.
      Object[] values = args.evaluate(context);
      Object o;
      if (clazz == UserBusinessCalendar.class) {
        o = new UserBusinessCalendar((String) convert(values[0], String.class));
      } else {
        o = new SystemBusinessCalendar((String) convert(values[0], String.class));
      }
      if (values.length == 1) {
        // no explicit context given: fall back to the contact of the current task's trigger
        try {
          // Any exception from finding the task or its trigger is swallowed, leaving the calendar
          // without a context instead of failing the expression.
          ApplicationTask task = ApplicationTask.currentTask();
          if (task != null) {
            ApplicationTrigger trigger = task.getTrigger();
            if (trigger instanceof ContactApplicationTrigger) {
              ((NameBusinessCalendar) o).setContext(
                      ((ContactApplicationTrigger) trigger).getContact());
            }
          }
        } catch (Exception e) {
          // NO OP
        }
      } else {
        // The casts pick the setContext overload: a Contact value goes to the Contact form and an
        // ApplicationContext to the other; a value of neither type leaves the context unset.
        if (values[1] instanceof Contact) {
          ((NameBusinessCalendar) o).setContext((Contact) values[1]);
        } else {
          if (values[1] instanceof ApplicationContext) {
            ((NameBusinessCalendar) o).setContext((ApplicationContext) values[1]);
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
    // Equality needs NodeImpl equality plus the same calendar class and equal argument lists;
    // hashCode XORs the same three parts, so equal nodes hash alike.
    if ((object instanceof NameCalendar) && super.equals(object)) {
      NameCalendar nd = (NameCalendar) object;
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
    // Example: a system calendar with the single argument A prints as SCAL[A]; with two arguments,
    // the whole list is printed inside the brackets.
    if (clazz == SystemBusinessCalendar.class) {
      buf.append('S');
    }
    buf.append("CAL[");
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
    // The version int is written first so readObject can refuse an unknown format before reading
    // any field.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    // Fields are read in the order writeObjectCurrentVersion writes them, args then clazz;
    // changing one order without the other breaks reading.
    args = (ArgList) in.readObject();
    clazz = (Class) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(args);
    out.writeObject(clazz);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }

}
