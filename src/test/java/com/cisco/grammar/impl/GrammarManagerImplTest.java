/*
 * Starts the prompt engine once for the class, with the grammar manager and one zip grammar file.
 * It then compiles regex templates through the manager and checks matching with groups and named
 * slots, refusal of a non-match and of partial matching, a malformed template, and a grammar
 * resolved from the user file.
 */
package com.cisco.grammar.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarManager;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.grammar.RegexPattern;
import com.cisco.grammar.RegexResult;
import com.cisco.grammar.SimpleGrammarContext;
import com.cisco.grammar.UnsupportedPartialMatchingException;
import com.cisco.grammar.UserGrammar;
import com.cisco.prompt.impl.PromptEngine;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Regex grammars through the grammar manager as the engine's start brings it up.
 */
public class GrammarManagerImplTest {
   private static final GrammarContext US = new SimpleGrammarContext(Locale.US);

   @BeforeClass
   public static void start() throws Exception {
      // The string pair is a grammar file path and its content, which the last test resolves by
      // the name zip.
      PromptEngine.start("com.cisco.grammar.impl.GrammarManagerImpl", "", new String[] {
         "Grammars/user/default/zip.jrx", "(?|zip=\\g|\\d{5})(?|plus4=\\3|-(\\d{4}))?\n" });
   }

   @AfterClass
   public static void stop() {
      PromptEngine.stop();
   }

   @Test
   public void regexTemplateMatchesAndGivesItsGroupsAndSlots() throws Exception {
      // Each (?|name=value|regex) group defines slots, where \g takes the group's own match;
      // kind=phone is a fixed slot value.
      RegexPattern p = GrammarManager.getManager().compile("(?|area=\\g|\\d{3})(?|local=\\g&kind=phone|\\d{4})");
      // The slot templates count as groups, two here, and 5551234 splits into 555 and 1234.
      assertEquals(2, p.groupCount());
      RegexResult r = p.matches("5551234", US);
      assertEquals("5551234", r.group());
      assertEquals("555", r.group(1));
      assertEquals("1234", r.group(2));
      assertEquals("555", r.getSlot("area"));
      assertEquals("1234", r.getSlot("local"));
      assertEquals("phone", r.getSlot("kind"));
      // An unknown slot gives null, not an error.
      assertNull(r.getSlot("none"));
   }

   @Test
   public void nonMatchingInputIsRefused() throws Exception {
      RegexPattern p = GrammarManager.getManager().compile("(?|area=\\g|\\d{3})");
      try {
         p.matches("55", US);
         fail("55 matched");
      } catch (GrammarMatchingException e) {
         // refused
      }
      try {
         p.matches("55", true, US);
         fail("55 matched partially");
      } catch (UnsupportedPartialMatchingException e) {
         // partial matching is not supported
      }
   }

   @Test(expected = GrammarException.class)
   public void invalidTemplateIsRefused() throws Exception {
      // The unclosed group makes compile throw.
      GrammarManager.getManager().compile("(\\d");
   }

   @Test
   public void userGrammarFileResolvesToItsRegexGrammar() throws Exception {
      RegexPattern p = (RegexPattern) new UserGrammar("zip").resolve(RegexPattern.class, US);
      RegexResult r = p.matches("94107-1234", US);
      assertEquals("94107", r.getSlot("zip"));
      // plus4=\3 takes the inner four digits, 1234, without the hyphen that the outer group also
      // matched.
      assertEquals("1234", r.getSlot("plus4"));
   }
}
