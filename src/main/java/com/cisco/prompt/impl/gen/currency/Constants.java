/*
 * Shared prompt constants for the currency generators. Each Playable is a SystemPrompt built from
 * a backslash-separated prompt path, mostly under gen\currency\ and some under gen\number\,
 * usually paired with a text label. Interface fields are implicitly public, static and final, so
 * every implementing class, such as CurrencyGenerator, reads them unqualified, and all callers
 * share one instance per prompt. Most currencies have a singular and plural pair, often a
 * code-named formal pair, and a subunit pair. JP_FRACTIONS is indexed directly by an amount from 0
 * to 99, with slot 0 holding EmptyPrompt.prompt.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Currency prompt generator constants.
 */
public interface Constants
{
   /**
    * In Java source the doubled backslash is one character, so NUM_PREFIX + "2_alt" yields the
    * path gen\number\2_alt; every gen\number\ prompt below is built by this concatenation.
    */
   String NUM_PREFIX = "gen\\number\\";

   /**
    * Unlike the fields around it, this is a plain currency code string and names no prompt path.
    */
   String RUSSIAN_CURRENCY_CODE = "RUR";

  /**
   * Built with the two-argument constructor: a prompt path and a readable label, here "of (for
   * currency)".
   */
  Playable OF_CURRENCY = new SystemPrompt("gen\\currency\\of_currency",
      "of (for currency)");
   /**
    * CurrencyGenerator adds this only when something was already spoken before a nonzero cents
    * part. For example, 15.35 gives fifteen dollars and thirty-five cents, while 0.35 in
    * colloquial mode says no dollar part and so no and.
    */
   Playable AND_CURRENCY = new SystemPrompt("gen\\currency\\and", "and");

   /**
    * Added first when the expanded amount string starts with '-', or when either the dollars or
    * the cents argument is negative; the sign is then dropped. For example, -2.50 becomes
    * negative, two, dollars, and, fifty, cents.
    */
   Playable NEGATIVE_CURRENCY = new SystemPrompt("gen\\currency\\negative", "negative");

   Playable MINUS_CURRENCY = new SystemPrompt("gen\\currency\\minus", "minus");

   Playable OVERDRAWN_CURRENCY = new SystemPrompt("gen\\currency\\overdrawn", "overdrawn");

   /**
    * Chosen when the dollar count is exactly 1 and the colloquial flag is true. In the string path
    * a bare "1" goes to getPlayable(1L, ...) instead, so this prompt is reached there only with a
    * decimal part, as in "1.50".
    */
   Playable DOLLAR = new SystemPrompt("gen\\currency\\dollar", "dollar");

   /**
    * Colloquial form for every dollar count other than 1, including bare whole strings such as
    * "2", which always take the plural.
    */
   Playable DOLLARS = new SystemPrompt("gen\\currency\\dollars",
      "dollars");

   /**
    * Chosen when cents are "01" in the string path or 1 in the long path. Because extra decimals
    * are cut to two digits, "0.019" yields cents "01": one, cent.
    */
   Playable CENT = new SystemPrompt("gen\\currency\\cent", "cent"); // cent
   /**
    * Used for every other nonzero cents value. A single decimal digit is padded first, so 15.1
    * becomes "10" and is spoken as ten cents, not one cent.
    */
   Playable CENTS =
      new SystemPrompt("gen\\currency\\cents", "cents");

   /**
    * Formal counterpart of DOLLAR, picked when the colloquial flag is false. That flag defaults to
    * true in appendTo and is overridden only by a Boolean in the second or third argument.
    */
   Playable US_DOLLAR = new SystemPrompt("gen\\currency\\USD", "US dollar"); // us dollar
   /**
    * Formal plural; the formal flag also makes a zero dollar part spoken through getPlayable(0L,
    * ...) rather than skipped.
    */
   Playable US_DOLLARS =
      new SystemPrompt("gen\\currency\\us_dollars", "US dollars");

