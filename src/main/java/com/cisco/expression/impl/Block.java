/*
 * Implements a statement block of the expression language, with an optional label and an optional
 * declaration list of local variables. setDeclaration indexes the declared variables by key in map
 * and by position in list, and builds a template BlockContext holding their initial values.
 * Validation, reduction and preprocessing push that template onto the context, while each
 * evaluation pushes a clone, so values assigned during a run stay in the copy; every push is
 * undone by popFrom in a finally clause. A break carrying this block's label stops inside it, and
 * evaluate with arguments turns a return exception into its result. Serialization writes a version
 * int, then the fields in a fixed order.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class Block extends StatementImpl implements Serializable
{
  static final long serialVersionUID = 666600092277777272L;
  /**
   * Written first by writeObject; readObject accepts only a stream whose leading int equals this
   * value, and any other value fails with IOException.
   */
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  /**
   * Statements of the block; null stands for an empty body and is also set when reduction removes
   * every statement or a matching break cuts the body off.
   */
  private ExprList exprs;
  /**
   * Set by setTop; only a top block may carry a declaration list, and only a top block turns an
   * end exception into a replacement statement during reduction.
   */
  private boolean top = false;
  private String label = null;
  /**
   * Declaration list; setDeclaration refuses a second one.
   */
  private ArgList args = null;

  /**
   * Key to LocalVariable, read by BlockContext for name lookups; with duplicate keys the last
   * declaration wins here while list keeps both.
   */
  protected Map map = null;
  /**
   * LocalVariable at each localIndex, read by BlockContext for positional lookups; parallel to
   * tempCtx.vals.
   */
  protected List list = null;

  /**
   * Template scope with the initial values; stays null without a declaration, and then nothing is
   * ever pushed.
   */
  private BlockContext tempCtx = null;

  /**
   * True only between a push and its matching pop, and read by reduceStatement to keep the block
   * alive; transient, so a deserialized block starts false.
   */
  private transient boolean supportVars = false;
  /**
   * Text cache for toString, cleared when the label, declaration or statements may change.
   */
  private transient String cachedString = null;

  {
    exprs = null;
  }

  /**
   * Empty Void block at position 0,0.
   */
  Block ()
  {
    super (Void.class,0,0);
  }

  /**
   * Builds an empty block at the given position; the statement list stays null.
   */
  Block (ExpressionContext ctx,
         int line,
         int col,
         Log l,
         Object lic) throws ExpressionLexicalException
   {
     super (Void.class,line,col);

     exprs = null;
   }

  Block (ExprList exprs,
         ExpressionContext ctx,
         int line,
         int col,
         Log l,
         Object lic) throws ExpressionLexicalException
   {
     super (Void.class,line,col);

     // The block takes its type from the statement list; without one it stays Void.
     if (exprs != null)
     {
       super.type = exprs.getType();
       exprs.popFrom (ctx);
     }
     this.exprs = exprs;
   }

   void setDeclaration (ArgList args,
                   int line,
                   int col) throws ExpressionLexicalException
   {
      // A block takes at most one declaration list.
      if (this.args != null)
      {
	throw new ExpressionLexicalException ( "expecting '{'" );
      }

      set (line,col);
 
      // With null args only the position is updated.
      if (args != null)
      {
         this.cachedString = null;
         this.args = args;
         this.map = new HashMap (args.size () * 2);
         this.list = new ArrayList (args.size ());
               
         // Created before the loop because the loop fills its vals with each variable's initial
         // value.
         this.tempCtx = new BlockContext (this, args.size ());

         Iterator i = args.iterator ();
         while (i.hasNext ())
         {
           LocalVariable var = (LocalVariable) i.next ();
                 
           map.put (var.getKey (), var);
           // Assigned before add, so localIndex equals the variable's position in list and in
           // tempCtx.vals; for args (a, b), a gets 0 and b gets 1.
           var.localIndex = list.size ();
           list.add (var);
                 
            tempCtx.vals.add (var.getValue ());
         }
      }
    }

  /**
   * Pushes the shared template itself, for passes that do not run code; with a null ctx or no
   * declaration nothing is pushed and supportVars stays false.
   */
  private void pushTo (ExpressionContext ctx)
  {
    if (ctx != null && tempCtx != null)
    {
      ExpressionManagerImpl.bridge.push (ctx, tempCtx);
      supportVars = true;
    }
  }

  private void pushRunningTo (ExpressionContext ctx)
  {
    if (ctx != null && tempCtx != null)
    {
      // A clone is pushed, so assignments made while running change the copy's vals and the
      // template keeps its initial values for the next run.
      ExpressionManagerImpl.bridge.push (ctx, (BlockContext) tempCtx.clone ());
      supportVars = true;
    }
  }

  private void popFrom (ExpressionContext ctx)
  {
    // Pops only when this block pushed, keeping the context stack balanced for blocks without
    // variables.
    if (supportVars && ctx != null)
    {
      ExpressionManagerImpl.bridge.pop (ctx);
      supportVars = false;
    }
  }

  void setLabel (String label,
		 int line,
		 int col) throws ExpressionLexicalException
  {
    // A block takes at most one label; the error reports the rejected label and its position.
    if (this.label != null)
    {
      throw new ExpressionLexicalException ( "invalid second label: " + label, line, col);
    }
    this.cachedString = null;
    this.label = label;

    set (line,col);
   }

   String getLabel ()
   {
     return label;
   }

   boolean hasLabel ()
   {
     return label != null;
   }

   // force void type
   void setTop ()
   {
     this.top = true;
     // The type survives only when the last statement reports ends(null,null) as true; otherwise
     // it becomes Void.
     if (!Void.class.equals (super.type))
     {
       if (exprs != null)
       {
         Statement last = exprs.getLast ();

         // handle special case of no return statements (end)
         if (last == null || !last.ends (null,null))
         {
           super.type = Void.class;
         }
       }
       else
       {
         // every type == void when there
         // are no statements
         super.type = Void.class;
       }
     }
   }

   /**
    * Runs the block as a statement, handing var and value on to the statement list; declared
    * variables are evaluated into the pushed clone first.
    */
   void evaluateStatement (ExpressionContext ctx,
			   LocalVariable var,
			   Object value) throws ExpressionException
   {
     try
     {
       pushRunningTo (ctx);

       if (args != null)
       {
         args.evaluate (ctx);
       }

       if (exprs != null)
       {
         try
         {
           exprs.evaluate (ctx,var,value);
         }
         catch (ExpressionBreakException e)
         {
           // A break whose label is not this block's passes outward. An unlabelled break carries
           // the empty label, so it always passes outward.
           if (!e.getLabel ().equals (label))
           {
             throw e;
           }
         }
       }
     }
     catch (ExpressionException e)
     {
       e.rethrow (line,col);
       throw e;
     }
     finally
     {
       // Runs on every exit, including break and return exceptions, so the clone never stays on
       // the context.
       popFrom (ctx);
     }
   }

   public boolean isConstant ()
   {
     // An empty block counts as constant.
     return exprs == null || exprs.isConstant ();
   }

   public boolean ends (LinkedList breaks,
			 LinkedList continues)
   {
      if (exprs == null)
      {
       // An empty block never ends.
       return false;
      }
      else if (label != null)
      {
	if (breaks == null)
	{
	  breaks = new LinkedList ();
	}

	try
	 {
	    // The label is put first while the statements are asked, and removed in finally, so a
	    // caller's list comes back unchanged.
	    breaks.addFirst (label);

	    return exprs.ends (breaks,continues);
	 }
	 finally
	 {
	    breaks.removeFirst ();
	  }
      }
      else
      {
	return exprs.ends (breaks,continues);
      }
    }


    public boolean hasReturns ()
    {
      return exprs != null && exprs.hasReturns ();
    }

    public void validateStatement (ExpressionContext ctx,
			   LinkedList breaks,
			   LinkedList continues) throws ExpressionLexicalException
    {
     // A declaration list is accepted only on a top block.
     if (args != null && !top)
     {
       throw new ExpressionLexicalException ( "unexpected declaration list for block",
					 line,
					 col );
     }

     // Declared variables are validated against ctx before this block's own variables are pushed.
     if (args != null)
     {
       Iterator i = args.iterator ();
       while (i.hasNext ())
       {
         ((LocalVariable) i.next()).validateStatement (ctx,
						      breaks,
						      continues);
       }
     }

     try
     {
       pushTo (ctx);

       if (exprs != null)
       {
         if (label != null)
         {
           if (breaks == null)
           {
	     breaks = new LinkedList ();
           }
	   else if (breaks.contains (label) ||
		      (continues != null && continues.contains(label)))
           {
	     throw new ExpressionLexicalException ( "label " + label +
					       " already in use", line, col);
	   }

	   try
           {
	     // addFirst makes this label the innermost break target while the body is validated.
	     breaks.addFirst (label);

	     exprs.validate (ctx,breaks,continues);
           }
	   finally
           {
	     breaks.removeFirst ();
           }
         }
         else
         {
           exprs.validate (ctx,breaks,continues);
         }
       }
     }
     finally
     {
       popFrom (ctx);
     }
   }             

   /**
    * Returns what replaces the block: null when nothing is left and no variables are pushed, the
    * single remaining statement when it neither declares nor needs block variables, and otherwise
    * the block itself.
    */
   public Statement reduceStatement (ExpressionContext ctx) throws ExpressionException
   {
     try
     {
       pushTo (ctx);

       // Reduction may change the statement list, so the cached text is dropped.
       cachedString = null;

       if (args != null)
       {
         args.reduce (ctx);
       }
         
       if (exprs == null)
       {
         // supportVars is true only when a declaration was pushed, so a block with variables is
         // kept even with an empty body.
         return supportVars ? this : null;
       }

       try
       {
         exprs.reduce (ctx);

         if (exprs.isEmpty ())
         {
           exprs = null;

           return supportVars ? this : null;
         }
         else if (exprs.size () == 1)
         {
           // a single statement replaces the block unless it declares or uses block variables
           Statement s = exprs.getFirst ();
           if (s instanceof LocalVariable || supportVars)
           {
             return this;
           }
           return s;
         }
         else
         {
           return this;
         }
       }
       catch (ExpressionReturnException e)
       {
         throw e;
       }
       catch (ExpressionBreakException e)
       {
         // A break aimed at this block ends it, so the body is dropped and the block reduces like
         // an empty one.
         if (e.getLabel ().equals (this.label))
         {
           exprs = null;

           return supportVars ? this : null;
         }
         else
         {
           throw e;
         }
       }
       catch (ExpressionEndException e)
       {
         // An end exception passes through nested blocks and is absorbed only by the top block,
         // which is replaced by the statement the exception carries unless variables keep the
         // block.
         if (!this.top)
         {
           throw e;
         }
           
         return supportVars ? this : e.getStatement ();
       }
     }          
     catch (ExpressionException e)
     {
	e.rethrow (line, col);
	throw e;
     }
     finally
     {
       popFrom (ctx);
     }

   }

   /**
    * Same flow as the three-argument evaluateStatement, without the var and value handed to the
    * statement list.
    */
   public void evaluateStatement (ExpressionContext ctx) throws ExpressionException
   {
     try
     {
       pushRunningTo (ctx);

       if (args != null)
       {
         args.evaluate (ctx);
       }

       if (exprs != null)
       {
         try
         {
           exprs.evaluate (ctx);
         }
         catch (ExpressionBreakException e)
         {
           if (!e.getLabel ().equals (label))
           {
             throw e;
           }
         }
       }
     }
     catch (ExpressionException e)
     {
       e.rethrow (line,col);
       throw e;
     }
     finally
     {
       popFrom (ctx);
     }
   }

   /**
    * Runs the block as a callable: args bind in order to the declared variables, and a return
    * exception supplies the result, with null on normal completion. With args null every declared
    * variable evaluates itself.
    */
   public Object evaluate (ExpressionContext ctx,
			   Object[] args) throws ExpressionException
   {

     try
     {
       try
       {
         pushRunningTo (ctx);

         if (this.args != null)
         {
           if (args == null)
           {
             this.args.evaluate (ctx);
           }
           else
           {
             for (int i=0;i<args.length;i++)
             {
               try
               {
                 // Argument i binds to declaration i; with declarations (a, b) and one argument, a
                 // takes args[0] and b falls to the loop after this one.
                 LocalVariable lv = (LocalVariable) this.args.get (i);
                 Class type = lv.getType ();

                 String key = lv.getKey ();
                 int index = lv.index;

        	 // The argument is converted to the declared type, and the converted value's class,
        	 // after promotion, must still be assignable to that type.
        	 Object v = NodeImpl.convert (Expression.valueOf (args[i],ctx),type);
        	 if (v != null)
                 {
                   if (!type.isAssignableFrom (NodeImpl.promote (v.getClass (),false)))
                   {
                     throw new ExpressionClassCastException ( "invalid type: " +
                                                       v.getClass ().getName () +
                                                       " for identifier: " + key +
                                                       ", expected: " + type.getName () );
                   }
	           // Unless the expression is authorized, a TTSPrompt value needs a TTS license
	           // checkout; a refusal is logged and thrown.
	           if (!getInfo ().isAuthorized () &&
                       v instanceof TTSPrompt &&
                       !license.checkout ("TTS", false))
          	   {
	             ExpressionLicenseViolationException e = new ExpressionLicenseViolationException 
        	       ( "TTS prompts are not licensed; attempting to access an identifier containing an object of type: "
	          	            + v.getClass ().getName () );
                     log.log ( "EXPR_NOT_LICENSED", new Object[]
	                     { "block", v.getClass ().getName (), v, new Integer (line), new Integer (col), e } );
	     	      throw e;
        	   }
                 }

                 try
                 {
                   // A variable with index -1 is stored by key, otherwise by position.
                   if (index != -1)
                   {
                     ctx.put (index,v);
                   }
                   else
                   {
                     ctx.put (key, v);
                   }
                 }
                 catch (ClassCastException e)
                 {
                   throw new ExpressionClassCastException ( "incompatible types; found: " +
                                                     (v != null ? v.getClass().getName () : null) +
                                                     ", expecting: " + type.getName () +
                                                     " found for identifier: " + key,
                                                     e );
                 }
                 catch (IllegalStateException e)
                 {
                   throw new ExpressionRuntimeException ( "unable to define initial value", e);
                 }
               }
               catch (ExpressionException e)
               {
                 // Errors for an argument carry the position of its declaration, not of the block.
                 e.rethrow ( this.args.getLine(i), this.args.getCol(i));
                 throw e;
              }
             }

             // Declared variables with no matching argument run their own statement.
             for (int i=args.length;i<this.args.size ();i++)
             {
               ((LocalVariable) this.args.get (i)).evaluateStatement (ctx);
             }
            }
          }

          if (exprs != null)
          {
            try
            {
	      exprs.evaluate (ctx);
            }
	    catch (ExpressionBreakException e)
            {
              if (!e.getLabel ().equals (label))
              {
                throw e;
              }
            }
          }

          return null;
       }
       catch (ExpressionReturnException e)
       {
         // A return anywhere in the body ends the run with its value; finally still pops the
         // context.
         return e.getValue ();
       }
       catch (ExpressionException e)
       {
	 e.rethrow (line,col);
	 throw e;
       }
      }
     finally
     {
       popFrom (ctx);
     }
   }

   protected void setInfo (ExpressionInfo info)
   {
     // Info is passed down to the statement list and the declaration list.
     super.setInfo (info);
     NodeImpl.setInfo (exprs,info);
     NodeImpl.setInfo (args,info);
   }

   public void preprocess (ExpressionContext ctx) throws ExpressionException
   {
     try
     {
       pushTo (ctx);

       super.preprocess (ctx);

       // Unless authorized, a block needs a JAVA license checkout; a refusal is logged with the
       // block's type and position and then thrown.
       if (!getInfo ().isAuthorized () &&
            !ExpressionManagerImpl.license.checkout ("JAVA", false))
       {
         ExpressionLicenseViolationException e = new ExpressionLicenseViolationException ( 
                "Java extensions are not licensed to support expression blocks",
                line, col);         
         log.log ( "EXPR_NOT_LICENSED", new Object[]
                             { "block", 
                               type != null ? type.getName() : "null", 
                               this, 
                               new Integer(line),
                               new Integer(col), e } );
         throw e;
       }

       if (exprs != null)
       {
         exprs.preprocess (ctx);
       }
     }
     catch (ExpressionException e)
     {
       e.rethrow (line,col);
       throw e;
     }
     finally
     {
       popFrom (ctx);
     }
   }

   public boolean equals (Object object)
   {
     // Compares label, args, map, list and exprs, each with null equal only to null; top and
     // tempCtx take no part.
     if (object instanceof Block &&
         super.equals (object))
     {
       Block b = (Block) object;

       String label = this.label;
       String blabel = b.label;

       if (label == null ? blabel != null : !label.equals(blabel))
       {
         return false;
       }

       ArgList args = this.args;
       ArgList bargs = b.args;
       if (args == null ? bargs != null : !args.equals(bargs))
       {
          return false;
       }

       Map map = this.map;
       Map bmap = b.map;
       if (map == null ? bmap != null : !map.equals(bmap))
       {
         return false;
       }

       List list = this.list;
       List blist = b.list;
       if (list == null ? blist != null : !list.equals(blist))
       {
         return false;
       }

       ExprList exprs = this.exprs;
       ExprList bexprs = b.exprs;

       return exprs == null ? bexprs == null : exprs.equals(bexprs);
     }
     return false;
   }

   public int hashCode ()
   {
     // XORs the superclass hash with the hash of each non-null field that equals compares, so
     // blocks that are equal hash alike.
     int sh = super.hashCode ();

     if (label != null)
     {
       sh ^= label.hashCode ();
     }
     if (args != null)
     {
       sh ^= args.hashCode ();
     }
     if (map != null)
     {
       sh ^= map.hashCode ();
     }
     if (list != null)
     {
       sh ^= list.hashCode ();
     }
     if (exprs != null)
     {
       sh ^= exprs.hashCode ();
     }

     return sh;
   }

   public String toString (boolean parenthesized)
   {
     // A block prints the same with or without parentheses.
     return toString ();
   }

   public String toString ()
   {
     // Built once and cached until a label, declaration or reduction clears it; label L with args
     // (a) gives "L:\n(a) " followed by the statements, and an empty body prints "{}".
     if (cachedString == null)
     {
       StringBuffer buf = new StringBuffer ();

       if (label != null)
       {
         buf.append (label).append (":\n");
       }

       if (args != null)
       {
         buf.append ('(').append (args).append (") ");
       }

       buf.append (exprs != null ? exprs.toString () : "{}");
       cachedString = buf.toString ();
     }

     return cachedString;
   }

  private void readObject (ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int v = in.readInt ();
    if (v == getVersionID ())
    {
      readObjectCurrentVersion (in);
    }
    else
    {
      readObjectIncompatibleVersion (v, in);
    }
  }

  private void writeObject (ObjectOutputStream out)
    throws IOException
  {
    out.writeInt (getVersionID ());
    writeObjectCurrentVersion (out);
  }

  private void readObjectCurrentVersion (ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Reads in exactly the order writeObjectCurrentVersion writes; supportVars stays false because
    // it is transient.
    exprs = (ExprList) in.readObject ();
    top = in.readBoolean ();
    label = (String) in.readObject ();
    args = (ArgList) in.readObject ();
    map = (Map) in.readObject ();
    list = (List) in.readObject ();
    tempCtx = (BlockContext) in.readObject ();

    // The cache is reset so the text is rebuilt from the restored fields.
    cachedString = null;
  }

  private void writeObjectCurrentVersion (ObjectOutputStream out)
    throws IOException
  {
    out.writeObject (exprs);
    out.writeBoolean (top);
    out.writeObject (label);
    out.writeObject (args);
    out.writeObject (map);
    out.writeObject (list);
    out.writeObject (tempCtx);
  }

  private void readObjectIncompatibleVersion (int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // not compatible
    throw new IOException ("unsupported version format: " + version);
  }

}
