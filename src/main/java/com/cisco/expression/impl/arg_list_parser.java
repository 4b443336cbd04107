package com.cisco.expression.impl;

import com.cisco.app.ApplicationContext;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactContext;
import com.cisco.expression.EOEException;
import com.cisco.expression.EmptyExpressionException;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionAuthorizationException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.grammar.GrammarContext;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.security.DigestReader;

import java.io.FileReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class arg_list_parser extends lr_parser
{
  /** Production table. */
  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {
""
    });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {
""
    });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
    unpackFromStrings(new String[] {
""
    });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$arg_list_parser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      action_obj = new CUP$arg_list_parser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  public java_cup.runtime.Symbol do_action(
    int                        act_num,
    java_cup.runtime.lr_parser parser,
    java.util.Stack            stack,
    int                        top)
    throws java.lang.Exception
  {
    return action_obj.CUP$arg_list_parser$do_action(act_num, parser, stack, top);
  }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 0;}

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  public int error_sym() {return 1;}



public void user_init() throws Exception {
	pushed_back.clear();
	if (stream != null) {
		scanner = new Yylex(stream, context);
	} else {
		scanner = new Yylex(str, context, yyline, yychar, yystart);
	}
	String name = getClass().getName();
	int i = name.lastIndexOf('.');
	instance = name.substring(i + 1) + "_" + scanner.instance;
}

public java_cup.runtime.Symbol scan() throws Exception {
	Yytoken tk = pop();
	if (tk == null) {
		tk = scanner.yylex();
		scanCount++;
		if (debug && log.isEnabled(LogLevels.XDEBUG)) {
			log.debug("TOKEN_SCANNED",new Object[] {
				instance, new Long(scanCount), Yytoken.idToString(tk.sym),
				tk.yytext, filterNum(tk.line), filterNum(tk.left), tk.value });
		}
	}
	return tk;
}


static final int[] CATCH_SEQUENCE = new int[] {
};

static final int[] FOR_SEQUENCE = new int[] {
};

static final int[] BLOCK_SEQUENCE = new int[] { 
};

static final int[] VARS_SEQUENCE = new int[] { 
    -1, 
	2
};

static Log log = null;

boolean debug = false;
boolean all_exprs = false;

/* ====================================================== */

/** instance used in debugging */
Object instance;

/* ====================================================== */

public static Integer filterNum(int num)
{
	return num != -1 ? new Integer(num) : null;
}

public static String asString(Object v)
{
	if (v != null && v.getClass().isArray()) {
		StringBuffer buf = new StringBuffer();
		buf.append('{');
		int length = Array.getLength(v);
		for (int i=0;i<length;++i) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(asString(Array.get(v,i)));
		}
		buf.append('}');
		return buf.toString();
	}
	return String.valueOf(v);
}

/* ====================================================== */

