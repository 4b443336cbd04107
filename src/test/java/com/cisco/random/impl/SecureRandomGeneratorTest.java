/*
 * Checks that the INSTANCE field and getInstance hand out the same Random object, and that two
 * nextLong draws taken through it differ.
 */
package com.cisco.random.impl;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SecureRandomGeneratorTest {
   @Test
   public void sharedGeneratorGivesVaryingValues() {
      assertSame(SecureRandomGenerator.INSTANCE.getRandom(), SecureRandomGenerator.getInstance().getRandom());
      long a = SecureRandomGenerator.getInstance().getRandom().nextLong();
      long b = SecureRandomGenerator.getInstance().getRandom().nextLong();
      assertNotEquals(a, b);
   }
}
