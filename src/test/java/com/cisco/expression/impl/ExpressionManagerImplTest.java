/*
 * Starts the engine with only the log and expression managers in a temporary root. Before each
 * test it builds a context holding an Integer x, a String s and an int array arr. Each test
 * evaluates expression texts against that context and checks one of the following: a result's
 * value and boxed type, the exception and line and column of a fault, the scoping of local
 * variables, or how reduce and evaluate work together on constant parts. Evaluation can change the
 * context, as x += 3 does, which is why the context is rebuilt in start() before every test.
 */
package com.cisco.expression.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.expression.EmptyExpressionException;
import com.cisco.expression.ExpressionArithmeticException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionManager;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.TextExpression;
import com.cisco.grammar.Recognizable;
import com.cisco.manager.Manager;
import com.cisco.prompt.Playable;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Expressions parsed by the expression manager, started by the engine, and evaluated.
 */
public class ExpressionManagerImplTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private SimpleExpressionContext context;

   @Before
   public void start() throws Exception {
      Engine.start(tmp.getRoot(), Engine.LOG + "," + Engine.EXPR);
      context = new SimpleExpressionContext();
      // x is declared as an Integer and s as a String; localVariablesKeepToTheirScope relies on s
      // as a name an expression may not declare again.
      context.put("x", Integer.class, Integer.valueOf(5));
      context.put("s", String.class, "abc");
      // arr is put without a declared type; arr[1] + arr.length gives 2 + 3 = 5.
      context.put("arr", new int[] { 1, 2, 3 });
   }

   @After
   public void stop() {
      Engine.stop();
   }

   /**
    * Parses the text into a new TextExpression on each call and evaluates it against the shared
    * context, so assignments persist between calls within one test.
    */
   private Object eval(String text) throws ExpressionException {
      return new TextExpression(text).evaluate(context);
   }

   @Test
   public void parsesAndEvaluatesEachKindOfExpression() throws Exception {
      assertEquals(Manager.State.IN_SERVICE, ExpressionManager.getManager().getState());
      // literals of each type
      assertEquals(Integer.valueOf(31), eval("0x1F"));
      // -2147483648 still fits an Integer, while 2147483648 exceeds Integer.MAX_VALUE and becomes
      // a Long; the suffixes L, IB, F and DB choose Long, BigInteger, Float and BigDecimal.
      assertEquals(Integer.valueOf(Integer.MIN_VALUE), eval("-2147483648"));
      assertEquals(Long.valueOf(2147483648L), eval("2147483648"));
      assertEquals(Long.valueOf(7), eval("7L"));
      assertEquals(BigInteger.valueOf(3), eval("3IB"));
      assertEquals(Float.valueOf(1.5f), eval("1.5F"));
      assertEquals(Double.valueOf(2.5), eval("2.5"));
      assertEquals(new BigDecimal("1.25"), eval("1.25DB"));
      assertEquals(Character.valueOf('c'), eval("'c'"));
      assertEquals("a\tb", eval("\"a\\tb\""));
      assertEquals(Boolean.TRUE, eval("TRUE"));
      assertNull(eval("null"));
      // arithmetic and its precedence, comparison, logic
      assertEquals(Integer.valueOf(7), eval("1 + 2 * 3"));
      // Left associative: (10 - 4) - 3 = 3, not 10 - (4 - 3) = 9.
      assertEquals(Integer.valueOf(3), eval("10 - 4 - 3"));
      // Addition binds tighter than shift: 1 << (2 + 1) = 8.
      assertEquals(Integer.valueOf(8), eval("1 << 2 + 1"));
      assertEquals(Boolean.TRUE, eval("3 < 4 && !(2 >= 5) || false"));
      assertEquals("big", eval("x > 2 ? \"big\" : \"small\""));
      // assignment to a variable of the context
      assertEquals(Integer.valueOf(8), eval("x += 3"));
      assertEquals(Integer.valueOf(8), context.get("x"));
      // arrays and indexing, methods and constructors, casts
      assertEquals(Integer.valueOf(5), eval("arr[1] + arr.length"));
      assertEquals(Integer.valueOf(5), eval("new int[] {4, 5}[1]"));
      assertEquals("ba", eval("new StringBuffer(\"ab\").reverse().toString()"));
      assertEquals(Integer.valueOf(9), eval("Math.max(3, 9)"));
      // x is 8 here after the assignment above, so the cast gives Long 8.
      assertEquals(Long.valueOf(8), eval("(long) x"));
      // The cast truncates 3.9 toward zero, giving 3.
      assertEquals(Integer.valueOf(3), eval("(int) 3.9"));
      // prompts and grammars
      assertTrue(eval("P[welcome.wav] + N[12]") instanceof Playable);
      assertTrue(eval("G[yesno.grxml]") instanceof Recognizable);
      // statements
      assertEquals(Integer.valueOf(32), eval("int a = 1; for (int i = 0; i < 5; i++) a = a * 2; return a;"));
      assertEquals("boom", eval("try { throw new Exception(\"boom\"); } catch (Exception e) { return e.getMessage(); }"));
      // x is still 8 from the assignment, so the case 8 branch is taken.
      assertEquals("eight", eval("switch (x) { case 5: return \"five\"; case 8: return \"eight\"; default: return \"other\"; }"));
   }

   @Test
   public void faultsRaiseTheirExceptionsWithTheirPlace() throws Exception {
      try {
         eval("");
         fail("empty expression");
      } catch (EmptyExpressionException e) {
      }
      try {
         eval("int i = 0;\ni = 1 +\n #");
         fail("lexical error");
      } catch (ExpressionLexicalException e) {
         assertEquals(3, e.line);
         assertEquals(2, e.col);
      }
      try {
         eval("1 + * 2");
         fail("parse error");
      } catch (ExpressionLexicalException e) {
         assertEquals(1, e.line);
         assertEquals(5, e.col);
      }
      try {
         // This test has a fresh context with x = 5, so x - 5 is 0 and the division throws
         // ExpressionArithmeticException.
         eval("x / (x - 5)");
         fail("division by zero");
      } catch (ExpressionArithmeticException e) {
      }
   }

   @Test
   public void localVariablesKeepToTheirScope() throws Exception {
      assertEquals(Integer.valueOf(2), eval("int a = 1, b = a + 1; return b;"));
      // For each i, j = 0 increments n and j = 1 continues the outer loop, so n grows once per i
      // and ends at 3.
      assertEquals(Integer.valueOf(3), eval("int n = 0; outer: for (int i = 0; i < 3; i++) { for (int j = 0; j < 3; j++) { if (j == 1) continue outer; n++; } } return n;"));
      try {
         // s is already a variable of the context, so declaring it again is refused.
         eval("int s = 1; return s;");
         fail("a variable of the context is redefined");
      } catch (ExpressionLexicalException e) {
      }
      try {
         // b is declared inside the block and is out of scope after it.
         eval("{ int b = 1; } return b;");
         fail("a variable is used outside its block");
      } catch (ExpressionLexicalException e) {
      }
   }

   @Test
   public void aConstantConditionReducesToTheCommonTypeOfItsBranches() throws Exception {
      // The condition is constant, so reduce takes the true branch but widens 1 to Double, the
      // common type of 1 and 2.5.
      assertEquals(Double.valueOf(1), new TextExpression("true ? 1 : 2.5").reduce(context));
   }

   @Test
   public void aTimeOfADateValueIsATime() throws Exception {
      context.put("d", java.util.Date.class, new java.util.Date());
      // T[...] with a time zone, applied to a Date variable, yields a java.sql.Time.
      assertTrue(eval("T[d, TZ[GMT]]") instanceof java.sql.Time);
   }

   @Test
   public void aReducedIteratorOfAConstantArrayStartsAgainOnEachEvaluation() throws Exception {
      // Put with a trailing true, the form this test uses for a constant array.
      context.put("days", int[].class, new int[] { 1, 2 }, true);
      TextExpression e = new TextExpression("days.iterator");
      // Reduced once and then evaluated twice; each pass must get an iterator starting again at
      // the first element, so a single iterator fixed by reduce would fail the second pass.
      e.reduce(context);
      for (int i = 0; i < 2; i++) {
         java.util.Iterator it = (java.util.Iterator) e.evaluate(context);
         assertEquals(Integer.valueOf(1), it.next());
         assertEquals(Integer.valueOf(2), it.next());
      }
   }
}
