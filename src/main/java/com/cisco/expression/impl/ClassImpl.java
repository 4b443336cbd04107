/*
 * Tracks a class reference while array dimensions are added to it. clazz holds the current class,
 * possibly an array, and ctype holds its element type. dims keeps one entry per dimension: the
 * size expression, or Integer 0 when no size was given. lines and cols keep that dimension's
 * source position at the same index. unknown is -1 while no empty dimension exists; after that,
 * addDimension with a size expression is rejected. Each new dimension wraps clazz in one more
 * array level.
 */
package com.cisco.expression.impl;

import com.cisco.config.Config;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionLexicalException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a class reference.
 * If the class is an array, its dimensions are also part of this representation,
 * and dimensions of unknown size are supported.
 * 
 */
class ClassImpl {

    // Returns the class name up to the first '.' or '$'.
    static String getIdFrom(Class type) {

        // For example, "java.lang.String" gives "java", "Outer$Inner" gives "Outer", and "int" has
        // neither character and is returned whole.
        String s = type.getName();
        int i = s.indexOf('.');
        int j = s.indexOf('$');
        int k;

        if (i != -1) {
            if (j != -1) {
                k = i <= j ? i : j;
            } else {
                k = i;
            }
        } else {
            k = j;
        }

        if (k != -1) {
            s = s.substring(0, k);
        }

        return s;

    }

    Class ctype;

    Class clazz;

    List dims;

    List lines;

    List cols;

    int unknown;

    ClassImpl(Class type, int line, int col) {

        clazz = type;

        if (type.isArray()) {

            // Strips every array level so that type ends as the element type.
            for (; type.isArray(); type = type.getComponentType()) {}

            // Dimensions already present in an array type are treated as having no size; each is
            // recorded as Integer 0 at the constructor's position.
            unknown = NodeImpl.getDimensionSize(clazz);

            dims = new LinkedList();

            // Position lists start with room for at least five dimensions.
            lines = new ArrayList(unknown > 5 ? unknown : 5);
            cols = new ArrayList(unknown > 5 ? unknown : 5);

            Integer l = Integer.valueOf(line);
            Integer c = Integer.valueOf(col);

            for (int i = 0; i < unknown; i++) {

                dims.add(Integer.valueOf(0));

                lines.add(l);
                cols.add(c);

            }

        } else {

            dims = null;

            lines = null;

            cols = null;

            unknown = -1;

        }

        if (type != null) {
            // records the class name in the ClassPanel properties; failures are ignored
            try {
                // Records the element type name with an empty value; any exception is swallowed,
                // so construction never fails here.
                Config.getProperties("ClassPanel.properties").put(type.getName(), "");
            } catch (Exception e) {}
        }
        this.ctype = type;
    }

    void addDimension(Object dim, int line, int col) throws ExpressionLexicalException {

        Class type = Expression.classOf(dim);

        if (type == null) {
            throw new ExpressionLexicalException("invalid null dimension");
        }

        // The dimension's class must be compatible with Integer.
        if (!NodeImpl.isCompatible(Integer.class, type)) {
            throw new ExpressionLexicalException("invalid integral dimension type: " + type.getName());
        }

        try {

            if (dims == null) {

                dims = new LinkedList();

                lines = new ArrayList(5);
                cols = new ArrayList(5);

                dims.add(dim);

                lines.add(Integer.valueOf(line));
                cols.add(Integer.valueOf(col));

                // The first dimension builds the array class from the element type, which works
                // for primitive and reference types alike.
                clazz = Array.newInstance(clazz, 0).getClass();

            } else {

                // A sized dimension may not follow an empty one; for example, after int[] a
                // following [3] is rejected.
                if (unknown != -1) {
                    throw new ExpressionLexicalException("invalid dimension: " + NodeImpl.stringOf(dim, false) + "; expecting []", line, col);
                }

                dims.add(dim);

                lines.add(Integer.valueOf(line));
                cols.add(Integer.valueOf(col));

                // Array class names nest by prefixing "[": for example, "[I" becomes "[[I", and
                // "[Ljava.lang.String;" becomes "[[Ljava.lang.String;".
                clazz = Class.forName("[" + clazz.getName());

            }

        } catch (ClassNotFoundException e) {
            throw new ExpressionLexicalException("system error", e, line, col);
        }

    }

    void addDimension(int line, int col) throws ExpressionLexicalException {

        try {

            if (dims == null) {

                dims = new LinkedList();

                lines = new ArrayList(5);
                cols = new ArrayList(5);

                dims.add(Integer.valueOf(0));

                lines.add(Integer.valueOf(line));
                cols.add(Integer.valueOf(col));

                clazz = Array.newInstance(clazz, 0).getClass();

                // Marks dimension 0 as the first empty one.
                unknown = 0;

            } else {

                if (unknown == -1) {
                    // Records the index of the first empty dimension; for example, after one sized
                    // dimension, dims has size 1, so unknown becomes 1.
                    unknown = dims.size();
                }

                dims.add(Integer.valueOf(0));

                lines.add(Integer.valueOf(line));
                cols.add(Integer.valueOf(col));

                clazz = Class.forName("[" + clazz.getName());

            }

        } catch (ClassNotFoundException e) {
            throw new ExpressionLexicalException("system error", e, line, col);
        }

    }

    public String toString() {
        // Shows the current class, including any added array levels, not the element type.
        return "ClassImpl[" + clazz.toString() + "]";
    }

}