public static void main(String[] args) throws Throwable 
{
	try{
		int num = 0;
		Class clazz = statements_parser.class;
		if (args.length > num && args[num].equals("-debug")) {
			DummyLog.debug = true;
			num += 1;
		}
		if (args.length > num+1 && args[num].equals("-parser")) {
			++num;
			clazz = Class.forName("com.cisco.expression.impl." + args[num++] + "_parser");
		}
		if (args.length > num+1 && args[num].equals("-class")) {
			++num;
			String cexpr = args[num++];
			{
				expr_parser parser = new expr_parser();
				SimpleExpressionContext context =
					new SimpleExpressionContext() {
						public Object getEmptyResult()
						{
							return "<EMPTY_EXPRESSION>";
						}
					};
				Object o = parser.parse(new StringReader(cexpr + " ____________________DUMMY__________DUMMY_______________"), context);
				System.out.println("Parsing class template: "  + cexpr);
				Class oc = Expression.classOf(o);
				System.out.println("" + (o == null ? null : o.getClass()));
				System.out.println("" + oc);
				System.out.println("" + new ClassDescriptorImpl((LocalVariable) o).getTypeName(context));
				System.out.println();
			}
		}
		if (args.length > num) {
			Object parser = clazz.newInstance();
			if (parser instanceof statements_parser) {
				((statements_parser) parser).all_exprs = true;
			}
			SimpleExpressionContext context =
				new SimpleExpressionContext() {
					public Object getEmptyResult()
					{
						return "<EMPTY_EXPRESSION>";
					}
				};
			context.put("SimpleIdentifier", Test.class, new Test());
			context.put("Nested", Test.class, new Test());
			context.put("test", Test.class, new Test());
			context.put("", Float.class, new Float(1));
			context.put("finalv", Long.class, new Long(3), true);
			context.put("", String.class, "string");
			context.put("", Integer.class, new Integer(100));
			context.put("prompt", Playable.class, EmptyPrompt.prompt);
			context.put("array1", new int[] {2});
			context.put("array11", new int[][] {{2,3},{4,5,6}});
			context.put("arraya", new int[] {11,12,13,14});
			context.put("arrayb", new int[] {0,1,2,3});
			context.put("contact", Contact.class, null);
			context.put("contactCtx", ContactContext.class, null);
			context.put("promptCtx", PromptContext.class, null);
			context.put("grammarCtx", GrammarContext.class, null);
			context.put("docCtx", ApplicationContext.class, null);
			Method m = clazz.getMethod("parse", new Class[] { java.io.Reader.class, ExpressionContext.class});
			Object parsed;
			try {
				parsed = m.invoke(parser, new Object[] {new FileReader(args[num]), context});
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
				System.out.println("Parsing template: "  + args[num]);
				Class parsedClass = Expression.classOf(parsed);
				if (parsed instanceof ExprList) {
					ExprList list = (ExprList) parsed;
					System.out.println("Number of statements parsed: " + list.size());
					Iterator i = list.iterator();
					while (i.hasNext()) {
						Statement stmt = (Statement) i.next();
						if (stmt instanceof Block) {
							((Block) stmt).setTop();
						}
						stmt.validateStatement(context, null, null);
						Class stmtClass = Expression.classOf(stmt);
						if (Void.class.equals(stmtClass) && !(stmt instanceof Block)) {
							try {
								Expression.valueOf(stmt, context);
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (ThreadDeath t) {
								throw t;
							} catch (Throwable t) {
								System.out.print("-> fails with ");
								t.printStackTrace(System.out);
							}
						} else {
							System.out.println("" + (stmt == null ? null : stmt.getClass()));
							System.out.println("" + stmtClass);
							System.out.println("" + NodeImpl.stringOf(stmt, false));
							try { 
								String s = asString(Expression.valueOf(stmt, context));
								System.out.println("" + s);
							} catch (ExpressionTargetException e) {
								System.out.print("\t v-> throws ");
								e.detail.printStackTrace(System.out);
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (ThreadDeath t) {
								throw t;
							} catch (Throwable t) {
								System.out.print("\t v-> fails with ");
								t.printStackTrace(System.out);
							}
							Object reduced = Expression.reduceOf(stmt, context);
							Class reducedClass = Expression.classOf(reduced);
							System.out.println("" + (reduced == null ? null : reduced.getClass()));
							System.out.println("" + reducedClass);
							System.out.println("" + NodeImpl.stringOf(reduced, false));
							try {
								String s = asString(Expression.valueOf(reduced, context));
								System.out.println("" + s);
							} catch (ExpressionTargetException e) {
								System.out.print("\t rv-> throws ");
								e.detail.printStackTrace(System.out);
							} catch (OutOfMemoryError e) {
								throw e;
							} catch (StackOverflowError e) {
								throw e;
							} catch (ThreadDeath t) {
								throw t;
							} catch (Throwable t) {
								System.out.print("\t rv-> fails with ");
								t.printStackTrace(System.out);
							}
							System.out.println("..........................................");
						}
					}
				}
				else {
					if (Void.class.equals(parsedClass)) {
						try {
							Expression.valueOf(parsed, context);
						} catch (OutOfMemoryError e) {
							throw e;
						} catch (StackOverflowError e) {
							throw e;
						} catch (ThreadDeath t) {
							throw t;
						} catch (Throwable t) {
							System.out.print("-> fails with ");
							t.printStackTrace(System.out);
						}
					} else {
						System.out.println("" + (parsed == null ? null : parsed.getClass()));
						System.out.println("" + parsedClass);
						System.out.println("" + NodeImpl.stringOf(parsed, false));
						try { 
							String s = asString(Expression.valueOf(parsed, context));
							System.out.println("" + s);
						} catch (ExpressionTargetException e) {
							System.out.print("\t v-> throws ");
							e.detail.printStackTrace(System.out);
						} catch (OutOfMemoryError e) {
							throw e;
						} catch (StackOverflowError e) {
							throw e;
						} catch (ThreadDeath t) {
							throw t;
						} catch (Throwable t) {
							System.out.print("\t v-> fails with ");
							t.printStackTrace(System.out);
						}
						Object reduced = Expression.reduceOf(parsed, context);
						Class reducedClass = Expression.classOf(reduced);
						System.out.println("" + (reduced == null ? null : reduced.getClass()));
						System.out.println("" + reducedClass);
						System.out.println("" + NodeImpl.stringOf(reduced, false));
						try {
							System.out.println("" + asString(Expression.valueOf(reduced, context)));
						} catch (OutOfMemoryError e) {
							throw e;
						} catch (StackOverflowError e) {
							throw e;
						} catch (ThreadDeath t) {
							throw t;
						} catch (Throwable t) {
							System.out.print(" rv-> fails with ");
							t.printStackTrace(System.out);
						}
						System.out.println();
					}
				}
		}
	} 
	catch (Exception e) {
		e.printStackTrace(System.err);
		throw e;
	}
	System.exit(0);
}

/* ====================================================== */

ExpressionContext context = null;
private Yylex scanner = null;
private Reader stream = null;
private String str = null;
private int yyline = 0;
private int yychar = 0;
private int yystart = 0;
private long scanCount = 0;
private final LinkedList pushed_back = new LinkedList();

/* ====================================================== */

Symbol scan_ahead() throws Exception
{
	Symbol current = cur_token;
	cur_token = scan();
	if (debug && log.isEnabled(LogLevels.XDEBUG)) {
		log.debug("TOKEN_SCANNED_AHEAD", new Object[] {
				instance, Yytoken.idToString(current.sym),
				current instanceof Yytoken ? ((Yytoken) current).yytext : null,
				filterNum(current.right), filterNum(current.left), current.value });
	}
	return current;
}

/* ====================================================== */

Symbol peek_ahead() throws Exception
{
	return cur_token;
}

/* ====================================================== */

void push(Symbol s)
{
	pushed_back.add(cur_token);
	cur_token = s;
	if (debug && log.isEnabled(LogLevels.XDEBUG)) {
		log.debug("TOKEN_PUSHED", 
				new Object[] {
					instance, Yytoken.idToString(s.sym), 
					s instanceof Yytoken ? ((Yytoken) s).yytext : null,
					filterNum(s.right), filterNum(s.left), s.value }
	   	);
	}
}

/* ====================================================== */

void push(List s)
{
	Iterator i = s.iterator();
	while (i.hasNext()) {
		push((Symbol) i.next());
	}
}

/* ====================================================== */

private Yytoken pop()
{
	if (pushed_back.isEmpty()) {
		return null;
	}
	Yytoken tk = (Yytoken) pushed_back.removeLast();
	if (debug && log.isEnabled(LogLevels.XDEBUG)) {
		log.debug("TOKEN_POPPED", 
				new Object[] {
					instance, Yytoken.idToString(tk.sym), tk.yytext,
					filterNum(tk.line), filterNum(tk.left), tk.value }
		);
	}
	return tk;
}

/* ====================================================== */

Symbol previous_symbol(int num)
{
	int n = tos-num+1-1;
	return n > 0 ? (Symbol) stack.elementAt(n) : null; 
}

/* ====================================================== */

Symbol second_previous_symbol(int num)
{
	int n = tos-num+1-2;
	return n >= 0 ? (Symbol) stack.elementAt(n) : null; 
}

/* ====================================================== */

void fixLine(int num) {
	if (num > 1) {
		((Symbol) stack.elementAt(tos)).right = ((Symbol) stack.elementAt(tos-num+1)).right;
	}
}

/* ====================================================== */

LocalVariable[] getShiftedVariables(int[] seq, int num)
{
	if (log.isEnabled(LogLevels.XDEBUG)) {
		String seqs = "?";
		if (seq == CATCH_SEQUENCE) {
			seqs = "CATCH_SEQUENCE";
		} else if (seq == FOR_SEQUENCE) {
			seqs = "FOR_SEQUENCE";
		} else if (seq == BLOCK_SEQUENCE) {
			seqs = "BLOCK_SEQUENCE";
		} else if (seq == VARS_SEQUENCE) {
			seqs = "VARS_SEQUENCE";
		}
		log.debug(LogLevels.XDEBUG, "getShiftedVariable(" + seqs + "," + num + ")");
	}
	if (log.isEnabled(LogLevels.XDEBUG2)) {
		log.debug(LogLevels.XDEBUG2, "getShiftedVariable - START DUMP");
		dump_stack();
		log.debug(LogLevels.XDEBUG2, "getShiftedVariable - END DUMP");
	}
	int length = seq.length-1;
	int ntos = tos-num;
	if (ntos >= length) {		
		LocalVariable lv[] = null;
		for (int i=0;i<=length;++i) {
			Symbol s = (Symbol) stack.elementAt(ntos - i);
			int symbol = seq[length-i];
			if (log.isEnabled(LogLevels.XDEBUG)) {
				log.debug(LogLevels.XDEBUG, "" + Yytoken.idToString(symbol) + "" + Yytoken.toString(s));
			}
			boolean sreduced = !(s instanceof Yytoken);
			if (symbol == -1) {
				if (!sreduced) {
					if (log.isEnabled(LogLevels.XDEBUG)) {
						log.debug(LogLevels.XDEBUG, "fail to get match for");
					}
					return null;
				} else {
					if (s.sym == 5 && s.value instanceof LocalVariable) {
						lv = new LocalVariable[] { (LocalVariable) s.value };
					} else if (s.sym == 6) {
						lv = ((ArgList) s.value).getVars();
					} else {
						if (log.isEnabled(LogLevels.XDEBUG)) {
							log.debug(LogLevels.XDEBUG, "fail to get match for");
						}
						return null;						
					}
				}
			} else if (sreduced || s.sym != symbol){
				if (log.isEnabled(LogLevels.XDEBUG)) {
					log.debug(LogLevels.XDEBUG, "fail to get match for");
				}
				return null;
			}
		}
		if (null != lv && log.isEnabled(LogLevels.XDEBUG)) {
			StringBuffer lvs = new StringBuffer();
			boolean first = true;
			for (int li=0;li<lv.length;++li) {
				if (first) {
					first = false;
				} else {
					lvs.append(",");
				}
				lvs.append(lv[li]);
			}
			log.debug(LogLevels.XDEBUG, "got match for [" + lvs + "]");
		}
		return lv;
	} else {
		if (log.isEnabled(LogLevels.XDEBUG)) {
			log.debug(LogLevels.XDEBUG, "fail to get match for");
		}
		return null;
	}
}

/* ====================================================== */

LocalVariable findShiftedVariable(String id, int[] seq, int num)
{
	if (log.isEnabled(LogLevels.XDEBUG)) {
		String seqs = "?";
		if (seq == CATCH_SEQUENCE) {
			seqs = "CATCH_SEQUENCE";
		} else if (seq == FOR_SEQUENCE) {
			seqs = "FOR_SEQUENCE";
		} else if (seq == BLOCK_SEQUENCE) {
			seqs = "BLOCK_SEQUENCE";
		} else if (seq == VARS_SEQUENCE) {
			seqs = "VARS_SEQUENCE";
		}
		log.debug(LogLevels.XDEBUG, "findShiftedVariable(" + id + "," + seqs + "," + num + ")");
	}
	if (log.isEnabled(LogLevels.XDEBUG2)) {
		log.debug(LogLevels.XDEBUG2, "findShiftedVariable - START DUMP");
		dump_stack();
		log.debug(LogLevels.XDEBUG2, "findShiftedVariable - END DUMP");
	}
	int length = seq.length-1;
	int ntos = tos-num;
	nloop:
	while (ntos >= length) {
		LocalVariable lv = null;
		int ptos = ntos;
		int i = 0;
		while (i<=length) {
			Symbol s = (Symbol) stack.elementAt(ntos);
			int symbol = seq[length-i];
			if (log.isEnabled(LogLevels.XDEBUG)) {
				log.debug(LogLevels.XDEBUG, "" + Yytoken.idToString(symbol) + "" + Yytoken.toString(s));
			}
			boolean sreduced = !(s instanceof Yytoken);
			if (symbol < 0) {
				if (sreduced) {
					if (s.sym == 5 && s.value instanceof LocalVariable
						&& ((LocalVariable) s.value).getKey().equals(id)) {
						lv = (LocalVariable) s.value;
						++i; --ntos;
						continue;
					} 
					else if (s.sym == 6) {
						lv = ((ArgList) s.value).getVar(id);
						++i; --ntos;
						continue;
					}
					else if (symbol < -1 && s.sym == 8 
						&& s.value instanceof LocalVariable) {
						LocalVariable olv = ((LocalVariable) s.value);
						if (olv.getKey().equals(id)) {
							lv = olv;
							++i; --ntos;
							continue;
						}
					}
				}
			} else if (!sreduced && s.sym == symbol){
				if (log.isEnabled(LogLevels.XDEBUG2)) {
					log.debug(LogLevels.XDEBUG2, "*** matched: " + symbol);
				}
				++i; --ntos;
				continue;
			} 
			// no match: step down only if nothing matched yet, then retry
			if (ntos == ptos) --ntos;
			continue nloop;
		}
		if (lv != null) {
			if (log.isEnabled(LogLevels.XDEBUG)) {
				log.debug(LogLevels.XDEBUG, "found match for " + id + " [" + lv + "]");
			}
			return lv;
		}
	}
	if (log.isEnabled(LogLevels.XDEBUG)) {
		log.debug(LogLevels.XDEBUG, "fail to find match for " + id);
	}
	return null;
}

/* ====================================================== */

void debug(DebugLevel level, String expression, int num)
{
	if (num > 0 && log.isEnabled(level)) {
		StringBuffer buf = new StringBuffer();
		int j = 1;
		for (int i=num-1;i>=0; --i) {
			if (j > 1) buf.append(",");
			buf.append(j++).append(":[").append(Yytoken.toString((Symbol) stack.elementAt(tos-i))).append(']');
		}
		log.debug("REDUCING_EXPR", level, 
				new Object[] { instance, expression, buf });
	}
}

/* ====================================================== */
/* ====================================================== */
/* ====================================================== */

public Object parse(Reader stream, ExpressionContext context) throws Exception
{
	this.context = context;
	synchronized (stack) {
		if (log == null) {
			try {
				log = Log.getLog("LIB_JCUP");
			} catch (IllegalStateException e) {
				log = new DummyLog("MIVR", "LIB_JCUP");
			}
		}
		if (ExpressionManagerImpl.log == null) {
			try {
				ExpressionManagerImpl.log = Log.getLog("");
			} catch (IllegalStateException e) {
				ExpressionManagerImpl.log = new DummyLog("MIVR", "");
			}			
		}
		debug = log.isEnabled(LogLevels.DEBUG);
		StringBuffer code = new StringBuffer();
		MessageDigest md = null;
		// "$auth ", a 40 character code and a trailing blank
		final int authlen = "$auth ".length() + 40 + 1;
		boolean auth = false;
		try {
			if (context != null) ExpressionManagerImpl.bridge.mark(context);
			PushbackReader pr = new PushbackReader(stream, authlen);
			Reader r = pr;
			char[] pushBuf = new char[authlen];
			int pos = 0;
			int ch = pr.read();
			pushBuf[pos++] = (char) ch;
			if (ch == '$') {
				ch = pr.read();
				pushBuf[pos++] = (char) ch;
				if (ch == 'a') {
					ch = pr.read();
					pushBuf[pos++] = (char) ch;
					if (ch == 'u') {
						ch = pr.read();
						pushBuf[pos++] = (char) ch;
						if (ch == 't') {
							ch = pr.read();
							pushBuf[pos++] = (char) ch;
							if (ch == 'h') {
								ch = pr.read();
								pushBuf[pos++] = (char) ch;
								if (ch == ' ') {
									for (int i=0;i<40;++i) {
										ch = pr.read();
										pushBuf[pos++] = (char) ch;
										code.append((char) ch);
										if (ch == -1) {
											throw new EOEException("incomplete authorization code", 1, pos);
										}
									}
									ch = pr.read();
									pushBuf[pos++] = (char) ch;
									if (ch == ' ') {
										auth = true;
										r = new DigestReader(pr, md = MessageDigest.getInstance("SHA"));
										pushBuf = new char[] {
											' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
											' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
											' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
											' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
											' ', ' ', ' ', ' ', ' ', ' ', ' ' };
									} else {
										throw new ExpressionAuthorizationException("invalid authorization code: '" + code + ((char) ch) + "'", 1, 7);
									}
								}
							}
						}
					}
				}
			}
			if (ch == -1) {
				--pos;
			}
			if (pos > 0) pr.unread(pushBuf, 0, pos);
			this.stream = r;
			Symbol s = debug ? debug_parse() : parse();
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				Class type = Expression.classOf(s.value);
				log.debug("EXPR_PARSED",new Object[] {
					instance, filterNum(s.right), filterNum(s.left), 
					s.value, type == null ? "null" : type.getName(),
					s.value == null ? "null" : s.value.getClass().getName()
				});
			}
			NodeImpl.setInfo(s.value, code.toString(), md);
			return s.value;
		} catch (EmptyExpressionException e) {
			if (context != null) {
				try {
					Object r = context.getEmptyResult();
					if (debug && log.isEnabled(LogLevels.DEBUG)) {
						log.debug("EMPTY_EXPR",new Object[] {
							instance, filterNum(e.line), filterNum(e.col), r
						});
					}
					NodeImpl.setInfo(r, code.toString(), md);
					return r;
				} catch (ExpressionException ee) {
					if (debug && log.isEnabled(LogLevels.DEBUG)) {
						log.debug("EMPTY_EXPR",new Object[] {
							instance, filterNum(e.line), filterNum(e.col), null, ee
						});
						log.debug("EXPR_FAILURE",new Object[] {
							instance, filterNum(e.line), filterNum(e.col), ee
						});
					}
					ee.rethrow(e.line, e.col);
				}
			}
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				log.debug("EMPTY_EXPR",new Object[] {
					instance, filterNum(e.line), filterNum(e.col), null, e
				});
				log.debug("EXPR_FAILURE",new Object[] {
					instance, filterNum(e.line), filterNum(e.col), e
				});
			}
			throw e;
		} catch (ExpressionException e) {
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				log.debug("EXPR_FAILURE",new Object[] {
					instance, filterNum(e.line), filterNum(e.col), e
				});
			}
			throw e;
		} catch (Exception e) {
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				log.debug("EXPR_FAILURE",new Object[] {
					instance, e
				});
			}
			throw e;
		} finally {
			if (context != null) ExpressionManagerImpl.bridge.reset(context);
		}
	}
}

