/*
 * Fixture class exposing static and instance fields, arrays, an inner class and overloaded methods
 * for reflective member access. Each method prints and returns a string built from its arguments.
 */
package com.cisco.expression.impl;

class Test {

   // Static elements.

   public static String field3 = "Test's static field";
   public static int field4 = 0;
   public static final double field5 = 2;
   public static long field6 = 1;
   public static float field7 = 1;
   public static double field8 = 1;
   public static int[] array1 = { 3 };
   public static int[][] array11 = { { 3 }, { 5, 2 } };
   public static Integer[] array2 = { 4 };


   // Constructor

   public Test() {
      // field2 is set here, while field points back at this instance, so field.field.field2 yields
      // the same value.
      this.field2 = "field2-value";
   }

   public class NestedClass {
      public String field = "Test.NestedClass's field";
   }

	
   // Regular elements.

   public Test field = this;
   public String field2;


   // Methods

   public void methodVoid() {
      System.out.println("invoking methodVoid()");
   }

   public String method() {
      System.out.println("invoking method-no-param");
      return "method-no-param";
   }

   /**
    * The overloads differ only in parameter types: method(true, 3) returns
    * "method-param-b-true-i-3", while method(true, "x") returns "method-param-b-true-s-x".
    */
   public String method(final boolean b, final int i) {
      System.out.println("method-param-b-" + b + "-i-" + i);
      return "method-param-b-" + b + "-i-" + i;
   }

   public String method(final boolean b, final String s) {
      System.out.println("method-param-b-" + b + "-s-" + s);
      return "method-param-b-" + b + "-s-" + s;
   }
   
   public String method(final String s, final boolean b, final int i) {
      System.out.println("method-param-s-" + s + "-b-" + b + "-i-" + i); 
      return "method-param-s-" + s + "-b-" + b + "-i-" + i;
   }
}