   /**
    * Its path matches the one getPlayable(Currency) builds for a currency code of CAD, since that
    * method appends the code to gen\currency\.
    */
   Playable CA_DOLLAR = new SystemPrompt("gen\\currency\\CAD", "Canadian dollar");
   Playable CA_DOLLARS = new SystemPrompt("gen\\currency\\ca_dollars", "Canadian dollars");

   /**
    * Generic unit and subunit words; the country-specific pairs below share them.
    */
   Playable FRANC = new SystemPrompt("gen\\currency\\franc", "franc"); // franc
   Playable FRANCS = new SystemPrompt("gen\\currency\\francs", "francs");
   Playable CENTIME = new SystemPrompt("gen\\currency\\centime", "centime");
   Playable CENTIMES =
      new SystemPrompt("gen\\currency\\centimes", "centimes");

   /**
    * Country-qualified singular, stored under the currency code, with its plural under a lowercase
    * name.
    */
   Playable FR_FRANC = new SystemPrompt("gen\\currency\\FRF", "French franc"); // fr franc
   Playable FR_FRANCS = new SystemPrompt("gen\\currency\\fr_francs", "French francs");

   /**
    * Generic unit word and its subunit, each in singular and plural.
    */
   Playable MARK = new SystemPrompt("gen\\currency\\mark", "mark"); // mark
   Playable MARKS = new SystemPrompt("gen\\currency\\marks", "marks");
   Playable PFENNIG = new SystemPrompt("gen\\currency\\pfennig", "pfennig");
   Playable PFENNIGS =
      new SystemPrompt("gen\\currency\\pfennigs", "pfennigs");

   /**
    * Formal pair for the same unit, following the code-path naming.
    */
   Playable DE_MARK = new SystemPrompt("gen\\currency\\DEM", "Deutsche mark"); // de mark
   Playable DE_MARKS = new SystemPrompt("gen\\currency\\de_marks", "Deutsche marks");

   /**
    * The subunit pair has an irregular plural: penny and pence.
    */
   Playable POUND = new SystemPrompt("gen\\currency\\pound", "pound"); // pound
   Playable POUNDS = new SystemPrompt("gen\\currency\\pounds", "pounds");
   Playable PENNY = new SystemPrompt("gen\\currency\\penny", "penny"); // penny
   Playable PENCE = new SystemPrompt("gen\\currency\\pence", "pence");

   /**
    * Country-qualified pound pair, following the same code-path naming as the other formal pairs.
    */
   Playable GB_POUND = new SystemPrompt("gen\\currency\\GBP", "British pound"); // gb pound
   Playable GB_POUNDS = new SystemPrompt("gen\\currency\\gb_pounds", "British pounds");

   /**
    * Generic peso words shared by the Colombian and Mexican pairs below.
    */
   Playable PESO = new SystemPrompt("gen\\currency\\peso", "peso"); // peso
   Playable PESOS = new SystemPrompt("gen\\currency\\pesos", "pesos");

   /**
    * Country-qualified pair; the singular path is the currency code.
    */
   Playable CO_PESO = new SystemPrompt("gen\\currency\\COP", "Colombian pesos"); // co peso
   Playable CO_PESOS = new SystemPrompt("gen\\currency\\co_pesos", "Colombian pesos"); // co pesos

   /**
    * Country-qualified pair, singular path from the currency code, plural under a lowercase name.
    */
   Playable MX_PESO = new SystemPrompt("gen\\currency\\MXN", "Mexican peso"); // mx peso
   Playable MX_PESOS = new SystemPrompt("gen\\currency\\mx_pesos", "Mexican pesos");

   /**
    * The singular path is the code EUR, while the plural uses the word euros.
    */
   Playable EURO = new SystemPrompt("gen\\currency\\EUR", "euro"); // euro
   Playable EUROS = new SystemPrompt("gen\\currency\\euros", "euros");

   /**
    * One prompt each, with no plural or subunit pair.
    */
   Playable JPY = new SystemPrompt("gen\\currency\\JPY", "Yen");
   Playable CNY = new SystemPrompt("gen\\currency\\CNY", "Chinese Renminbi");
   
