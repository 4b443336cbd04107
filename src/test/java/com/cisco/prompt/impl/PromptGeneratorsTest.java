/*
 * Once for the whole class, PromptEngine starts the engine with the prompt manager over a root
 * that holds a few number prompt files in en_US, en, fr_FR, ja_JP and iw_IL. The tests build
 * playables, append them to a PromptQueue for a locale's context, and compare either the queued
 * prompt names or the file the first prompt resolves to. The names are read without resolving any
 * file, so most expected prompts need no file in the root; only getDocument looks in the
 * repository, and it fails when nothing matches.
 */
package com.cisco.prompt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.doc.DocumentIOException;
import com.cisco.doc.FileDocument;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SimplePromptContext;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.impl.gen.currency.JPYCurrencyGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Generated prompts through the prompt manager as the engine's start brings it up.
 */
public class PromptGeneratorsTest {
   /**
    * Kept so the tests can build the File each resolved prompt is expected to point to.
    */
   private static File root;
   private static final PromptContext US = new SimplePromptContext(Locale.US);

   @BeforeClass
   public static void start() throws Exception {
      root = PromptEngine.start("com.cisco.prompt.impl.PromptManagerImpl", "", new String[] {
         "Prompts/system/en_US/gen/number/1.wav", "one",
         "Prompts/system/en_US/gen/number/100.wav", "hundred",
         "Prompts/system/en/gen/number/23.wav", "twenty-three",
         "Prompts/system/fr_FR/gen/number/1000.wav", "mille",
         "Prompts/system/ja_JP/gen/number/1000_issen.wav", "issen",
         "Prompts/system/iw_IL/gen/number/2000.wav", "alpayim" });
   }

   @AfterClass
   public static void stop() {
      PromptEngine.stop();
   }

   private static PromptQueue play(Playable p) throws PromptException {
      return play(p, US);
   }

   /**
    * All generation happens in appendTo; play only supplies an empty queue and returns it.
    */
   private static PromptQueue play(Playable p, PromptContext context) throws PromptException {
      PromptQueue q = new PromptQueue();
      p.appendTo(q, context);
      return q;
   }

   /** The names of the prompts queued, with '/' as separator. */
   private static List names(PromptQueue q) {
      List names = new ArrayList();
      for (int i = 0; i < q.getPrompts().size(); i++) {
         Object p = q.getPrompts().get(i);
         // Backslashes are turned into '/', so names built with either separator compare the same;
         // anything other than a NamePrompt is recorded as "silence".
         names.add(p instanceof NamePrompt ? ((NamePrompt) p).getName().replace('\\', '/') : "silence");
      }
      return names;
   }

   private static List generate(String name, Object[] args) throws PromptException {
      return generate(name, args, US);
   }

   private static List generate(String name, Object[] args, PromptContext context) throws PromptException {
      return names(play(new GeneratedPrompt(name, args), context));
   }

   /** The file of the first prompt that a playable queues for a context. */
   private static File file(Playable p, PromptContext context) throws Exception {
      // Resolves only the first queued prompt, and expects its document to be a FileDocument.
      return ((FileDocument) ((NamePrompt) play(p, context).getPrompts().get(0)).getDocument(context)).getFile();
   }

   @Test
   public void numberPlaysItsPromptFilesInOrder() throws Exception {
      // 123 queues the prompts 1, 100 and 23. 1.wav and 100.wav exist under en_US, but 23.wav
      // exists only under en, so the files come from two folders.
      PromptQueue q = play(new GeneratedNumber(123));
      List files = new ArrayList();
      for (int i = 0; i < q.getPrompts().size(); i++) {
         files.add(((FileDocument) ((NamePrompt) q.getPrompts().get(i)).getDocument(US)).getFile());
      }
      // en_US first, then the less specific en
      assertEquals(Arrays.asList(new File(root, "Prompts/system/en_US/gen/number/1.wav"),
         new File(root, "Prompts/system/en_US/gen/number/100.wav"),
         new File(root, "Prompts/system/en/gen/number/23.wav")), files);
   }