/* ====================================================== */

public Object parse(String str, ExpressionContext context, int yyline, int yychar, int yystart) throws Exception
{
	this.str = str;
	this.yyline = yyline;
	this.yystart = yystart;
	this.yychar = yychar;
	this.context = context;
	synchronized (stack) {
		if (log == null) {
			try {
				log = Log.getLog("LIB_JCUP");
			} catch (IllegalStateException e) {
				log = new DummyLog("MIVR", "LIB_JCUP");
			}
		}
		if (ExpressionManagerImpl.log == null) {
			try {
				ExpressionManagerImpl.log = Log.getLog("");
			} catch (IllegalStateException e) {
				ExpressionManagerImpl.log = new DummyLog("MIVR", "");
			}			
		}
		debug = log.isEnabled(LogLevels.DEBUG);
		try {
			if (context != null) ExpressionManagerImpl.bridge.mark(context);
			Symbol s = debug ? debug_parse() : parse();
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				Class type = Expression.classOf(s.value);
				log.debug("SUBEXPR_PARSED",new Object[] {
					instance, filterNum(s.right), filterNum(s.left), 
					s.value, type == null ? "null" : type.getName(),
					s.value == null ? "null" : s.value.getClass().getName()
				});
			}
			NodeImpl.setInfo(s.value, null, null);
			return s.value;
		} catch (EmptyExpressionException e) {
			if (context != null) {
				try {
					Object r = context.getEmptyResult();
					if (debug && log.isEnabled(LogLevels.DEBUG)) {
						log.debug("EMPTY_EXPR",new Object[] {
							instance, filterNum(e.line), filterNum(e.col), r
						});
					}
					NodeImpl.setInfo(r, null, null);
					return r;
				} catch (ExpressionException ee) {
					if (debug && log.isEnabled(LogLevels.DEBUG)) {
						log.debug("EMPTY_EXPR",new Object[] {
							instance, filterNum(e.line), filterNum(e.col), null, ee
						});
						log.debug("SUBEXPR_FAILURE",new Object[] {
							instance, filterNum(e.line), filterNum(e.col), ee
						});
					}
					ee.rethrow(e.line, e.col);
				}
			}
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				log.debug("EMPTY_EXPR",new Object[] {
					instance, filterNum(e.line), filterNum(e.col), null, e
				});
				log.debug("SUBEXPR_FAILURE",new Object[] {
					instance, filterNum(e.line), filterNum(e.col), e
				});
			}
			throw e;
		} catch (ExpressionException e) {
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				log.debug("SUBEXPR_FAILURE",new Object[] {
					instance, filterNum(e.line), filterNum(e.col), e
				});
			}
			throw e;
		} catch (Exception e) {
			if (debug && log.isEnabled(LogLevels.DEBUG)) {
				log.debug("SUBEXPR_FAILURE",new Object[] {
					instance, e
				});
			}
			throw e;
		} finally {
			if (context != null) ExpressionManagerImpl.bridge.reset(context);
		}
	}
}