   // Japanese sen fractions, indexed by amount (0 is empty)
   Playable[] JP_FRACTIONS = new Playable[] {EmptyPrompt.prompt, 
                                new SystemPrompt(NUM_PREFIX+"1sen"), new SystemPrompt(NUM_PREFIX+"2sen"), 
                                new SystemPrompt(NUM_PREFIX+"3sen"), new SystemPrompt(NUM_PREFIX+"4sen"), 
                                new SystemPrompt(NUM_PREFIX+"5sen"), new SystemPrompt(NUM_PREFIX+"6sen"), 
                                new SystemPrompt(NUM_PREFIX+"7sen"), new SystemPrompt(NUM_PREFIX+"8sen"), 
                                new SystemPrompt(NUM_PREFIX+"9sen"), new SystemPrompt(NUM_PREFIX+"10sen"),
                                new SystemPrompt(NUM_PREFIX+"11sen"), new SystemPrompt(NUM_PREFIX+"12sen"),
                                new SystemPrompt(NUM_PREFIX+"13sen"), new SystemPrompt(NUM_PREFIX+"14sen"),
                                new SystemPrompt(NUM_PREFIX+"15sen"), new SystemPrompt(NUM_PREFIX+"16sen"),
                                new SystemPrompt(NUM_PREFIX+"17sen"), new SystemPrompt(NUM_PREFIX+"18sen"),
                                new SystemPrompt(NUM_PREFIX+"19sen"), new SystemPrompt(NUM_PREFIX+"20sen"),
                                new SystemPrompt(NUM_PREFIX+"21sen"), new SystemPrompt(NUM_PREFIX+"22sen"),
                                new SystemPrompt(NUM_PREFIX+"23sen"), new SystemPrompt(NUM_PREFIX+"24sen"),
                                new SystemPrompt(NUM_PREFIX+"25sen"), new SystemPrompt(NUM_PREFIX+"26sen"),
                                new SystemPrompt(NUM_PREFIX+"27sen"), new SystemPrompt(NUM_PREFIX+"28sen"),
                                new SystemPrompt(NUM_PREFIX+"29sen"), new SystemPrompt(NUM_PREFIX+"30sen"),
                                new SystemPrompt(NUM_PREFIX+"31sen"), new SystemPrompt(NUM_PREFIX+"32sen"),
                                new SystemPrompt(NUM_PREFIX+"33sen"), new SystemPrompt(NUM_PREFIX+"34sen"),
                                new SystemPrompt(NUM_PREFIX+"35sen"), new SystemPrompt(NUM_PREFIX+"36sen"),
                                new SystemPrompt(NUM_PREFIX+"37sen"), new SystemPrompt(NUM_PREFIX+"38sen"),
                                new SystemPrompt(NUM_PREFIX+"39sen"), new SystemPrompt(NUM_PREFIX+"40sen"),
                                new SystemPrompt(NUM_PREFIX+"41sen"), new SystemPrompt(NUM_PREFIX+"42sen"),
                                new SystemPrompt(NUM_PREFIX+"43sen"), new SystemPrompt(NUM_PREFIX+"44sen"),
                                new SystemPrompt(NUM_PREFIX+"45sen"), new SystemPrompt(NUM_PREFIX+"46sen"),
                                new SystemPrompt(NUM_PREFIX+"47sen"), new SystemPrompt(NUM_PREFIX+"48sen"),
                                new SystemPrompt(NUM_PREFIX+"49sen"), new SystemPrompt(NUM_PREFIX+"50sen"),
                                new SystemPrompt(NUM_PREFIX+"51sen"), new SystemPrompt(NUM_PREFIX+"52sen"),
                                new SystemPrompt(NUM_PREFIX+"53sen"), new SystemPrompt(NUM_PREFIX+"54sen"),
                                new SystemPrompt(NUM_PREFIX+"55sen"), new SystemPrompt(NUM_PREFIX+"56sen"),
                                new SystemPrompt(NUM_PREFIX+"57sen"), new SystemPrompt(NUM_PREFIX+"58sen"),
                                new SystemPrompt(NUM_PREFIX+"59sen"), new SystemPrompt(NUM_PREFIX+"60sen"),
                                new SystemPrompt(NUM_PREFIX+"61sen"), new SystemPrompt(NUM_PREFIX+"62sen"),
                                new SystemPrompt(NUM_PREFIX+"63sen"), new SystemPrompt(NUM_PREFIX+"64sen"),
                                new SystemPrompt(NUM_PREFIX+"65sen"), new SystemPrompt(NUM_PREFIX+"66sen"),
                                new SystemPrompt(NUM_PREFIX+"67sen"), new SystemPrompt(NUM_PREFIX+"68sen"),
                                new SystemPrompt(NUM_PREFIX+"69sen"), new SystemPrompt(NUM_PREFIX+"70sen"),
                                new SystemPrompt(NUM_PREFIX+"71sen"), new SystemPrompt(NUM_PREFIX+"72sen"),
                                new SystemPrompt(NUM_PREFIX+"73sen"), new SystemPrompt(NUM_PREFIX+"74sen"),
                                new SystemPrompt(NUM_PREFIX+"75sen"), new SystemPrompt(NUM_PREFIX+"76sen"),
                                new SystemPrompt(NUM_PREFIX+"77sen"), new SystemPrompt(NUM_PREFIX+"78sen"),
                                new SystemPrompt(NUM_PREFIX+"79sen"), new SystemPrompt(NUM_PREFIX+"80sen"),
                                new SystemPrompt(NUM_PREFIX+"81sen"), new SystemPrompt(NUM_PREFIX+"82sen"),
                                new SystemPrompt(NUM_PREFIX+"83sen"), new SystemPrompt(NUM_PREFIX+"84sen"),
                                new SystemPrompt(NUM_PREFIX+"85sen"), new SystemPrompt(NUM_PREFIX+"86sen"),
                                new SystemPrompt(NUM_PREFIX+"87sen"), new SystemPrompt(NUM_PREFIX+"88sen"),
                                new SystemPrompt(NUM_PREFIX+"89sen"), new SystemPrompt(NUM_PREFIX+"90sen"),
                                new SystemPrompt(NUM_PREFIX+"91sen"), new SystemPrompt(NUM_PREFIX+"92sen"),
                                new SystemPrompt(NUM_PREFIX+"93sen"), new SystemPrompt(NUM_PREFIX+"94sen"),
                                new SystemPrompt(NUM_PREFIX+"95sen"), new SystemPrompt(NUM_PREFIX+"96sen"),
                                new SystemPrompt(NUM_PREFIX+"97sen"), new SystemPrompt(NUM_PREFIX+"98sen"),
                                new SystemPrompt(NUM_PREFIX+"99sen")
   };
   