   @Test
   public void generatorsGiveTheirPrompts() throws Exception {
      // A Long argument to the ordinal generator gives a single prompt, 21ord, rather than a
      // number followed by a suffix.
      assertEquals(Arrays.asList("gen/ordinals/21ord"), generate("ordinal", new Object[] { 21L }));
      // The US date order is month name, then the day as an ordinal, then the year as two
      // two-digit numbers.
      assertEquals(Arrays.asList("gen/date/march", "gen/ordinals/15ord", "gen/number/20", "gen/number/24"),
         generate("date", new Object[] { 2024, 3, 15 }));
      // Hour 14 is said on the 12-hour clock as 2 with pm at the end, and a one-digit minute is
      // preceded by "oh".
      assertEquals(Arrays.asList("gen/number/2", "gen/number/oh", "gen/number/5", "gen/time/pm"),
         generate("time", new Object[] { 14, 5 }));
      // 35 cents is said as 30 and then 5, and "and" joins the whole and fractional parts.
      assertEquals(Arrays.asList("gen/number/15", "gen/currency/USDs", "gen/currency/and", "gen/number/30",
         "gen/number/5", "gen/currency/USD_fracts"), generate("currency", new Object[] { "15.35" }));
      assertEquals(Arrays.asList("gen/char/a", "gen/char/b", "gen/number/1"),
         generate("spelling", new Object[] { "ab1" }));
      // Each digit of the phone number is its own prompt from the phone folder.
      assertEquals(Arrays.asList("gen/phone/5", "gen/phone/5", "gen/phone/5", "gen/phone/1", "gen/phone/2",
         "gen/phone/3", "gen/phone/4"), generate("telephone.number", new Object[] { "5551234" }));
      // The card digits are said in groups of four with a silence in between: 4111, silence, 2222.
      assertEquals(Arrays.asList("gen/number/4", "gen/number/1", "gen/number/1", "gen/number/1", "silence",
         "gen/number/2", "gen/number/2", "gen/number/2", "gen/number/2"),
         generate("creditcard.number", new Object[] { "41112222" }));
      // Each part of the name is spelled letter by letter, and the parts are separated by a
      // silence.
      assertEquals(Arrays.asList("gen/char/a", "gen/char/l", "silence", "gen/char/b", "gen/char/o"),
         generate("fullname", new Object[] { "Al", "Bo" }));
      // The country prompt is named by the locale's country code, and the language prompt by its
      // language code.
      assertEquals(Arrays.asList("gen/country/FR"), generate("country", new Object[] { Locale.FRANCE }));
      assertEquals(Arrays.asList("gen/language/fr"), generate("language", new Object[] { Locale.FRENCH }));
   }

   @Test
   public void localesPlayThroughTheirOwnGenerators() throws Exception {
      PromptContext fr = new SimplePromptContext(Locale.FRANCE);
      // In French, 1971 is said as 1000, 9, 100 and 71, with 71 as a single prompt.
      assertEquals(Arrays.asList("gen/number/1000", "gen/number/9", "gen/number/100", "gen/number/71"),
         generate("number", new Object[] { 1971 }, fr));
      // A French ordinal of 1 uses the masculine form 1ord_m.
      assertEquals(Arrays.asList("gen/ordinals/1ord_m"), generate("ordinal", new Object[] { 1L }, fr));
      // The French date order is day ordinal, of_month, month, of_year, then the year as 2, 1000
      // and 24.
      assertEquals(Arrays.asList("gen/ordinals/15ord", "gen/date/of_month", "gen/date/march", "gen/date/of_year",
         "gen/number/2", "gen/number/1000", "gen/number/24"), generate("date", new Object[] { 2024, 3, 15 }, fr));
      // The French time uses the 24-hour prompt 14h, followed by the minute as a plain number.
      assertEquals(Arrays.asList("gen/time/14h", "gen/number/5"), generate("time", new Object[] { 14, 5 }, fr));
      // Unlike the US order, the French cents are one prompt, 35.
      assertEquals(Arrays.asList("gen/number/15", "gen/currency/FRFs", "gen/currency/and", "gen/number/35",
         "gen/currency/FRF_fracts"), generate("currency", new Object[] { "15.35" }, fr));
      // The first prompt resolves under fr_FR, where 1000.wav exists.
      assertEquals(new File(root, "Prompts/system/fr_FR/gen/number/1000.wav"),
         file(new GeneratedNumber(1971), fr));

      PromptContext ja = new SimplePromptContext(Locale.JAPAN);
      // The Japanese thousand has its own prompt, 1000_issen, followed by 900 and 71.
      assertEquals(Arrays.asList("gen/number/1000_issen", "gen/number/900", "gen/number/71"),
         generate("number", new Object[] { 1971 }, ja));
      // A Japanese ordinal is the cardinal followed by the ord suffix prompt.
      assertEquals(Arrays.asList("gen/number/21", "gen/ordinals/ord"),
         generate("ordinal", new Object[] { 21L }, ja));
      // The Japanese date order is the year number with the year word, then month, then day
      // ordinal.
      assertEquals(Arrays.asList("gen/number/2000", "gen/number/24", "gen/date/year", "gen/date/march",
         "gen/ordinals/15ord"), generate("date", new Object[] { 2024, 3, 15 }, ja));
      // The Japanese time puts pm first and uses dedicated hour and minute prompts.
      assertEquals(Arrays.asList("gen/time/pm", "gen/time/2h", "gen/time/5m"),
         generate("time", new Object[] { 14, 5 }, ja));
      // The fraction .35 is said as a single sen prompt, 35sen.
      assertEquals(Arrays.asList("gen/number/15", "gen/currency/JPYs", "gen/number/35sen"),
         generate("currency", new Object[] { "15.35" }, ja));
      assertEquals(new File(root, "Prompts/system/ja_JP/gen/number/1000_issen.wav"),
         file(new GeneratedNumber(1971), ja));

      // Hebrew is iw with java.locale.useOldISOCodes=true: the iw bundle and the iw_IL files
      PromptContext he = new SimplePromptContext(new Locale("he", "IL"));
      // Hebrew gives 2071.17 as 2000, the masculine 71, the currency, and a feminine form of 17
      // for the fraction.
      assertEquals(Arrays.asList("gen/number/2000", "gen/number/71_m", "gen/currency/ILSs", "gen/number/17_f_a",
         "gen/currency/ILS_fracts"), generate("currency", new Object[] { "2071.17" }, he));
      // The iw_IL folder holds 2000.wav, so the he context resolves its first prompt there.
      assertEquals(new File(root, "Prompts/system/iw_IL/gen/number/2000.wav"),
         file(new GeneratedPrompt("currency", new Object[] { "2071.17" }), he));

      // Spanish says 2071 as 2, 1000 and a masculine 71, and joins the whole and fractional parts
      // with "and".
      assertEquals(Arrays.asList("gen/number/2", "gen/number/1000", "gen/number/71_m", "gen/currency/EURs",
         "gen/currency/and", "gen/number/17", "gen/currency/EUR_fracts"),
         generate("currency", new Object[] { "2071.17" }, new SimplePromptContext(new Locale("es", "ES"))));
   }