/* ====================================================== */
/* ====================================================== */
/* ====================================================== */

/**
 * Report a fatal error.  
 * This method should be called if and only if a syntax error has 
 * been found and recovery is not possible.  It stops parsing and
 * throws an exception describing the offending symbol.
 * 
 * @param message an error message.
 * @param info    an extra object reserved for use by specialized subclasses.
 */
public void report_fatal_error(String message, Object info)
        throws Exception 
{
	done_parsing();
	if (info instanceof Symbol) {
		Symbol s = (Symbol) info;
		if (s.sym == 0) {
			if (scanCount == 1) {
				throw new EmptyExpressionException("nothing specified", 
					s.right, s.left);
			} else {
				throw new EOEException(message, 
						s.right, s.left);
			}
		}
		if (debug && log.isEnabled(LogLevels.DEBUG)) {
			Class type = Expression.classOf(s.value);
			log.debug("PARSER_FATAL_ERROR",
				new Object[] { instance, Yytoken.idToString(s.sym), 
				s instanceof Yytoken ? ((Yytoken) s).yytext : null,
				filterNum(s.right), filterNum(s.left), s.value, 
				type == null ? "null" : type.getName(),
				s.value == null ? "null" : s.value.getClass().getName(),
				message
			});
		}
		if (info instanceof Yytoken) {
			Yytoken tk = (Yytoken) info;
			throw new ExpressionLexicalException(message + " on token #" + Yytoken.idToString(tk.sym) + " '" + tk.yytext + "'",
				tk.line, tk.left);
		} else {
			throw new ExpressionLexicalException(message + " on symbol #" + Yytoken.idToString(s.sym),
					s.right, s.left);
		}
	} else {
		if (debug && log.isEnabled(LogLevels.DEBUG)) {
			log.debug("PARSER_FATAL_ERROR",
                    new Object[] { instance, null, null, null, null, info,
						null, 
						info == null ? "null" : info.getClass().getName(), 
						message } );
		}
		throw new ExpressionLexicalException(message + " on info: " + info);
	}
}

