/*
 * Adds field x, its getter z, and static two, which doubles: two(3) returns 6.
 */
package com.cisco.expression.impl;

class TestT extends TestS {

   public int x = 1;

   public TestT() {
   }

   public int z() {
      return x;
   }

   public static long two(long x) {
      return x + x;
   }
}