   // Japanese "yo" forms of numbers ending in 4
   Playable[] JP_YO = new Playable[] {EmptyPrompt.prompt, 
           new SystemPrompt(NUM_PREFIX+"4yo"), new SystemPrompt(NUM_PREFIX+"14yo"), 
           new SystemPrompt(NUM_PREFIX+"24yo"), new SystemPrompt(NUM_PREFIX+"34yo"), 
           new SystemPrompt(NUM_PREFIX+"44yo"), new SystemPrompt(NUM_PREFIX+"54yo"), 
           new SystemPrompt(NUM_PREFIX+"64yo"), new SystemPrompt(NUM_PREFIX+"74yo"),
           new SystemPrompt(NUM_PREFIX+"84yo"), new SystemPrompt(NUM_PREFIX+"94yo")
     };

   // Chinese additions

   Playable ALT_2_light = new SystemPrompt(NUM_PREFIX + "2_alt_light",
      "Chinese alternate 2");

   /**
    * Lives under gen\number\ rather than gen\currency\, so it is a number word, with a lighter
    * variant above.
    */
   Playable ALT_2 = new SystemPrompt(NUM_PREFIX + "2_alt", "Chinese alternate 2");

   /**
    * Number prompt at gen\number\00, read as a single unit rather than two zeros.
    */
   Playable DOUBLE_ZERO =  new SystemPrompt(NUM_PREFIX + "00", "Chinese double zero");