/* ====================================================== */

/**
 * Report a non fatal error.  
 * This method is used to report an error but still indicate that 
 * recovery has been practiced.  The error is only written to the
 * debug log.
 * 
 * @param message an error message.
 * @param info    an extra object reserved for use by specialized subclasses.
 *
 * @see java_cup.runtime.lr_parser#syntax_error
 * @see java_cup.runtime.lr_parser#unrecovered_syntax_error
 */
public void report_error(String message, Object info) 
{
	if (debug && log.isEnabled(LogLevels.DEBUG)) {
		if (info instanceof Symbol) {
			Symbol s = (Symbol) info;
			Class type = Expression.classOf(s.value);
			log.debug("PARSER_ERROR",new Object[] {
				instance, Yytoken.idToString(s.sym), 
				s instanceof Yytoken ? ((Yytoken) s).yytext : null,
				filterNum(s.right), filterNum(s.left), s.value,
				type == null ? "null" : type.getName(),
				s.value == null ? "null" : s.value.getClass().getName(), message
			});
		} else {
			log.debug("PARSER_ERROR",new Object[] {
				instance, null, null, null, null, info,
				null, 
				info == null ? "null" : info.getClass().getName(), 
				message
			});
		}
	}
}

/* ====================================================== */

/**
 * Report a syntax error.
 *
 * @param s   the current token as provided by the scanner.
 */
