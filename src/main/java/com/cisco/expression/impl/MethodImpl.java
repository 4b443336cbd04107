/*
 * Represents a Java method call in an expression tree and runs it through reflection. The
 * constructor picks one public method from the target's class using the argument types, then
 * replaces argTypes with that method's parameter types. It rejects return types that the context
 * does not support or that fail the TTS license check. preprocess checks the JAVA license, reduce
 * simplifies the arguments and target in place but keeps the call itself, and evaluate computes
 * the arguments, converts them and invokes the method. The resolved Method is transient, so
 * deserialization repeats the lookup and checks the return type again.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionIllegalArgumentException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.Method;
import com.cisco.expression.Node;
import com.cisco.log.Log;
import com.cisco.util.Collections;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class MethodImpl extends NodeImpl implements Method, Statement, java.io.Serializable {

	// --- <<IS-START-SHARED>> ---

	static final long serialVersionUID = 991832947373212200L;
	/**
	 * writeObject writes this value first, and readObject accepts no other value.
	 */
	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() { return CURRENT_VERSION; }

	// --- <<IS-END-SHARED>> ---

	private Class clazz;
	/**
	 * The constructor sets this to null when the target is a ClassImpl, so the call is static on
	 * clazz.
	 */
	private Object obj;
	private String name;
	/**
	 * Holds argument nodes or values; reduce replaces entries in place.
	 */
	private ArgList args;
	/**
	 * Before initMethod runs, this holds the runtime class of each argument, and a null entry
	 * matches any parameter. The constructor then overwrites it with the chosen method's parameter
	 * types, which reduce and evaluate convert to.
	 */
	private Class[] argTypes;

	/**
	 * Not serialized; readObjectCurrentVersion rebuilds it through initMethod.
	 */
	private transient java.lang.reflect.Method method = null;
	/**
	 * Holds the built toString text; reduce clears it because replacing arguments changes that
	 * text.
	 */
	private transient String cachedString = null;
	
	MethodImpl (Object obj, String name, ExpressionContext context, int line, int col, Log log, Object instance) throws ExpressionException {
		// With an empty ArgList, argTypes has length zero, so only methods with no parameters can
		// match.
		this(obj, name, new ArgList(), context, line, col, log, instance);
	}

	MethodImpl (Object obj, String name, ArgList args, ExpressionContext context, int line, int col, Log log, Object instance) throws ExpressionException {

		// --- <<IS-START(MethodImpl)>> ---

		super(line, col);
		if (name == null) {
			throw new ExpressionLexicalException("invalid null method name", line, col);
		}
		if (obj == null) {
			throw new ExpressionLexicalException("null pointer exception for method: " + name, line, col);
		}
		// A ClassImpl names a class rather than a value, so the call is static and clazz carries
		// the class.
		if (obj instanceof ClassImpl) {
			this.clazz  = ((ClassImpl)obj).clazz;
			this.obj = null;
		} else {
			this.clazz = null;
			this.obj = obj;
		}
		this.name   = name;
		this.args   = args;
		this.argTypes = new Class[args.size()];
		int argIndex = 0;
		// Records each argument's runtime class in list order for overload resolution in
		// initMethod.
		for (Iterator iter = args.iterator(); iter.hasNext();) {
			argTypes[argIndex] = Expression.classOf(iter.next());
			argIndex++;
		}
		
		initMethod();
		
		// From here on, conversions target the signature that was picked rather than the argument
		// classes seen at parse time.
		this.argTypes = method.getParameterTypes();
		// The node's type is the promoted return type, and the two checks below test that value.
		super.type = promote(method.getReturnType(), false);

		// If the context cannot hold the return type, the call is rejected at build time after
		// debug logging.
		if ((context != null) && !context.supports(this.type)) {
			if (log.isEnabled(DEBUG)) {log.debug("EXPR_UNSUPPORTED", new Object[] {
				instance, Yytoken.nonIdToString(13), type.getName(), method, new Integer(line), new Integer(col) });
			}
			throw new ExpressionLexicalException("return type not supported: " + type.getName(), line, col);
		}

		// A promoted return type of TTSPrompt or a subtype needs the TTS license at build time.
		// evaluate checks the actual result again for calls that are not authorized.
		if (com.cisco.prompt.TTSPrompt.class.isAssignableFrom(this.type) && !license.checkout("TTS", false)) {
			if (log.isEnabled(DEBUG)) {log.debug("EXPR_NOT_LICENSED", new Object[] {
				instance, Yytoken.nonIdToString(13), type.getName(), method, new Integer(line), new Integer(col) });
			}
			throw new ExpressionLicenseViolationException("TTS prompts are not licensed; attempting to invoke method with return type: " + type.getName(), line, col);
		}

		// --- <<IS-END>> ---
	}

	/**
	 * Scans the public methods with the right name and parameter count. A method is skipped as
	 * soon as one parameter cannot take its argument; otherwise it counts toward found. It is
	 * exact when each parameter equals its argument type or that parameter's promoted form. The
	 * first compatible method becomes the candidate, and an exact one replaces it and ends the
	 * scan. Example: with overloads f(A) and f(B), both compatible and neither exact, found
	 * reaches 2 and the lookup fails as ambiguous.
	 */
	private void initMethod()
		throws ExpressionLexicalException {

		// --- <<IS-START(MethodImpl.initMethod)>> ---

		Class type = (clazz != null) ? clazz : Expression.classOf(obj);
		// getMethods returns only public methods, inherited ones included.
		java.lang.reflect.Method[] methods = type.getMethods();
		java.lang.reflect.Method candidate = null;
		boolean exact = false;
		int found = 0;
		nextMethod:
		for (int index = 0; index < methods.length; index++) {
			java.lang.reflect.Method current = methods[index];
			if (current.getName().equals(name)) {
				Class[] paramTypes = current.getParameterTypes();
				// The number of arguments must match the number of parameters exactly.
				if (argTypes.length == paramTypes.length) {
					boolean mexact = true;
					for (int j = 0; j < paramTypes.length; j++) {
						Class argType = argTypes[j];
						Class paramType = paramTypes[j];
						if (argType != null) {
							if (!isCompatible(paramType, argType)) {
								// parameter cannot take the argument; skip this method
								continue nextMethod;
							}
							if (!paramType.equals(argType) && !promote(paramType).equals(argType)) {
								mexact = false;
							}
						} else if (!paramType.equals(Object.class)) {
							mexact = false;
						}
					}
					// found counts only methods that passed the compatibility check. The first one
					// is kept, so a single inexact but compatible overload is accepted.
					if (++found == 1 || mexact) {
						candidate = current;
						if (mexact){
							exact = true;
							break;
						}
					}
				}
			}
		}
		if (candidate == null) {
			throw new ExpressionLexicalException("undefined method: " + name + " for class: " + type.getName());
		}
		// Several compatible overloads with none exact are rejected rather than taking the first.
		if (!exact && found > 1) {
			throw new ExpressionLexicalException("ambiguous methods: " + name + " for class: " + type.getName());
		}		
		int mods = candidate.getModifiers();
		// A class-qualified call must resolve to a static method because there is no instance to
		// invoke on.
		if ((clazz != null) && !Modifier.isStatic(mods)) {
			throw new ExpressionLexicalException("not a static method: " + name + " for class: " + type.getName());
		}
		this.method = candidate;

		// --- <<IS-END>> ---
	}

	/**
	 * The call counts as constant only when every argument and the target are constant.
	 */
	public boolean isConstant() {

		// --- <<IS-START(MethodImpl.isConstant)>> ---

		return (args.isConstant() && isConstant(obj));

		// --- <<IS-END>> ---
	}

	/**
	 * A call neither breaks nor continues a loop, so it leaves both lists untouched.
	 */
	public boolean ends(LinkedList breaks, LinkedList continues) {

		// --- <<IS-START(MethodImpl.ends)>> ---

		return false;

		// --- <<IS-END>> ---
	}

	public boolean hasReturns() {

		// --- <<IS-START(MethodImpl.hasReturns)>> ---

		return false;

		// --- <<IS-END>> ---
	}

	public void validateStatement(ExpressionContext context, LinkedList breaks, LinkedList continues)
		throws ExpressionLexicalException {

		// --- <<IS-START(MethodImpl.validateStatement)>> ---

		// do nothing

		// --- <<IS-END>> ---
	}

	/**
	 * A Statement result is used directly, any other Node is wrapped in an ExprStatement, and a
	 * plain value yields null.
	 */
	public Statement reduceStatement(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(MethodImpl.reduceStatement)>> ---

		Object result = reduce(context);
		if (result instanceof Statement) {
			return (Statement)result;
		} else if (result instanceof Node) {
			return new ExprStatement(result, line, col);
		} else {
			return null;
		}

		// --- <<IS-END>> ---
	}

	public void evaluateStatement(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(MethodImpl.evaluateStatement)>> ---

		// NB: return values must be ignored when used as a statement
		evaluate(context);

		// --- <<IS-END>> ---
	}

	/**
	 * Reduces each argument and then the target, but always returns this node. The call is never
	 * replaced by its value here.
	 */
	public Object reduce(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(MethodImpl.reduce)>> ---

		try {
			int argIndex = 0;
			cachedString = null;
			for (ListIterator iter = args.listIterator(); iter.hasNext();) {
				try {
					Object reduced = Expression.reduceOf(iter.next(), context);
					// The reduced form is stored before conversion, so the list is updated even if
					// the conversion below throws.
					iter.set(reduced);
					// Constant arguments are converted now to the parameter type at the same
					// index; Node arguments wait for evaluate.
					if (!(reduced instanceof Node)) {
						reduced = convert(reduced, argTypes[argIndex]);
						iter.set(reduced);
					}
				} catch (ExpressionException e) {
					// The failing argument's position goes to rethrow, and the outer catch then
					// passes the call's own position.
					e.rethrow(args.getLine(argIndex), args.getCol(argIndex));
					throw e;
				}
				argIndex++;
			}
			this.obj = Expression.reduceOf(this.obj, context);
			return this;
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}

		// --- <<IS-END>> ---
	}

	/**
	 * Passes the same info to the node, every argument and the target, so authorization checks
	 * through getInfo agree.
	 */
	protected void setInfo(ExpressionInfo info) {

		// --- <<IS-START(MethodImpl.setInfo)>> ---

		super.setInfo(info);
		args.setInfo(info);
		setInfo(obj, info);

		// --- <<IS-END>> ---
	}

	public void preprocess(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(MethodImpl.preprocess)>> ---

		try {
			super.preprocess(context);
			// Calls that are not authorized need the JAVA license. A failure is logged with the
			// type name and position before it is thrown.
			if (!getInfo().isAuthorized() && 
			    !ExpressionManagerImpl.license.checkout("JAVA", false)) {
				ExpressionException e = new ExpressionLicenseViolationException("Java extensions are not licensed to support method invocations", line, col);
				log.log("EXPR_NOT_LICENSED", new Object[] {"method_expr", type != null ? type.getName() : "null", this, new Integer(line) , new Integer(col), e});
				throw e;
			}
			// Arguments and target are preprocessed only after the license check passes.
			args.preprocess(context);
			NodeImpl.preprocess(obj, context, getInfo());
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}

		// --- <<IS-END>> ---
	}

	public Object evaluate(ExpressionContext context)
		throws ExpressionException {

		// --- <<IS-START(MethodImpl.evaluate)>> ---

		try {
			// origs keeps each computed argument value and objs its conversion to the parameter
			// type. Both arrays use the same index as argTypes.
			Object[] origs = new Object[args.size()];
			Object[] objs = new Object[args.size()];
			int argIndex = 0;
			for (Iterator iter = args.iterator(); iter.hasNext();) {
				try {
					Object arg = iter.next();
					origs[argIndex] = Expression.valueOf(arg, context);
					objs[argIndex] = convert(origs[argIndex], argTypes[argIndex]);
					// argIndex advances only on success, so the catch below reports the argument
					// that failed.
					argIndex++;
				} catch (ExpressionException e) {
					e.rethrow(args.getLine(argIndex), args.getCol(argIndex));
					throw e;
				}
			}

			// For a static method, invoke ignores the target.
			Object target = Expression.valueOf(this.obj, context);
			try {
				Object result = method.invoke(target, objs);
				// Array write-back: if conversion built a separate array with a primitive
				// component type, each element is converted back and stored into the original
				// array. The element's own class is used, or the original component type when that
				// element was null, so the caller sees changes the method made.
				for (argIndex = 0; argIndex < argTypes.length; argIndex++) {
					Object origArg = origs[argIndex];
					Object convArg = objs[argIndex];
					// Only arguments that conversion replaced with a different object need
					// write-back.
					if (origArg != null && convArg != null && origArg != convArg) {
						Class convArgType = convArg.getClass();
						Class origArgType = origArg.getClass();				
						if (origArgType.isArray() && convArgType.isArray() && convArgType.getComponentType().isPrimitive()) {
							int length = java.lang.reflect.Array.getLength(convArg);
							Class origComponentType = origArg.getClass().getComponentType();
							for (int index = 0; index < length; index++) {
								Object orig = java.lang.reflect.Array.get(origArg, index);
								Object converted = java.lang.reflect.Array.get(convArg, index);
								java.lang.reflect.Array.set(origArg, index, convert(converted, orig != null ? orig.getClass() : origComponentType));
							}
						}
					}
				}
				// A method declared with another return type can still return a TTSPrompt, so
				// unauthorized calls check the TTS license against the actual result.
				if (!getInfo().isAuthorized() && 
			        result instanceof com.cisco.prompt.TTSPrompt && 
			        !license.checkout("TTS", false)) {
					ExpressionException e = new ExpressionLicenseViolationException("TTS prompts are not licensed; attempting to invoke a method which returned an object of type: " + result.getClass().getName(), line, col);
					log.log("EXPR_NOT_LICENSED", new Object[] {"method_expr", result.getClass().getName(), result, new Integer(line) , new Integer(col), e});
					throw e;
				}				
				return result;
			} catch (ExpressionException e) {
				throw e;
			} catch (IllegalArgumentException e) {
				throw new ExpressionIllegalArgumentException("error in parameters on method: " + name, e, line, col);
			} catch (NullPointerException e) {
				throw new ExpressionRuntimeException("not a static method: " + name, e, line, col);
			} catch (InvocationTargetException e) {
				Throwable t = e.getTargetException();
				throw new ExpressionTargetException(t.getMessage(), t, line, col);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable t) {
				throw new ExpressionRuntimeException("error invoking method: " + name, t, line, col);
			}
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}

		// --- <<IS-END>> ---
	}

	public Object getObject() {

		// --- <<IS-START(MethodImpl.getObject)>> ---

		return (clazz != null) ? clazz : obj;

		// --- <<IS-END>> ---
	}

	/**
	 * A read-only view, so callers cannot change the list that reduce rewrites.
	 */
	public List getArguments() {

		// --- <<IS-START(MethodImpl.getArguments)>> ---

		return Collections.unmodifiableList(args);

		// --- <<IS-END>> ---
	}

	public java.lang.reflect.Method getMethod() {

		// --- <<IS-START(MethodImpl.getMethod)>> ---

		return method;

		// --- <<IS-END>> ---
	}

	/**
	 * Two calls are equal when the superclass agrees and the resolved method, class, target and
	 * arguments all match.
	 */
	public boolean equals(Object object) {

		// --- <<IS-START(MethodImpl.equals)>> ---

		if (object instanceof MethodImpl && super.equals(object)) {
			MethodImpl m = (MethodImpl)object;
			java.lang.reflect.Method method  = this.method;
			java.lang.reflect.Method mmethod = m.method;
			if (!method.equals(mmethod)) {
				return false;
			}
			Class clazz  = this.clazz;
			Class mclazz = m.clazz;
			if (clazz != null ? !clazz.equals(mclazz) : mclazz != null) {
				return false;
			}
			Object obj  = this.obj;
			Object mobj = m.obj;
			if (obj != null ? !obj.equals(mobj) : mobj != null) {
				return false;
			}
			return args.equals(m.args);
		}
		return false;

		// --- <<IS-END>> ---
	}

	/**
	 * Uses the fields that equals compares and skips a null class or target, so equal nodes get
	 * equal hashes.
	 */
	public int hashCode() {

		// --- <<IS-START(MethodImpl.hashCode)>> ---

		int h = super.hashCode();
		if (clazz != null) {
			h ^= clazz.hashCode();
		}
		if (obj != null) {
			h ^= obj.hashCode();
		}
		return h ^ method.hashCode() ^ args.hashCode();

		// --- <<IS-END>> ---
	}

	public String toStatementString() {

		// --- <<IS-START(MethodImpl.toStatementString)>> ---

		return toString() + ";";

		// --- <<IS-END>> ---
	}

	public String toString(boolean parent) {

		// --- <<IS-START(MethodImpl.toString)>> ---

		return toString();

		// --- <<IS-END>> ---
	}

	/**
	 * Builds the text once and reuses it. A static call is prefixed by the compressed class name.
	 * A call on another call, a field, an identifier, System.out, System.err or the system
	 * properties prints without brackets. Any other target is wrapped, as in (target).name(args).
	 */
	public String toString() {

		// --- <<IS-START(MethodImpl.toString)>> ---

		if (cachedString == null) {
			String objString = (clazz != null) 
				? Expression.getDefaultContext().compressType(clazz)
				: stringOf(obj, false);
			String signature = name + "(" + args + ")";
			if (clazz != null || (obj instanceof MethodImpl || obj instanceof FieldImpl || obj instanceof IdentifierImpl) || (obj == System.out) || (obj == System.err) || (obj == System.getProperties())) {
				cachedString = objString + "." + signature;
			} else {
				cachedString = "(" + objString + ")." + signature;
			}
		}
		return cachedString;

		// --- <<IS-END>> ---
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
		int version = in.readInt();
		// Only CURRENT_VERSION is read; any other version fails.
		if (version == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(version, in);
		}
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Fields are read in the order writeObjectCurrentVersion writes them; the transient method and
	 * the cache are then rebuilt.
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {

		clazz = (Class)in.readObject();
		obj = in.readObject();
		name = (String)in.readObject();
		args = (ArgList)in.readObject();
		argTypes = (Class[])(Class[])in.readObject();
		cachedString = null;

		try {
			// The argTypes read here are the resolved method's own parameter types, so the lookup
			// runs again against that same signature. A lexical failure becomes an IOException.
			initMethod();
		} catch (ExpressionException e) {
			throw new java.io.IOException(e.getMessage());
		}

		try {
			Class rtype = promote(method.getReturnType());
			// The promoted return type may differ from the node's type only when that type is an
			// array. For an array with a primitive component, the raw return type must equal the
			// node's type exactly.
			if (!rtype.equals(this.type)) {
				Class t = (clazz != null) ? clazz : Expression.classOf(obj);
				if(!type.isArray()) {
					throw new java.io.IOException("unexpected return type: " + rtype.getName() + " for method: " + name + ((t != null) ? " of class: " + t.getName() : ""));
				}
				
				Class chktype = type.getComponentType();
				if (chktype.isPrimitive()) {
					Class primArrayCheck = method.getReturnType();
					if(!(type.equals(primArrayCheck))) {
						throw new java.io.IOException("unexpected return type: " + rtype.getName() + " for method: " + name + ((t != null) ? " of class: " + t.getName() : ""));
					}
				}
			}
		} catch (ExpressionLexicalException e) {
			throw new java.io.IOException(e.getMessage());
		}
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws java.io.IOException {

		out.writeObject(clazz);
		out.writeObject(obj);
		out.writeObject(name);
		out.writeObject(args);
		out.writeObject(argTypes);
	}

	private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in)
		throws java.io.IOException, java.lang.ClassNotFoundException {

		// --- <<IS-START(MethodImpl.readObjectIncompatibleVersion)>> ---

		throw new java.io.IOException("unsupported version format: " + version);

		// --- <<IS-END>> ---
	}
}
