
//----------------------------------------------------
// The following code was generated from expr.cup by CUP v0.11b 20160615 (GIT 4ac7450)
//----------------------------------------------------

package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.log.Log;

/**
 * Holds the parser's semantic actions. Each reduction runs one case of the switch below: it reads
 * the values of the matched symbols from the parse stack and builds a node, statement, list or
 * constant from them. Values that are not settled yet travel between rules in three forms: Label
 * for a name that resolved to nothing, ClassImpl for a class, and a two-element {Label, value}
 * array for "name = value" when the name is undefined. Later rules either absorb these (member,
 * add, type, the class rules) or pass them through v(), which turns whatever is left into errors.
 */
class CUP$arg_list_parser$actions {


  /**
   * The parser's expression context. It may be null: classFor() and name() check for that before
   * asking it anything, while node constructors simply receive whatever it is.
   */
  private ExpressionContext ctx() {
    return parser.context;
  }

  /**
   * The parser's log is handed to the nodes whose constructors take one: blocks, statement lists,
   * control statements, method calls, array indexing and array cloning.
   */
  private Log log() {
    return parser.log;
  }

  /**
   * The parser's instance object travels with the log to the same node constructors. These actions
   * only pass it on.
   */
  private Object inst() {
    return parser.instance;
  }

  /**
   * Builds the exception that every check in these helpers and rules throws. A misplaced class, an
   * undefined name or a bad assignment is therefore reported as an ExpressionLexicalException at
   * the given line and column.
   */
  private static ExpressionLexicalException err(String message, int line, int col) {
    return new ExpressionLexicalException(message, line, col);
  }

  /** The value of an operand: refuses what is not one, widens a lone minimum integer. */
  private Object v(Object o, int line, int col) throws ExpressionException {
    // A Label is what name() and member() return when a name is neither a variable, a local nor a
    // class. Reaching a value position with one therefore means the identifier is undefined.
    if (o instanceof Label) throw err("undefined identifier: " + ((Label) o).label, line, col);
    // A bare class such as String is meaningful only where a rule tests for ClassImpl first:
    // member access, static calls, casts, instanceof and new. As an operand it is refused, with
    // the class's full name in the message.
    if (o instanceof ClassImpl) throw err("invalid use of class: " + ((ClassImpl) o).clazz.getName(), line, col);
    // A {Label, value} pair is an assignment to an undefined name that no declaration list took
    // over, as in "y = 2;" when y is unknown. The message names y.
    if (o instanceof Object[]) throw err("undefined identifier: " + ((Label) ((Object[]) o)[0]).label, line, col);
    // The minimum-integer and minimum-long markers are promoted here, because only the unary minus
    // rule uses them as they are, and that rule folds them before v() ever sees them.
    if (o instanceof MinInteger) return ((MinInteger) o).promote();
    if (o instanceof MinLong) return ((MinLong) o).promote();
    // A declaration such as "int i" is valid only as an element of a list that toStatement, a for
    // header or a catch clause handles. Anywhere an operand is expected, it is an error.
    if (o instanceof LocalVariable) throw err("unexpected declaration: " + ((LocalVariable) o).getKey(), line, col);
    // Everything else, including null from the null literal and finished nodes, is already a value
    // and is returned unchanged.
    return o;
  }

  /**
   * Packages searched, in this order, for a simple class name that starts with an upper-case
   * letter. The first package that has the class wins, so the order decides which class is used
   * when two packages share a name.
   */
  private static final String[] PACKAGES = {"java.lang.", "java.util.", "java.math.", "java.sql.", "java.io.", "java.text."};