public void syntax_error(Symbol s)
{
	if (debug && log.isEnabled(LogLevels.DEBUG)) {
		if (s.sym == 0 && scanCount == 1) {
			return;
		}
		Class type = Expression.classOf(s.value);
		log.debug("SYNTAX_ERROR",new Object[] {
			instance, Yytoken.idToString(s.sym), 
			s instanceof Yytoken ? ((Yytoken) s).yytext : null,
			filterNum(s.right), filterNum(s.left), s.value,
			type == null ? "null" : type.getName(),
			s.value == null ? "null" : s.value.getClass().getName()
		});
	}
}

/* ====================================================== */

public void unrecovered_syntax_error(Symbol s)
	throws Exception
{
	done_parsing();
	if (s.sym == 0) {
		if (scanCount == 1) {
			throw new EmptyExpressionException("nothing specified",
				s.right, s.left);
		} else {	
			throw new EOEException("",
					s.right, s.left);
		}
	}
	if (debug && log.isEnabled(LogLevels.DEBUG)) {
		Class type = Expression.classOf(s.value);
		log.debug("UNRECOVERED_SYNTAX_ERROR",new Object[] {
			instance, Yytoken.idToString(s.sym), 
			s instanceof Yytoken ? ((Yytoken) s).yytext : null,
			filterNum(s.right), filterNum(s.left), s.value,
			type == null ? "null" : type.getName(),
			s.value == null ? "null" : s.value.getClass().getName()
		});
	}
	if (s instanceof Yytoken) {
		Yytoken tk = (Yytoken) s;
		throw new ExpressionLexicalException("Couldn't repair and continue parsing on token #" + Yytoken.idToString(tk.sym) + " '" + tk.yytext + "'",
				tk.line, tk.left);
	} else {
		throw new ExpressionLexicalException("Couldn't repair and continue parsing on symbol #" + Yytoken.idToString(s.sym),
				s.right, s.left);
	}
}

