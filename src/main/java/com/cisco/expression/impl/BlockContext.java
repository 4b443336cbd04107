/*
 * Presents a Block's declared variables as one context scope: names, types and finality come from
 * the block's map and list, and the values sit in vals at each variable's localIndex.
 * Block.setDeclaration fills vals directly, Block pushes this object or a clone onto a context,
 * and the context reaches the variables through these protected hooks. Key-based calls resolve the
 * key to its LocalVariable and then use that index. put0 enforces the declared type, and clone
 * copies vals so a run never writes into the template. Serialization writes a version int, then
 * the block and vals.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

class BlockContext extends ExpressionContext
  implements Serializable, Cloneable
{
  static final long serialVersionUID = 323232300066645421L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  /**
   * Supplies names and types through its map and list; vals must stay parallel to block.list.
   */
  private Block block = null;
  /**
   * Slot i holds the value of block.list.get(i); package-private so Block can fill it.
   */
  ArrayList vals;

  BlockContext (Block block,
		int args)
  {
    this.block = block;
    this.vals = new ArrayList (args);
  }

  protected int maxIndex0 ()
  {
    // Number of value slots, or 0 when vals is null.
    return vals != null ? vals.size () : 0;
  }

  protected Iterator keys0 ()
  {
    return this.block.map.keySet ().iterator ();
  }

  protected int indexOf0 (String key)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.map.get (key);
      // Unknown keys give -1.
      return (var == null) ? -1 : var.localIndex;
    }
    return -1;
  }

  protected Class getType0 (String key)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.map.get (key);
      return var == null ? null : var.getType ();
    }
    return null;
  }

  protected Class getType0 (int index)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.list.get (index);
      return var == null ? null : var.getType ();
    }
    return null;
  }

  protected boolean isFinal0 (String key)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.map.get (key);
      // An unknown key reports final, as does any key when vals is null.
      return var == null ? true : var.isFinal ();
    }
    return true;
  }

  protected boolean isFinal0 (int index)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.list.get (index);
      return var == null ? true : var.isFinal ();
    }
    return true;
  }

  protected Object get0 (String key)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.map.get (key);
      // The key is resolved through the block's map to its localIndex; unknown keys give null.
      return var != null ?
        vals.get (var.localIndex) : null;
    }
    return null;
  }

  protected Object get0 (int index)
  {
    if (vals != null)
    {
      return vals.get (index);
    }
    return null;
  }

  protected boolean containsKey0 (String key)
  {
    // A key counts only when the block declares it and vals is present.
    return vals != null ? block.map.containsKey (key) : false;
  }

  protected boolean containsIndex0 (int index)
  {
    return vals != null ? index >= 0 && index < vals.size () : false;
  }

  protected Object put0 (String key, Object value)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.map.get (key);
      if (var != null)
      {
        // Delegates to the index form, so the same type check applies to writes by name.
        return put0 (var.localIndex, value);
      }

      // Block.evaluate turns this exception into a runtime expression error.
      throw new IllegalStateException ("local variable does not exist: " + key);
    }
    return null;
  }

  protected Object put0 (int index, Object value)
  {
    if (vals != null)
    {
      LocalVariable var = (LocalVariable) block.list.get (index);
      // bounds check on the value slot
      vals.get (index);

      if (var != null)
      {
        Class type = var.getType ();
        // null is always accepted; for an Integer variable a String value throws
        // ClassCastException. The previous value is returned.
        if (value == null || type.isInstance (value))
        {
	  return vals.set (index, value);
        }
        throw new ClassCastException ("invalid type: " + value.getClass ().getName ());
      }
      else
      {
        throw new IllegalStateException ("local variable does not exist: " + var.getKey ());
      }
    }
    return null;
  }

  public Object clone ()
  {
    try
    {
      BlockContext ctx = (BlockContext) super.clone ();
      // super.clone shares the block and would share vals, so the list is copied; the values in it
      // stay shared.
      ctx.vals = (ArrayList) vals.clone ();

      return ctx;
    }
    catch (CloneNotSupportedException e)
    {
      // The class is Cloneable, so this branch only turns the checked exception into an Error.
      throw new Error (e.getMessage ());
    }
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
    // Reads in exactly the order writeObjectCurrentVersion writes.
    block = (Block) in.readObject ();
    vals = (ArrayList) in.readObject ();
  }

  private void writeObjectCurrentVersion (ObjectOutputStream out)
    throws IOException
  {
    out.writeObject (block);
    out.writeObject (vals);
  }

  private void readObjectIncompatibleVersion (int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // not compatible
    throw new IOException ("unsupported version format: " + version);
  }
}