  /** The class a name stands for, or null. */
  private Class classFor(String name) {
    // The context's own expansion is asked first, so a context can map any name, even one of the
    // primitive names below, to a class of its choosing.
    Class c = ctx() != null ? ctx().expandType(name) : null;
    if (c != null) return c;
    // Primitive type names resolve to their wrapper classes: "int" gives Integer.class rather than
    // int.class, so a declaration or cast written with int uses the Integer class.
    if (name.equals("int")) return Integer.class;
    if (name.equals("long")) return Long.class;
    if (name.equals("short")) return Short.class;
    if (name.equals("byte")) return Byte.class;
    if (name.equals("char")) return Character.class;
    if (name.equals("float")) return Float.class;
    if (name.equals("double")) return Double.class;
    if (name.equals("boolean")) return Boolean.class;
    // "void" resolves to the Void class, the same way the primitives above resolve to their
    // wrappers.
    if (name.equals("void")) return Void.class;
    // A dotted name is taken as a full class name. If the class cannot be found or linked, the
    // result is null instead of an error, which lets member() keep growing a package path as a
    // Label.
    if (name.indexOf('.') >= 0) {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException e) {
        return null;
      } catch (LinkageError e) {
        return null;
      }
    }
    // An empty name, or one that does not start with an upper-case letter, is never tried against
    // the packages, so ordinary variable names such as "count" cause no class loading attempts.
    if (name.length() == 0 || !Character.isUpperCase(name.charAt(0))) return null;
    // Example: "Date" is missing from java.lang and is found next as java.util.Date, so
    // java.sql.Date is never reached. "Object" stops at java.lang.Object on the first try.
    for (int i = 0; i < PACKAGES.length; i++) {
      try {
        return Class.forName(PACKAGES[i] + name);
      } catch (ClassNotFoundException e) {
        // try the next package
      } catch (LinkageError e) {
        // try the next package
      }
    }
    // Either no package had the name, or every attempt failed to link.
    return null;
  }

  /** A name: a variable of the context, a variable declared before it, a class, or a Label. */
  private Object name(String id, int num, int line, int col) throws ExpressionException {
    // The resolution order decides shadowing. A context variable hides a local of the same name,
    // and both hide a class, so a context variable called String makes "String" an identifier
    // rather than a class. Only a name that matches none of these becomes a Label.
    ExpressionContext c = ctx();
    if (c != null && c.containsKey(id)) {
      // An identifier for a context variable takes its type from the context and keeps the context
      // for later reads, writes and increments.
      return new IdentifierImpl(id, c.getType(id), line, col, c);
    }
    // Locals are looked up among plain declarations first, then for-loop headers, then catch
    // parameters. num is handed to the parser's lookup unchanged; the only caller in this file
    // passes 1.
    LocalVariable lv = parser.findShiftedVariable(id, parser.VARS_SEQUENCE, num);
    if (lv == null) lv = parser.findShiftedVariable(id, parser.FOR_SEQUENCE, num);
    if (lv == null) lv = parser.findShiftedVariable(id, parser.CATCH_SEQUENCE, num);
    if (lv != null) {
      // An identifier for a local takes its declared type and final flag and is built without the
      // context.
      return new IdentifierImpl(id, lv.getType(), lv.isFinal(), line, col);
    }
    // The name is tried as a class only after every variable lookup has failed.
    Class type = classFor(id);
    if (type != null) return new ClassImpl(type, line, col);
    // An unresolved name is kept as a Label, so a following ".id" can still turn it into a package
    // path.
    return new Label(id);
  }

  /** A member: a class of a package, a nested class, a field, or a property of a value. */
  private Object member(Object q, String id, int line, int col) throws ExpressionException {
    // On a Label the name grows into a dotted path: "java" gives Label java, ".util" gives Label
    // java.util, and ".List" then resolves through classFor to a ClassImpl for java.util.List. A
    // path that never resolves stays a Label until v() or type() rejects it.
    if (q instanceof Label) {
      String name = ((Label) q).label + "." + id;
      Class type = classFor(name);
      return type != null ? (Object) new ClassImpl(type, line, col) : new Label(name);
    }
    if (q instanceof ClassImpl) {
      // On a class, id is first tried as a nested class through the binary name Outer$Inner, so
      // "Map.Entry" finds java.util.Map$Entry. Only if that fails is id taken as a static field of
      // the class.
      Class type = classFor(((ClassImpl) q).clazz.getName() + "$" + id);
      if (type != null) return new ClassImpl(type, line, col);
      return new FieldImpl(q, id, line, col, ctx());
    }
    // Any other qualifier must be a value. v() rejects undefined names and stray declarations here
    // and promotes the literal markers.
    q = v(q, line, col);
    // The pseudo-fields below depend on the qualifier's static type. When there is no class, none
    // of them apply and the name becomes an ordinary field.
    Class t = Expression.classOf(q);
    // Arrays offer length and iterator as pseudo-fields. Any other name on an array falls through
    // to FieldImpl.
    if (t != null && t.isArray()) {
      if (id.equals("length")) return new ArrayLength(q, line, col, ctx());
      if (id.equals("iterator")) return new ArrayIteratorImpl(q, line, col, ctx());
    }
    // Dates (java.util.Date or a subclass) offer calendar parts as pseudo-fields, for example
    // "d.year" or "d.dayOfWeek". An id that calendarField() does not know falls through to an
    // ordinary field.
    if (t != null && java.util.Date.class.isAssignableFrom(t)) {
      int code = calendarField(id);
      if (code != -1) return new CalendarImpl(q, id, code, line, col, ctx());
    }
    // Time zones offer id and useDaylightTime, each with its own TimeZoneImpl code. Any other name
    // falls through.
    if (t != null && java.util.TimeZone.class.isAssignableFrom(t)) {
      if (id.equals("id")) return new TimeZoneImpl(q, id, TimeZoneImpl.ID, line, col, ctx());
      if (id.equals("useDaylightTime")) return new TimeZoneImpl(q, id, TimeZoneImpl.USE_DAYLIGHT_TIME, line, col, ctx());
    }
    // Everything else is a plain field of the value, resolved by FieldImpl.
    return new FieldImpl(q, id, line, col, ctx());
  }

  /**
   * Maps a pseudo-field name on a date to its java.util.Calendar field constant, or to -1 for a
   * name it does not know. "hour" maps to HOUR_OF_DAY, the 24-hour field, and "day" maps to
   * DAY_OF_MONTH.
   */
  private static int calendarField(String id) {
    if (id.equals("year")) return java.util.Calendar.YEAR;
    if (id.equals("month")) return java.util.Calendar.MONTH;
    if (id.equals("day")) return java.util.Calendar.DAY_OF_MONTH;
    if (id.equals("dayOfWeek")) return java.util.Calendar.DAY_OF_WEEK;
    if (id.equals("dayOfYear")) return java.util.Calendar.DAY_OF_YEAR;
    if (id.equals("weekOfYear")) return java.util.Calendar.WEEK_OF_YEAR;
    if (id.equals("hour")) return java.util.Calendar.HOUR_OF_DAY;
    if (id.equals("minute")) return java.util.Calendar.MINUTE;
    if (id.equals("second")) return java.util.Calendar.SECOND;
    if (id.equals("millisecond")) return java.util.Calendar.MILLISECOND;
    // timeZone has no Calendar field, so CalendarImpl.TIMEZONE, a code defined outside
    // java.util.Calendar, is returned instead.
    if (id.equals("timeZone")) return CalendarImpl.TIMEZONE;
    return -1;
  }

  /**
   * A ClassImpl receiver stays a class so that the call is static, as in "Math.max(a, b)", where
   * Math resolved to java.lang.Math. Any other receiver is checked with v() first.
   */
  private Object method(Object q, String id, ArgList args, int line, int col) throws ExpressionException {
    if (!(q instanceof ClassImpl)) q = v(q, line, col);
    // A call written with empty parentheses arrives with a null list. An empty list replaces it,
    // so both the clone test and MethodImpl see a list.
    if (args == null) args = new ArgList();
    // Arguments are checked and replaced in place, so each error is reported at the position
    // recorded for that argument.
    values(args);
    Class t = Expression.classOf(q);
    // clone() with no arguments on an array-typed receiver becomes an ArrayClone instead of a
    // MethodImpl. With arguments, or on a receiver that is not an array, it is an ordinary call.
    if (id.equals("clone") && args.isEmpty() && t != null && t.isArray()) {
      return new ArrayClone(q, line, col, log(), inst());
    }
    return new MethodImpl(q, id, args, ctx(), line, col, log(), inst());
  }

  /** Checks that every element of a list is a value. */
  private ArgList values(ArgList args) throws ExpressionException {
    // A ListIterator walks the list so that each element can be replaced in place.
    for (java.util.ListIterator i = args.listIterator(); i.hasNext();) {
      // The index is read before next(), so the line and column used are the ones recorded for
      // this element.
      int k = i.nextIndex();
      // Replacing each element with the result of v() means a MinInteger argument is stored
      // already promoted, and an undefined name stops the whole list.
      i.set(v(i.next(), args.getLine(k), args.getCol(k)));
    }
    // The same list object is returned, so callers can use it inline inside a node constructor.
    return args;
  }

  /**
   * Demands a class. A ClassImpl passes; a Label means the name resolved to nothing ("unknown
   * class: Foo"); any value means an expression stands where a type belongs.
   */
  private ClassImpl type(Object t, int line, int col) throws ExpressionException {
    if (t instanceof ClassImpl) return (ClassImpl) t;
    if (t instanceof Label) throw err("unknown class: " + ((Label) t).label, line, col);
    throw err("expecting a class: " + NodeImpl.stringOf(t, false), line, col);
  }

  /** A binary operator; prompts, grammars and documents take || as their alternatives. */
  private Object binary(int op, Object l, Object r, int line, int col) throws ExpressionException {
    // A class on the left of + or - comes from a parenthesized type followed by a signed operand,
    // as in "(int) -x". It arrives here as a subtraction or addition and is turned back into a
    // cast of the negated or plus-signed operand. Any other operator with a class on the left
    // fails in v() below.
    if ((op == _sym.MINUS || op == _sym.PLUS) && l instanceof ClassImpl) {
      // "(int) -x" reads as a cast of the signed operand
      r = v(r, line, col);
      r = (op == _sym.MINUS) ? (Object) new Uminus(r, line, col, ctx()) : new Uplus(r, line, col, ctx());
      return new TypeCast(l, r, line, col, ctx());
    }
    // Both operands are checked before the operator is considered, so when both are wrong the left
    // side's error is the one reported.
    l = v(l, line, col);
    r = v(r, line, col);
    ExpressionContext c = ctx();
    switch (op) {
      case _sym.PLUS: return new Plus(l, r, line, col, c);
      case _sym.MINUS: return new Minus(l, r, line, col, c);
      case _sym.TIMES: return new Times(l, r, line, col, c);
      case _sym.DIV: return new Div(l, r, line, col, c);
      case _sym.REMAINDER: {
        // % on a prompt or document sets the right side as the weight of its qualified form and
        // returns that form, so "p % 3" is a weighted prompt rather than a remainder. On anything
        // else it is arithmetic.
        Object q = qualified(l, line, col);
        if (q instanceof QualifiedPrompt) { ((QualifiedPrompt) q).setWeight(r, c); return q; }
        if (q instanceof QualifiedDocument) { ((QualifiedDocument) q).setWeight(r, c); return q; }
        return new Remainder(l, r, line, col, c);
      }
      case _sym.LSHIFT: return new LShift(l, r, line, col, c);
      case _sym.RSHIFT: return new RShift(l, r, line, col, c);
      case _sym.RSHIFT0: return new RShift0(l, r, line, col, c);
      case _sym.LT: return new Lt(l, r, line, col, c);
      case _sym.GT: return new Gt(l, r, line, col, c);
      case _sym.LE: return new Le(l, r, line, col, c);
      case _sym.GE: return new Ge(l, r, line, col, c);
      case _sym.EQ: return new Eq(l, r, line, col, c);
      case _sym.NEQ: return new Neq(l, r, line, col, c);
      case _sym.BAND: return new BAnd(l, r, line, col, c);
      case _sym.BXOR: return new BXor(l, r, line, col, c);
      case _sym.BOR: return new BOr(l, r, line, col, c);
      // And, like Or below, is built without the context, unlike the other operators.
      case _sym.AND: return new And(l, r, line, col);
      case _sym.OR: {
        // || looks only at the left operand's static type. A Playable left side builds a prompt
        // container, Recognizable a grammar container, and Document a document container. With any
        // other type, or no type, it is a logical or, even when the right side is a prompt.
        Class t = Expression.classOf(l);
        if (t != null && com.cisco.prompt.Playable.class.isAssignableFrom(t)) return new PromptContainerNode(l, r, line, col, c);
        if (t != null && com.cisco.grammar.Recognizable.class.isAssignableFrom(t)) return new GrammarContainerNode(l, r, line, col, c);
        if (t != null && com.cisco.doc.Document.class.isAssignableFrom(t)) return new DocumentContainerNode(l, r, line, col, c);
        return new Or(l, r, line, col);
      }
      case _sym.SUBST: return new SubstitutePrompt(l, r, line, col, c);
      case _sym.IN_DT: return new DaylightTimeOperator(l, r, line, col, c);
      case _sym.AT: {
        // AT needs a prompt, document or business calendar on the left and sets the right side on
        // its qualified form. Because qualified() returns a left side that is already qualified,
        // chaining AT twice calls set on one node twice. Any other left side fails with its class
        // name, or "null" when there is none.
        Object q = qualified(l, line, col);
        if (q instanceof QualifiedPrompt) ((QualifiedPrompt) q).set(r, c);
        else if (q instanceof QualifiedDocument) ((QualifiedDocument) q).set(r, c);
        else if (q instanceof QualifiedCalendar) ((QualifiedCalendar) q).set(r, c);
        else throw err("invalid qualified operand type: " + (Expression.classOf(l) == null ? "null" : Expression.classOf(l).getName()), line, col);
        return q;
      }
      // Reached for an operator constant that no case handles; idToString names it in the message.
      default: throw err("unknown operator: " + Yytoken.idToString(op), line, col);
    }
  }

  /** The qualified form of a prompt, document or calendar, or null. */
  private Object qualified(Object o, int line, int col) throws ExpressionException {
    // An operand that is already qualified is reused, which lets AT and % chain on a single
    // qualified node instead of nesting one inside another.
    if (o instanceof QualifiedPrompt || o instanceof QualifiedDocument || o instanceof QualifiedCalendar) return o;
    Class t = Expression.classOf(o);
    // With no static type, there is nothing to qualify.
    if (t == null) return null;
    // The checks run in the order Playable, Document, BusinessCalendar, so a class that implements
    // more than one is treated as the first that matches.
    if (com.cisco.prompt.Playable.class.isAssignableFrom(t)) return new QualifiedPrompt(o, line, col, ctx());
    if (com.cisco.doc.Document.class.isAssignableFrom(t)) return new QualifiedDocument(o, line, col, ctx());
    if (com.cisco.holiday.BusinessCalendar.class.isAssignableFrom(t)) return new QualifiedCalendar(o, line, col, ctx());
    // For other types, the caller decides whether that is an error (AT) or a plain remainder (%).
    return null;
  }

  /** An assignment; to a name not yet defined it is kept as {Label, value} for a declaration. */
  private Object assign(int op, Object l, Object r, int line, int col) throws ExpressionException {
    // Plain = to an undefined name is deferred instead of failing. After "int a = 1,", add() turns
    // "b = 2" into a second int declaration. Anywhere else the pair reaches v() and fails as an
    // undefined identifier.
    if (op == _sym.ASSIGN && l instanceof Label) return new Object[] {l, v(r, line, col)};
    // The right side is checked first, so an error on the right is reported before one on the
    // left.
    r = v(r, line, col);
    // Only a Modifiable left side can be assigned. In a compound assignment such as "n += 1" with
    // n undefined, the left side is a Label, which is not Modifiable, so v() below reports
    // "undefined identifier: n".
    if (!(l instanceof com.cisco.expression.Modifiable)) {
      // v() runs before the message, so undefined names and classes report their own errors. Only
      // a real value that cannot be assigned, such as a literal, gets "invalid assignment".
      l = v(l, line, col);
      throw err("invalid assignment to: " + NodeImpl.stringOf(l, false), line, col);
    }
    ExpressionContext c = ctx();
    switch (op) {
      case _sym.ASSIGN: return new Assign(l, r, line, col, c);
      case _sym.TIMES_ASSIGN: return new TimesAssign(l, r, line, col, c);
      case _sym.DIV_ASSIGN: return new DivAssign(l, r, line, col, c);
      case _sym.REMAINDER_ASSIGN: return new RemainderAssign(l, r, line, col, c);
      case _sym.PLUS_ASSIGN: return new PlusAssign(l, r, line, col, c);
      case _sym.MINUS_ASSIGN: return new MinusAssign(l, r, line, col, c);
      case _sym.LSHIFT_ASSIGN: return new LShiftAssign(l, r, line, col, c);
      case _sym.RSHIFT_ASSIGN: return new RShiftAssign(l, r, line, col, c);
      case _sym.RSHIFT0_ASSIGN: return new RShift0Assign(l, r, line, col, c);
      case _sym.BAND_ASSIGN: return new BAndAssign(l, r, line, col, c);
      case _sym.BXOR_ASSIGN: return new BXorAssign(l, r, line, col, c);
      case _sym.BOR_ASSIGN: return new BOrAssign(l, r, line, col, c);
      // Reached only for an operator constant that no assignment case handles.
      default: throw err("unknown operator: " + Yytoken.idToString(op), line, col);
    }
  }

  /** A declaration of a variable of type t. */
  private LocalVariable declare(Object t, String id, boolean isFinal, int line, int col) throws ExpressionException {
    // The type is resolved first, so "Foo x" fails as "unknown class: Foo" when Foo names nothing.
    // The local starts out non-final; the FINAL rule sets that flag afterwards.
    return new LocalVariable(type(t, line, col), id, isFinal, true, ctx(), line, col);
  }

  /** Adds an element to a list; after a declaration a name (with its value) declares one more. */
  private ArgList add(ArgList l, Object o, int line, int col) throws ExpressionException {
    // Once the list holds a declaration, a bare name or a deferred {name, value} continues it. In
    // "int a = 1, b, c = 2", the rule declares a, then b and c arrive here and become locals built
    // from the one before them, with c taking the value 2.
    if (l.hasVars() && (o instanceof Label || o instanceof Object[])) {
      // The preceding element serves as the template for the new local's declaration.
      LocalVariable last = (LocalVariable) l.getLast();
      // The name is either the Label itself or the first element of the pair.
      Label name = (Label) ((o instanceof Label) ? o : ((Object[]) o)[0]);
      LocalVariable lv = new LocalVariable(last, name.label, ctx(), line, col);
      // Only a pair carries an initializer, and its value was already checked by assign().
      if (o instanceof Object[]) lv.setValue(((Object[]) o)[1]);
      l.add(lv, line, col);
      return l;
    }
    // Elements that are not declarations must be values. Declarations pass unchecked, so a for
    // header, a catch clause or a declaration statement can receive them.
    if (!(o instanceof LocalVariable)) o = v(o, line, col);
    l.add(o, line, col);
    return l;
  }

  /** The statement of a list ended by ';': a declaration (chained) or one expression. */
  private Statement toStatement(ArgList l, int line, int col) throws ExpressionException {
    // A list that holds declarations becomes a single statement: the first local, with each later
    // one linked through next in source order. "int a, b, c;" therefore yields a, then b, then c.
    if (l.hasVars()) {
      LocalVariable first = (LocalVariable) l.getFirst();
      LocalVariable prev = first;
      for (int i = 1; i < l.size(); i++) {
        // Every element after the first must be a declaration. "int a, f(x);" fails at the
        // position recorded for f(x).
        if (!(l.get(i) instanceof LocalVariable)) throw err("expecting a declaration", l.getLine(i), l.getCol(i));
        prev.next = (LocalVariable) l.get(i);
        prev = prev.next;
      }
      return first;
    }
    // Without declarations, exactly one expression is allowed. "a, b;" fails at b, the element at
    // index 1.
    if (l.size() != 1) throw err("expecting ';'", l.getLine(1), l.getCol(1));
    Object o = l.getFirst();
    // An element that is itself a Statement is used directly. Any other expression is wrapped in
    // an ExprStatement positioned at the semicolon.
    if (o instanceof Statement) return (Statement) o;
    return new ExprStatement(o, line, col);
  }

  /**
   * The list a block's first statement starts. The block of a catch clause first declares the
   * caught variable (invisible: the try statement gives its value).
   */
  private ExprList list(Statement s) throws ExpressionException {
    // The first statement decides the kind of list. When it is a case or default, a CaseList is
    // made, which is what the switch rule later requires.
    ExprList l = (s instanceof CaseStatement) ? new CaseList(ctx()) : new ExprList(ctx());
    // Each shifted variable is copied under its own key, line and column, marked invisible, and
    // added ahead of the first statement. When the parser has shifted nothing, the result is null
    // and the list starts directly with the statement.
    LocalVariable[] vars = parser.getShiftedVariables(parser.BLOCK_SEQUENCE, 1);
    if (vars != null) {
      for (int i = 0; i < vars.length; i++) {
        LocalVariable lv = new LocalVariable(vars[i], vars[i].getKey(), ctx(), vars[i].line, vars[i].col);
        lv.setInvisible();
        l.addStatement(lv, log(), inst());
      }
    }
    // The first statement is added only after any injected variables, so those variables are
    // declared before it runs.
    l.addStatement(s, log(), inst());
    return l;
  }

  private Object top(Object o, int line, int col) throws ExpressionException {
    // A statement list becomes a Block marked as the top level. A lone expression is only checked
    // with v() and returned as it is.
    if (o instanceof ExprList) {
      Block b = new Block((ExprList) o, ctx(), line, col, log(), inst());
      b.setTop();
      return b;
    }
    return v(o, line, col);
  }

  private Statement label(String label, Statement s, int line, int col) throws ExpressionException {
    // Loops, switch, if and blocks hold their own label, so break or continue can name them. Any
    // other statement is wrapped in a LabelStatement.
    if (s instanceof For) { ((For) s).setLabel(label, line, col); return s; }
    if (s instanceof While) { ((While) s).setLabel(label, line, col); return s; }
    if (s instanceof DoWhile) { ((DoWhile) s).setLabel(label, line, col); return s; }
    if (s instanceof Switch) { ((Switch) s).setLabel(label, line, col); return s; }
    if (s instanceof If) { ((If) s).setLabel(label, line, col); return s; }
    if (s instanceof Block) { ((Block) s).setLabel(label, line, col); return s; }
    return new LabelStatement(label, s, line, col);
  }

  private Object bool(Object o, int line, int col) throws ExpressionException {
    // Every condition passes through this one point. It applies v() only and adds no boolean type
    // check, so the type of a condition is left to the node that uses it.
    return v(o, line, col);
  }

  /**
   * The parser these actions belong to. It supplies the context, the log, the instance and the
   * shifted-variable lookups, and it is set once by the constructor.
   */
  private final arg_list_parser parser;

  /** Constructor */
  CUP$arg_list_parser$actions(arg_list_parser parser) {
    // Every helper reads the parser through this field, so the parser passed in must not be null.
    this.parser = parser;
  }

  /** Method 0 with the actual generated action code for actions 0 to 300. */
  public final java_cup.runtime.Symbol CUP$arg_list_parser$do_action_part00000000(
    int                        CUP$arg_list_parser$act_num,
    java_cup.runtime.lr_parser CUP$arg_list_parser$parser,
    java.util.Stack            CUP$arg_list_parser$stack,
    int                        CUP$arg_list_parser$top)
    throws java.lang.Exception
    {
      /* Symbol object for return from actions */
      java_cup.runtime.Symbol CUP$arg_list_parser$result;

      /* select the action based on the action number */
      switch (CUP$arg_list_parser$act_num)
        {
          /*. . . . . . . . . . . . . . . . . . . .*/
          case 0: // $START ::= arg_list EOF 
            {
              Object RESULT =null;
		// stack.elementAt(top - k) is the symbol k places to the left of the rule's last symbol,
		// which sits at peek(). In this rule, arg_list is at top-1 and EOF is at top. Every case
		// reads its symbols the same way.
		int start_valleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int start_valright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ArgList start_val = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		// When parsing starts from this rule, the result is the raw ArgList: its elements have
		// been declared or checked by add() but are not wrapped in statements.
		RESULT = start_val;
              // Each result symbol spans from the rule's first symbol to its last, so the position
              // of a larger construct covers its parts.
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("$START",0, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          /* ACCEPT */
          CUP$arg_list_parser$parser.done_parsing();
          // done_parsing() above has already stopped the parser, so this symbol is the final
          // result.
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 1: // sexpr ::= statements 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		ExprList l = (ExprList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Positions are passed as (right, left) throughout: these actions use a symbol's right
		 // field as the line and its left field as the column.
		 RESULT = top(l, lright, lleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("sexpr",1, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 2: // sexpr ::= expr 
            {
              Object RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A single expression that forms the whole input must be a value, so "String" alone or an
		 // undefined name fails here.
		 RESULT = v(e, eright, eleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("sexpr",1, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 3: // block ::= LBRACE statements RBRACE 
            {
              Block RESULT =null;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ExprList l = (ExprList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // The block is positioned at its opening brace, the symbol two places below the closing
		 // one. The statements inside are the list built by the statements rules.
		 RESULT = new Block(l, ctx(), bright, bleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("block",2, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 4: // block ::= LBRACE RBRACE 
            {
              Block RESULT =null;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // Empty braces give a block built without a statement list.
		 RESULT = new Block(ctx(), bright, bleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("block",2, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 5: // statements ::= statement 
            {
              ExprList RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A list begins with its first statement. list() decides whether it is a case list and
		 // injects any variables shifted for the block.
		 RESULT = list(s); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statements",3, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 6: // statements ::= statements statement 
            {
              ExprList RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ExprList l = (ExprList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Each further statement is appended to the same list, which is then returned, so
		 // statements keep their source order.
		 l.addStatement(s, log(), inst()); RESULT = l; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statements",3, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 7: // statement ::= arg_list SEMICOLON 
            {
              Statement RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ArgList l = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object s = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // An argument list ended by a semicolon is a statement: either a declaration chain or
		 // exactly one expression. The statement is positioned at the semicolon.
		 RESULT = toStatement(l, sright, sleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 8: // statement ::= block 
            {
              Statement RESULT =null;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Block b = (Block)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A block is already a Statement and passes up unchanged.
		 RESULT = b; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 9: // statement ::= SEMICOLON 
            {
              Statement RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object s = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A lone semicolon becomes an EmptyStatement at its own position.
		 RESULT = new EmptyStatement(sright, sleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 10: // statement ::= IF LPAREN expr RPAREN statement 
            {
              Statement RESULT =null;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object i = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The condition is checked through bool() with the position of the if keyword, so errors
		 // in it point at "if". The If starts without an else branch; the else rule adds one.
		 RESULT = new If(bool(e, iright, ileft), s, ctx(), iright, ileft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 11: // statement ::= statement ELSE statement 
            {
              Statement RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement t = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		
             // else can follow any statement, so it must come after an If whose push() accepts the
             // branch; otherwise "'else' without 'if'" is reported at the else keyword. With
             // nested ifs, push() decides which If takes the branch.
             if (!(s instanceof If) || !((If) s).push(t, log(), inst())) throw err("'else' without 'if'", eright, eleft);
             // The If, now holding the else branch, is the result.
             RESULT = s;
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 12: // statement ::= WHILE LPAREN expr RPAREN statement 
            {
              Statement RESULT =null;
		int wleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int wright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object w = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The condition goes through bool() at the position of the while keyword, which is also
		 // where the While node is placed.
		 RESULT = new While(bool(e, wright, wleft), s, ctx(), wright, wleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 13: // statement ::= DO statement WHILE LPAREN expr RPAREN SEMICOLON 
            {
              Statement RESULT =null;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		 // In "do s while (e);" the body is the symbol just after do, at top-5. Both the node and
		 // the condition check use the position of the do keyword.
		 RESULT = new DoWhile(bool(e, dright, dleft), s, ctx(), dright, dleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 14: // statement ::= FOR LPAREN arg_list SEMICOLON expr SEMICOLON arg_list RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-8)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-8)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-8)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).right;
		ArgList i = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int uleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int uright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		ArgList u = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // This is the full for statement, for example "for (int i = 0; i < n; i++) s". The init
		 // list goes in as add() built it, so its declarations survive. The update list goes
		 // through values(), so a declaration there fails. The third argument is true in all eight
		 // for rules.
		 RESULT = new For(i, bool(e, fright, fleft), true, values(u), s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-8)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 15: // statement ::= FOR LPAREN arg_list SEMICOLON expr SEMICOLON RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		ArgList i = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // There is no update part, so null stands in for the update list. The init list and
		 // condition are handled as in the full form.
		 RESULT = new For(i, bool(e, fright, fleft), true, null, s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 16: // statement ::= FOR LPAREN arg_list SEMICOLON SEMICOLON arg_list RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		ArgList i = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int uleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int uright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		ArgList u = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // With an empty condition, the constant Boolean.TRUE takes its place and needs no check.
		 RESULT = new For(i, Boolean.TRUE, true, values(u), s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 17: // statement ::= FOR LPAREN arg_list SEMICOLON SEMICOLON RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		ArgList i = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Only an init part is given: the condition is Boolean.TRUE and the update is null.
		 RESULT = new For(i, Boolean.TRUE, true, null, s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 18: // statement ::= FOR LPAREN SEMICOLON expr SEMICOLON arg_list RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int uleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int uright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		ArgList u = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // There is no init part, so null replaces the init list; the condition and update are
		 // handled as in the full form.
		 RESULT = new For(null, bool(e, fright, fleft), true, values(u), s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-7)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 19: // statement ::= FOR LPAREN SEMICOLON expr SEMICOLON RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Only a condition is given, with null for both the init and update parts, which leaves
		 // the shape of a while loop.
		 RESULT = new For(null, bool(e, fright, fleft), true, null, s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 20: // statement ::= FOR LPAREN SEMICOLON SEMICOLON arg_list RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).value;
		int uleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int uright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		ArgList u = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Only an update part is given: the init is null and the condition is Boolean.TRUE.
		 RESULT = new For(null, Boolean.TRUE, true, values(u), s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 21: // statement ::= FOR LPAREN SEMICOLON SEMICOLON RPAREN statement 
            {
              Statement RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // In "for (;;)" the init and update are null and the condition is the constant TRUE.
		 RESULT = new For(null, Boolean.TRUE, true, null, s, ctx(), fright, fleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 22: // statement ::= BREAK SEMICOLON 
            {
              Statement RESULT =null;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // An unlabelled break, positioned at the break keyword.
		 RESULT = new Break(bright, bleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 23: // statement ::= BREAK ID SEMICOLON 
            {
              Statement RESULT =null;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		String l = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // A labelled break: the ID's string is the label, and the Break node carries it to
		 // whatever matches labels.
		 RESULT = new Break(l, bright, bleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 24: // statement ::= CONTINUE SEMICOLON 
            {
              Statement RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // An unlabelled continue, positioned at the continue keyword.
		 RESULT = new Continue(cright, cleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 25: // statement ::= CONTINUE ID SEMICOLON 
            {
              Statement RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		String l = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // A labelled continue carries the ID's string as its label, just as the labelled break
		 // does.
		 RESULT = new Continue(l, cright, cleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 26: // statement ::= RETURN SEMICOLON 
            {
              Statement RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // A return without a value; unlike the valued form, it is built without the context.
		 RESULT = new Return(rright, rleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 27: // statement ::= RETURN expr SEMICOLON 
            {
              Statement RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // The returned expression is checked with v() at the position of the return keyword, so
		 // an undefined name is reported there.
		 RESULT = new Return(v(e, rright, rleft), rright, rleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 28: // statement ::= THROW expr SEMICOLON 
            {
              Statement RESULT =null;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // The thrown operand is checked with v() at the throw keyword. Nothing here requires it
		 // to be a Throwable.
		 RESULT = new Throw(v(e, tright, tleft), tright, tleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 29: // statement ::= TRY block 
            {
              Statement RESULT =null;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Block b = (Block)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A try starts with its block alone. The catch and finally clauses are separate rules
		 // that add to this Try afterwards.
		 RESULT = new Try(b, ctx(), tright, tleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 30: // statement ::= statement CATCH LPAREN arg_list RPAREN block 
            {
              Statement RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		ArgList a = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Block b = (Block)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		
             // catch can follow any statement, so the statement before it must be the Try this
             // clause belongs to; anything else is "'catch' without 'try'".
             if (!(s instanceof Try)) throw err("'catch' without 'try'", cright, cleft);
             // The parentheses must hold exactly one declaration, as in "catch (Exception e)".
             // Both "catch (e)" and "catch (A a, B b)" fail at the catch keyword.
             if (a.size() != 1 || !(a.getFirst() instanceof LocalVariable)) throw err("expecting a declaration", cright, cleft);
             ((Try) s).add((LocalVariable) a.getFirst(), b, log(), inst());
             // The Try is returned again, so further catch or finally clauses can attach to it.
             RESULT = s;
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 31: // statement ::= statement FINALLY block 
            {
              Statement RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Block b = (Block)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		
             // finally needs a preceding Try, just as catch does; set() then gives the Try this
             // block.
             if (!(s instanceof Try)) throw err("'finally' without 'try'", fright, fleft);
             ((Try) s).set(b, log(), inst());
             // The same Try is the result, so a catch after finally would still find a Try.
             RESULT = s;
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 32: // statement ::= SWITCH LPAREN expr RPAREN LBRACE statements RBRACE 
            {
              Statement RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).right;
		Object s = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ExprList l = (ExprList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		
             // The body must begin with case or default. list() makes a CaseList only when the
             // first statement is a CaseStatement, so "switch (x) { f(); case 1: g(); }" fails
             // here at the switch keyword.
             if (!(l instanceof CaseList)) throw err("expecting 'case' or 'default'", sright, sleft);
             // The selector is checked with v() at the switch keyword. Nothing here checks that
             // its type matches the case values.
             RESULT = new Switch(v(e, sright, sleft), (CaseList) l, ctx(), sright, sleft, log(), inst());
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-6)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 33: // statement ::= SWITCH LPAREN expr RPAREN LBRACE RBRACE 
            {
              Statement RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		Object s = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		 // An empty body uses the constructor without a case list; the selector is still checked.
		 RESULT = new Switch(v(e, sright, sleft), ctx(), sright, sleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 34: // statement ::= CASE expr COLON statement 
            {
              Statement RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // "case e: s" keeps the statement after the colon inside the CaseStatement. The value is
		 // checked with v() only; nothing here requires a constant.
		 RESULT = new CaseStatement(v(e, cright, cleft), s, cright, cleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 35: // statement ::= DEFAULT COLON statement 
            {
              Statement RESULT =null;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // "default:" becomes a CaseStatement built without a value, holding the statement after
		 // the colon.
		 RESULT = new CaseStatement(s, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 36: // statement ::= ID COLON statement 
            {
              Statement RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		String l = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int sleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int sright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Statement s = (Statement)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The labelled statement gets the colon's line and the label's column, a mix of the two
		 // symbols' positions.
		 RESULT = label(l, s, cright, lleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("statement",4, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 37: // expr ::= obj_expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A primary passes up unchanged and may still be a Label or a ClassImpl.
		 RESULT = o; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 38: // expr ::= cast_expr 
            {
              Object RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The result of a cast passes up unchanged.
		 RESULT = c; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 39: // expr ::= expr PLUS expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Every binary operator rule positions its node at the operator token and leaves the
		 // choice of node to binary().
		 RESULT = binary(_sym.PLUS, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 40: // expr ::= expr MINUS expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // With a parenthesized class on the left, as in "(long) - x", this rule builds a cast of
		 // the negated operand instead of a subtraction.
		 RESULT = binary(_sym.MINUS, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 41: // expr ::= expr TIMES expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Multiplication; binary() checks both operands and builds a Times node.
		 RESULT = binary(_sym.TIMES, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 42: // expr ::= expr DIV expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Division; binary() builds a Div node, and this rule checks no types.
		 RESULT = binary(_sym.DIV, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 43: // expr ::= expr REMAINDER expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // % can yield a weighted prompt or document instead of a Remainder, depending on the left
		 // operand's type.
		 RESULT = binary(_sym.REMAINDER, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 44: // expr ::= expr LSHIFT expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Left shift; both sides are checked by v() inside binary().
		 RESULT = binary(_sym.LSHIFT, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 45: // expr ::= expr RSHIFT expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // RSHIFT builds an RShift node.
		 RESULT = binary(_sym.RSHIFT, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 46: // expr ::= expr RSHIFT0 expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // RSHIFT0 builds an RShift0 node.
		 RESULT = binary(_sym.RSHIFT0, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 47: // expr ::= expr LT expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Comparisons are positioned at their operator like the others; binary() builds an Lt
		 // node here.
		 RESULT = binary(_sym.LT, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 48: // expr ::= expr GT expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // GT builds a Gt node.
		 RESULT = binary(_sym.GT, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 49: // expr ::= expr LE expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // LE builds an Le node.
		 RESULT = binary(_sym.LE, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 50: // expr ::= expr GE expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // GE builds a Ge node.
		 RESULT = binary(_sym.GE, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 51: // expr ::= expr EQ expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // EQ builds an Eq node. The node, not this rule, decides how the two values are compared.
		 RESULT = binary(_sym.EQ, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 52: // expr ::= expr NEQ expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // NEQ builds a Neq node.
		 RESULT = binary(_sym.NEQ, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 53: // expr ::= expr BAND expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BAND builds a BAnd node.
		 RESULT = binary(_sym.BAND, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 54: // expr ::= expr BXOR expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BXOR builds a BXor node.
		 RESULT = binary(_sym.BXOR, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 55: // expr ::= expr BOR expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BOR builds a BOr node.
		 RESULT = binary(_sym.BOR, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 56: // expr ::= expr AND expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // && builds an And node without the context.
		 RESULT = binary(_sym.AND, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 57: // expr ::= expr OR expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // || builds a container when the left side is a prompt, grammar or document, and an Or
		 // without the context otherwise.
		 RESULT = binary(_sym.OR, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 58: // expr ::= expr SUBST expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // SUBST becomes a SubstitutePrompt; neither side's type is checked here.
		 RESULT = binary(_sym.SUBST, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 59: // expr ::= expr AT expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // AT fails unless the left side is a prompt, document or business calendar, or is already
		 // qualified as one.
		 RESULT = binary(_sym.AT, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 60: // expr ::= expr IN_DT expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // IN_DT builds a DaylightTimeOperator from the two checked values.
		 RESULT = binary(_sym.IN_DT, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 61: // expr ::= expr INSTANCEOF idclass_expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The left side must be a value and the right side a class. "x instanceof Foo" with Foo
		 // unknown fails as "unknown class: Foo" at the operator.
		 RESULT = new InstanceOf(v(l, oright, oleft), type(t, oright, oleft), oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 62: // expr ::= expr QUESTION expr COLON expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int mleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int mright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object m = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // All three operands of the conditional are checked by v() at the question-mark token.
		 // The condition's type is left to Conditional.
		 RESULT = new Conditional(v(l, oright, oleft), v(m, oright, oleft), v(r, oright, oleft), oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 63: // expr ::= expr ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // An undefined name on the left yields a deferred {Label, value} pair rather than a node.
		 // add() can still turn it into a declaration; anywhere else, v() rejects it.
		 RESULT = assign(_sym.ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 64: // expr ::= expr TIMES_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Compound assignments need an existing Modifiable target. An undefined name fails
		 // immediately, with no deferral.
		 RESULT = assign(_sym.TIMES_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 65: // expr ::= expr DIV_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // DIV_ASSIGN builds a DivAssign node on a Modifiable target.
		 RESULT = assign(_sym.DIV_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 66: // expr ::= expr REMAINDER_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // REMAINDER_ASSIGN always builds a RemainderAssign. Unlike %, it is never turned into a
		 // prompt or document weight.
		 RESULT = assign(_sym.REMAINDER_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 67: // expr ::= expr PLUS_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // PLUS_ASSIGN builds a PlusAssign node.
		 RESULT = assign(_sym.PLUS_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 68: // expr ::= expr MINUS_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // MINUS_ASSIGN builds a MinusAssign node.
		 RESULT = assign(_sym.MINUS_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 69: // expr ::= expr LSHIFT_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // LSHIFT_ASSIGN builds an LShiftAssign node.
		 RESULT = assign(_sym.LSHIFT_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 70: // expr ::= expr RSHIFT_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // RSHIFT_ASSIGN builds an RShiftAssign node.
		 RESULT = assign(_sym.RSHIFT_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 71: // expr ::= expr RSHIFT0_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // RSHIFT0_ASSIGN builds an RShift0Assign node.
		 RESULT = assign(_sym.RSHIFT0_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 72: // expr ::= expr BAND_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BAND_ASSIGN builds a BAndAssign node.
		 RESULT = assign(_sym.BAND_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 73: // expr ::= expr BXOR_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BXOR_ASSIGN builds a BXorAssign node.
		 RESULT = assign(_sym.BXOR_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 74: // expr ::= expr BOR_ASSIGN expr 
            {
              Object RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int rright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object r = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BOR_ASSIGN builds a BOrAssign node. Unlike ||, it has no prompt, grammar or document
		 // form.
		 RESULT = assign(_sym.BOR_ASSIGN, l, r, oright, oleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 75: // expr ::= MINUS expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		
             // A minimum-integer or minimum-long marker directly under the minus is folded into a
             // plain Integer or Long from its intValue() or longValue(), with no Uminus node. Any
             // other operand is checked with v() and negated by Uminus.
             if (e instanceof MinInteger) RESULT = Integer.valueOf(((MinInteger) e).intValue());
             else if (e instanceof MinLong) RESULT = Long.valueOf(((MinLong) e).longValue());
             else RESULT = new Uminus(v(e, oright, oleft), oright, oleft, ctx());
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 76: // expr ::= PLUS expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Unary plus is kept as a Uplus node rather than dropped, after v() checks the operand.
		 RESULT = new Uplus(v(e, oright, oleft), oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 77: // expr ::= NOT expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Logical not builds a Not node over the checked operand, positioned at the operator.
		 RESULT = new Not(v(e, oright, oleft), oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 78: // expr ::= BCOMP expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // BCOMP builds a BComp node over the checked operand.
		 RESULT = new BComp(v(e, oright, oleft), oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 79: // expr ::= INC expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Prefix ++ passes false as the post flag. v() runs first, so "++n" with n undefined
		 // fails before Increment is built.
		 RESULT = new Increment(v(e, oright, oleft), false, oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 80: // expr ::= DEC expr 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Prefix -- passes false as the post flag, checked the same way.
		 RESULT = new Decrement(v(e, oright, oleft), false, oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 81: // expr ::= expr INC 
            {
              Object RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Postfix ++ passes true as the post flag and is positioned at the ++ token rather than
		 // at the operand.
		 RESULT = new Increment(v(e, oright, oleft), true, oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 82: // expr ::= expr DEC 
            {
              Object RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Postfix -- passes true as the post flag.
		 RESULT = new Decrement(v(e, oright, oleft), true, oright, oleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("expr",5, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 83: // arg_list ::= arg 
            {
              ArgList RESULT =null;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object a = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A list starts with one element. add() decides whether it is a declaration, a deferred
		 // assignment or a value, and promotes a MinInteger element.
		 ArgList l = new ArgList(); RESULT = add(l, a, aright, aleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("arg_list",6, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 84: // arg_list ::= arg_list COMMA arg 
            {
              ArgList RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int lright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		ArgList l = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object a = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Elements after the first are positioned at the comma before them, so an error in the
		 // third element points at the second comma.
		 RESULT = add(l, a, cright, cleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("arg_list",6, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 85: // arg ::= expr 
            {
              Object RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The expression passes up raw, Label and {Label, value} included, so that add() can
		 // still turn it into a further declaration.
		 RESULT = e; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("arg",7, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 86: // arg ::= idclass_expr ID 
            {
              Object RESULT =null;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // "T x" declares a non-final local with no initializer; type() rejects T when it is not a
		 // class.
		 RESULT = declare(t, i, false, iright, ileft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("arg",7, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 87: // arg ::= idclass_expr ID ASSIGN expr 
            {
              Object RESULT =null;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		
             // In "T x = e" the local is declared first, so an unknown T fails before the
             // initializer is looked at.
             LocalVariable lv = declare(t, i, false, iright, ileft);
             // The initializer is checked with v() at the name's position before it is attached.
             lv.setValue(v(e, iright, ileft));
             RESULT = lv;
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("arg",7, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 88: // arg ::= FINAL arg 
            {
              Object RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int fright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object f = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object a = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		
             // final applies only to a declaration, as in "final int x = 1"; "final x" fails at
             // the final keyword.
             if (!(a instanceof LocalVariable)) throw err("expecting a declaration", fright, fleft);
             ((LocalVariable) a).setFinal(fright, fleft);
             // The same local, now marked final, is the result.
             RESULT = a;
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("arg",7, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 89: // obj_expr ::= idclass_expr 
            {
              Object RESULT =null;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object i = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Names and member paths pass up unresolved, so a ClassImpl or Label can still meet a
		 // later rule that needs a class.
		 RESULT = i; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 90: // obj_expr ::= LPAREN expr RPAREN 
            {
              Object RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // Parentheses return the inner value untouched, even a ClassImpl. That is how "(int) -x"
		 // reaches binary() with a class on the left.
		 RESULT = e; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 91: // obj_expr ::= method_expr 
            {
              Object RESULT =null;
		int mleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int mright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object m = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A method call node passes up as a primary, so it can be indexed, dotted or called
		 // again.
		 RESULT = m; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 92: // obj_expr ::= ctor_expr 
            {
              Object RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int cright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object c = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A constructor or array-creation node passes up as a primary.
		 RESULT = c; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 93: // obj_expr ::= array_expr 
            {
              Object RESULT =null;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object a = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // An array access passes up as a primary, so "a[i][j]" nests through the array rule.
		 RESULT = a; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 94: // obj_expr ::= obj_expr DOT ID 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Member access on any primary, for example "f().length" or "s.count". member() chooses
		 // between package path, nested class, static field, pseudo-field and ordinary field.
		 RESULT = member(o, i, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 95: // obj_expr ::= NULL 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The null literal is a null operand. With no class for it, || and AT see no prompt type
		 // and member() offers no pseudo-fields.
		 RESULT = null; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 96: // obj_expr ::= INTEGER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The int literal's value object is the operand itself; no node is built for constants.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 97: // obj_expr ::= MININTEGER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The minimum-integer marker passes up untouched: a unary minus directly before it folds
		 // it, and v() promotes it anywhere else.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 98: // obj_expr ::= LONG 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The long literal's value object is used directly.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 99: // obj_expr ::= MINLONG 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // Like the integer marker, this one is folded by a preceding minus and promoted by v()
		 // otherwise.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 100: // obj_expr ::= BIGINTEGER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A big integer literal is passed as its value object, like the smaller kinds.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 101: // obj_expr ::= FLOAT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The float literal's value is the operand.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 102: // obj_expr ::= DOUBLE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The double literal's value is the operand.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 103: // obj_expr ::= BIGFLOAT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The big decimal literal's value is the operand, with no conversion here.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 104: // obj_expr ::= STRING 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The string literal's value is the operand. Its class is what decides, later, which
		 // member pseudo-fields and operators apply.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 105: // obj_expr ::= CHAR 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The char literal's value is the operand.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 106: // obj_expr ::= BOOLEAN 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // The boolean literal's value is the operand, which for and while conditions accept like
		 // any other value.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 107: // obj_expr ::= DOW 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // DOW's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 108: // obj_expr ::= GENDER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // GENDER's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 109: // obj_expr ::= LOCALE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // LOCALE's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 110: // obj_expr ::= TIMEZONE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // If this value is a java.util.TimeZone, member() turns .id and .useDaylightTime on it
		 // into TimeZoneImpl nodes.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 111: // obj_expr ::= CURRENCY 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // CURRENCY's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 112: // obj_expr ::= DATE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // If this value is a java.util.Date, member() offers calendar parts such as .year and
		 // .month on it.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 113: // obj_expr ::= TIME 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // TIME's token value is the operand; if it is a Date, the same calendar pseudo-fields
		 // apply.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 114: // obj_expr ::= DOC 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // If this value is a Document, || builds a DocumentContainerNode and AT or % a
		 // QualifiedDocument.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 115: // obj_expr ::= USER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // USER's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 116: // obj_expr ::= CAL 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // If this value is a BusinessCalendar, AT can qualify it as a QualifiedCalendar.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 117: // obj_expr ::= SCRIPT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // SCRIPT's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 118: // obj_expr ::= PROMPT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // If this value is Playable, || builds a PromptContainerNode and AT or % a
		 // QualifiedPrompt.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 119: // obj_expr ::= GRAMMAR 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // If this value is Recognizable, || builds a GrammarContainerNode.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 120: // obj_expr ::= NODE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // NODE's token value is the operand unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 121: // obj_expr ::= ORDPROMPT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // ORDPROMPT's value is treated by its class like any prompt literal.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 122: // obj_expr ::= CURRENCYPROMPT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // CURRENCYPROMPT's value is used unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 123: // obj_expr ::= NUMBERPROMPT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // NUMBERPROMPT's value is used unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 124: // obj_expr ::= SILENCEPROMPT 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // SILENCEPROMPT's value is used unchanged.
		 RESULT = n; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("obj_expr",8, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 125: // idclass_expr ::= ID 
            {
              Object RESULT =null;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A single identifier is resolved by name() into a context variable, a local, a class or
		 // a Label; the 1 is passed through to the local lookup.
		 RESULT = name(i, 1, iright, ileft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("idclass_expr",9, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 126: // idclass_expr ::= idclass_expr DOT ID 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // A dotted name extends its qualifier through member(), so "java.util.List" resolves one
		 // segment at a time.
		 RESULT = member(q, i, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("idclass_expr",9, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 127: // idclass_expr ::= idclass_expr DOT CLASS 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // "T.class" yields the Class object itself as a constant operand. A qualifier that is not
		 // a class fails in type().
		 RESULT = type(q, dright, dleft).clazz; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("idclass_expr",9, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 128: // idclass_expr ::= idclass_expr LBRACKET RBRACKET 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // "T[]" adds an unsized dimension to the ClassImpl in place and returns the same object,
		 // so "String[][]" adds two.
		 ClassImpl t = type(q, bright, bleft); t.addDimension(bright, bleft); RESULT = t; 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("idclass_expr",9, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 129: // idclass_expr ::= idclass_expr LBRACKET expr RBRACKET 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		
             // On a class, [e] records a sized dimension, which is what "new int[3]" needs. On
             // anything else it indexes an array value.
             if (q instanceof ClassImpl) {
               ((ClassImpl) q).addDimension(v(e, bright, bleft), bright, bleft);
               RESULT = q;
             } else {
               // Array access on a name, for example "a[i]"; both operands are checked at the
               // bracket's position.
               RESULT = new ArrayIndex(v(q, bright, bleft), v(e, bright, bleft), ctx(), bright, bleft, log(), inst());
             }
          
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("idclass_expr",9, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 130: // cast_expr ::= LPAREN expr RPAREN expr 
            {
              Object RESULT =null;
		int pleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int pright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object p = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // In "(T) e" the parenthesized part must be a class, and the cast is positioned at the
		 // opening parenthesis.
		 RESULT = new TypeCast(type(t, pright, pleft), v(e, pright, pleft), pright, pleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("cast_expr",10, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 131: // array_expr ::= obj_expr LBRACKET expr RBRACKET 
            {
              Object RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int oright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object o = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int bright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object b = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int eright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object e = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // Array access on a primary such as a call result, for example "f()[0]".
		 RESULT = new ArrayIndex(v(o, bright, bleft), v(e, bright, bleft), ctx(), bright, bleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("array_expr",11, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 132: // ctor_expr ::= NEW idclass_expr LPAREN RPAREN 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		 // "new T()" is a constructor call with no arguments; T must be a class.
		 RESULT = new ConstructorImpl(type(t, nright, nleft), ctx(), nright, nleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("ctor_expr",12, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 133: // ctor_expr ::= NEW idclass_expr LPAREN arg_list RPAREN 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ArgList a = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // In "new T(args)" the arguments are checked in place by values() before the constructor
		 // node is built.
		 RESULT = new ConstructorImpl(type(t, nright, nleft), values(a), ctx(), nright, nleft, log(), inst()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("ctor_expr",12, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 134: // ctor_expr ::= NEW idclass_expr 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.peek()).value;
		 // "new T" without parentheses is array creation. The dimensions, sized or not, were
		 // already added to the ClassImpl by the bracket rules, so "new int[3]" arrives here as a
		 // ClassImpl with one sized dimension.
		 RESULT = new ArrayImpl(type(t, nright, nleft), nright, nleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("ctor_expr",12, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 135: // ctor_expr ::= NEW idclass_expr LBRACE RBRACE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		 // "new T {}" creates an array with an empty element list.
		 RESULT = new ArrayImpl(type(t, nright, nleft), new ArgList(), nright, nleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("ctor_expr",12, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 136: // ctor_expr ::= NEW idclass_expr LBRACE arg_list RBRACE 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object n = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int tleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int tright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object t = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ArgList a = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // In "new T {a, b}" the elements are checked by values() and become the initial contents.
		 RESULT = new ArrayImpl(type(t, nright, nleft), values(a), nright, nleft, ctx()); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("ctor_expr",12, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 137: // method_expr ::= idclass_expr DOT ID LPAREN RPAREN 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		 // A call with no arguments on a name path. method() replaces the null list with an empty
		 // ArgList.
		 RESULT = method(q, i, null, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("method_expr",13, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 138: // method_expr ::= idclass_expr DOT ID LPAREN arg_list RPAREN 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ArgList a = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // A call with arguments on a name path. When the path resolved to a class, the call is
		 // static, as in "Math.max(a, b)".
		 RESULT = method(q, i, a, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("method_expr",13, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 139: // method_expr ::= obj_expr DOT ID LPAREN RPAREN 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-2)).value;
		 // A call with no arguments on any primary, as in "s.trim()" after a parenthesized or
		 // indexed value.
		 RESULT = method(q, i, null, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("method_expr",13, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 140: // method_expr ::= obj_expr DOT ID LPAREN arg_list RPAREN 
            {
              Object RESULT =null;
		int qleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).left;
		int qright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).right;
		Object q = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)).value;
		int dleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).left;
		int dright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).right;
		Object d = (Object)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-4)).value;
		int ileft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).left;
		int iright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).right;
		String i = (String)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-3)).value;
		int aleft = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).left;
		int aright = ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).right;
		ArgList a = (ArgList)((java_cup.runtime.Symbol) CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-1)).value;
		 // A call with arguments on a primary. Chained calls such as "a.b(x).c(y)" nest through
		 // this rule.
		 RESULT = method(q, i, a, dright, dleft); 
              CUP$arg_list_parser$result = parser.getSymbolFactory().newSymbol("method_expr",13, ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.elementAt(CUP$arg_list_parser$top-5)), ((java_cup.runtime.Symbol)CUP$arg_list_parser$stack.peek()), RESULT);
            }
          return CUP$arg_list_parser$result;

          /* . . . . . .*/
          default:
            // An action number that no case above handles means the parse tables and this switch
            // disagree; the exception stops the parse.
            throw new Exception(
               "Invalid action number "+CUP$arg_list_parser$act_num+"found in internal parse table");

        }
    } /* end of method */

  /** Method splitting the generated action code into several parts. */
  public final java_cup.runtime.Symbol CUP$arg_list_parser$do_action(
    int                        CUP$arg_list_parser$act_num,
    java_cup.runtime.lr_parser CUP$arg_list_parser$parser,
    java.util.Stack            CUP$arg_list_parser$stack,
    int                        CUP$arg_list_parser$top)
    throws java.lang.Exception
    {
              // Every action number is forwarded to the single part method above.
              return CUP$arg_list_parser$do_action_part00000000(
                               CUP$arg_list_parser$act_num,
                               CUP$arg_list_parser$parser,
                               CUP$arg_list_parser$stack,
                               CUP$arg_list_parser$top);
    }
}
