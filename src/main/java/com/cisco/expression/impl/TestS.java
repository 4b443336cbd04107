package com.cisco.expression.impl;

/**
 * Base of the TestT fixture: a field and a method that TestT inherits, reached by expressions
 * through reflection.
 */
class TestS {

   /**
    * The field and the method share the name y; both yield 2.
    */
   public int y = 2;

   public TestS() {
   }

   public int y() {
      return y;
   }
}