   @Test
   public void ordinalOfMillionsSaysTheCountAsACardinal() throws Exception {
      // 2000005 is said as 2 million followed by the ordinal of 5, so only the last part is made
      // ordinal.
      assertEquals(Arrays.asList("gen/number/2", "gen/number/million", "gen/ordinals/5ord"),
         generate("ordinal", new Object[] { 2000005L }));
   }

   @Test
   public void yenFractionOfOneDigitIsTensOfSen() throws Exception {
      // A one-digit fraction counts tenths, so .5 is said as 50 sen rather than 5.
      assertEquals(Arrays.asList("gen/number/15", "gen/currency/JPYs", "gen/number/50sen"),
         generate("currency", new Object[] { "15.5" }, new SimplePromptContext(Locale.JAPAN)));
   }

   @Test
   public void yenInHebrewEndsWithTheYen() throws Exception {
      PromptQueue q = new PromptQueue();
      // Calling the yen generator directly with a Hebrew context gives the masculine 15 followed
      // by the yen prompt.
      new JPYCurrencyGenerator().appendTo(q, new SimplePromptContext(new Locale("he", "IL")), new Object[] { "15" });
      assertEquals(Arrays.asList("gen/number/15_m", "gen/currency/JPYs"), names(q));
   }

   @Test
   public void germanRoundThousandEndsWithTheThousand() throws Exception {
      // German 2000 is just 2 and then 1000, with nothing after the thousand.
      assertEquals(Arrays.asList("gen/number/2", "gen/number/1000"),
         generate("number", new Object[] { 2000 }, new SimplePromptContext(Locale.GERMANY)));
   }

   @Test
   public void refusedValuesRaiseTheGeneratorException() throws Exception {
      try {
         // Month 13 is out of range, and the exception message includes the refused value.
         play(new GeneratedDate(new Object[] { 2024, 13, 15 }));
         fail("month 13 played");
      } catch (PromptArgumentOutOfRangeException e) {
         assertTrue(e.getMessage(), e.getMessage().contains("13"));
      }
      try {
         play(new GeneratedNumber("abc"));
         fail("abc played");
      } catch (InvalidPromptArgumentException e) {
         assertTrue(e.getMessage(), e.getMessage().contains("abc"));
      }
      try {
         // the generators bundle has no number generator for a Boolean
         generate("number", new Object[] { Boolean.TRUE });
         fail("number of a Boolean played");
      } catch (InvalidPromptArgumentException e) {
         assertTrue(e.getMessage(), e.getMessage().contains("number[java.lang.Boolean]"));
      }
   }

   @Test(expected = DocumentIOException.class)
   public void promptMissingFromTheRepositoryIsNotFound() throws Exception {
      // No file named gen/number/7 exists in any locale folder of the root, so resolving its
      // document throws.
      new SystemPrompt("gen/number/7").getDocument(US);
   }
}