   /**
    * Label Dimes, stored under gen\currency\.
    */
   Playable DIMES = new SystemPrompt("gen\\currency\\dimes", "Dimes");
   /**
    * Single code-named prompt with no plural or subunit pair.
    */
   Playable KRW = new SystemPrompt("gen\\currency\\KRW", "Won");
     
     /**
      * Russian Rubl
      */
     Playable RUR_RUBL = new SystemPrompt("gen\\currency\\RUR_RUBL", "Rubl");

     /**
      * Russian counts take three noun forms, so the ruble word has three prompts: RUBL, RUBLYA and
      * RUBLEY.
      */
     Playable RUR_RUBLYA = new SystemPrompt("gen\\currency\\RUR_RUBLYA", "Rubl-ya");

     Playable RUR_RUBLEY = new SystemPrompt("gen\\currency\\RUR_RUBLEY", "Rubl-ey");

     /**
      * The kopeck subunit likewise has three forms: KOPEYKA, KOPEYKI and KOPEEK.
      */
     Playable RUR_KOPEYKA = new SystemPrompt("gen\\currency\\RUR_KOPEYKA", "Kopeyka");

     Playable RUR_KOPEYKI = new SystemPrompt("gen\\currency\\RUR_KOPEYKI", "Kope-yki");

     Playable RUR_KOPEEK = new SystemPrompt("gen\\currency\\RUR_KOPEEK", "Kope-ek");
     // Hebrew additions
      String HEBREW = "iw";

      /**
       * Code-named singular; the plural, the non-connected forms and the fractional and two-forms
       * below complete the shekel set.
       */
      Playable SHEKEL = new SystemPrompt("gen\\currency\\ILS", "Shekel");
      /** shekelim */
      Playable SHEKELS = new SystemPrompt("gen\\currency\\ILSs", "Shekels");
      /** shekel (non-connected) */
      Playable SHEKEL_NC = new SystemPrompt("gen\\currency\\ILS_nc", "Shekel");
      /** shekelim (non-connected ) */
      Playable SHEKELS_NC = new SystemPrompt("gen\\currency\\ILSs_nc", "Shekels");
      /** agura */
      Playable AGURA = new SystemPrompt("gen\\currency\\ILS_fract", "Agura");
      /** agurot */
      Playable AGUROT = new SystemPrompt("gen\\currency\\ILS_fracts", "Agurot");
      /** ve agura */
      Playable AGURA_A = new SystemPrompt("gen\\currency\\ILS_fract_a", "Ve agura");


      /** shtei agurot */
      Playable SHTEI = new SystemPrompt(NUM_PREFIX + "2_rel_f", "Shtei");
      /** ushtei agurot */
      Playable SHTEI_A = new SystemPrompt(NUM_PREFIX + "2_rel_f_a", "UShtei");
      /** shnei shekelim */
      Playable SHNEI = new SystemPrompt(NUM_PREFIX + "2_rel_m", "Shnei");
      /** ushnei shekelim*/
      Playable SHNEI_A = new SystemPrompt(NUM_PREFIX + "2_rel_m_a", "UShnei");

      // Thai baht
      /** 1 baht*/
      Playable THB = new SystemPrompt("gen\\currency\\THB", "baht");
      /** plural bahts */
      Playable THBs = new SystemPrompt("gen\\currency\\THBs", "bahts" );
      /** 1 baht*/
      Playable THB_nc = new SystemPrompt("gen\\currency\\THB_nc", "Thai Baht");
      /** plural bahts*/
      Playable THBs_nc = new SystemPrompt("gen\\currency\\THBs_nc", "Thai Bahts" );
      /** fraction */
      Playable THB_fract = new SystemPrompt("gen\\currency\\THB_fract", "satang");
      /** fractions */
      Playable THB_fracts = new SystemPrompt("gen\\currency\\THB_fracts", "satangs" );
}