/* ====================================================== */

public void debug_message(String msg)
{
	if (debug && log.isEnabled(LogLevels.XDEBUG)) {
		log.debug(LogLevels.XDEBUG).append(msg).append(
		": Instance=").append(instance).flush();
	}
}

public void dump_stack()
{
	if (stack == null) {
		debug_message("# Stack dump requested, but stack is null");
	} else {
		debug_message("============ Parse Stack Dump ============");
		Iterator i = stack.iterator();
		while (i.hasNext()) {
			debug_message(Yytoken.toString((Symbol) i.next()));
		}
		debug_message("==========================================");
	}
}

/* ====================================================== */

/* ====================================================== */
/* ====================================================== */

public void debug_reduce(int prod_num, int nt_num, int rhs_size)
{
	if (debug && log.isEnabled(LogLevels.DEBUG)) {
		log.debug("EXPR_REDUCED",
			new Object[] { instance,
                new Integer(prod_num),			
				Yytoken.nonIdToString(nt_num), new Integer(rhs_size)
			});
	}
}

public void debug_reduce(String nt_num, int rhs_size)
{
	if (debug && log.isEnabled(LogLevels.DEBUG)) {
		log.debug("EXPR_REDUCED",
			new Object[] { instance,
                new Integer(-get_action(((Symbol) stack.peek()).parse_state,
					cur_token.sym)-1),
				nt_num, new Integer(rhs_size)
			});
	}
}

public void debug_shift(Symbol s)
{
	if (debug && log.isEnabled(LogLevels.DEBUG)) {
		Class type = Expression.classOf(s.value);
		if (s instanceof Yytoken) {
			log.debug("TOKEN_SHIFTED",
				new Object[] { instance, 
					new Integer(s.parse_state),			
					null, Yytoken.idToString(s.sym), ((Yytoken) s).yytext,
					filterNum(s.right), filterNum(s.left), s.value,
					type == null ? "null" : type.getName(),
					s.value == null ? "null" : s.value.getClass().getName()
				});		
		} else {
			log.debug("TOKEN_SHIFTED",
				new Object[] { instance, 
					new Integer(s.parse_state),			
					Yytoken.nonIdToString(s.sym), null, null,
					filterNum(s.right), filterNum(s.left), s.value,
					type == null ? "null" : type.getName(),
					s.value == null ? "null" : s.value.getClass().getName()
				});		
		}
	}
}

public void debug_stack()
{
	super.debug_stack();
}

/* ====================================================== */

}
