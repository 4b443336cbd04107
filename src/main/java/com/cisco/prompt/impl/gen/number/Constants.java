/*
 * Declares, as interface constants, the recorded-prompt handles that spoken numbers and ordinals
 * are built from: arithmetic words, cardinals 0 to 99 in several inflected sets, hundreds, scale
 * words from thousand to trillion, ordinals, and tables for particular languages. Each handle is a
 * SystemPrompt made from a relative path under gen/math, gen/number or gen/ordinals, joined with
 * File.separator, plus a short English text. The lookup arrays are laid out so that a digit or a
 * value is the index, and the two-dimensional tables choose an inflected set by row. All fields
 * are initialized once, top to bottom, when the interface is first used. Later arrays read earlier
 * fields during that pass, so the order of declarations matters.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * Extends the general prompt constants interface, so names used here but not declared here, such
 * as ZERO to NINE, ZERO_G, ONE_D, ONE_F and ONE_M, resolve to its fields. A class that implements
 * or names this interface sees both sets. Every field of an interface is implicitly public, static
 * and final, so the explicit modifiers change nothing.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {
	/** Group sizes of the cardinal numbers. */
	public static final int NUM_HUNDRED = 100;
	/**
	 * Group size 10^3 as an int. For 45,678, integer division by this gives 45 and the remainder
	 * gives 678, which splits a value into a thousands group and a group below a thousand.
	 */
	public static final int NUM_THOUSAND = 1000;
	/**
	 * 10^6 as an int; 3,250,000 divided by it is 3 with remainder 250,000, all within int
	 * arithmetic.
	 */
	public static final int NUM_MILLION = 1000000;
	/**
	 * 10^9 is the largest group here that still fits in an int, whose maximum is 2,147,483,647, so
	 * an int divided by it gives at most 2.
	 */
	public static final int NUM_BILLION = 1000000000;
	/**
	 * 10^12 is beyond the int range, so this constant is a long and needs the L suffix; without it
	 * the literal would not compile. Dividing by it promotes the other operand to long, so
	 * 5,000,000,000,000L divided by it is 5.
	 */
	public static final long NUM_TRILLION = 1000000000000L;
	/** Gender codes, as in Prompt.Gender. */
	public static final int NEUTER = 0;
	/**
	 * Masculine is code 1, between neuter 0 and feminine 2; any value compared with these must use
	 * the same int codes.
	 */
	public static final int MASCULIN = 1;
	/**
	 * Feminine is code 2, the highest of the three. The codes run 0, 1, 2 with no gaps.
	 */
	public static final int FEMININ = 2;
	/** What follows a Russian number: a feminine "one"/"two" form or any other word. */
	public static final short FOR_ANOTHER_CONTEXT = 0;
	/**
	 * Value 1 marks the context where the feminine one and two forms are needed, and 0 covers
	 * every other word. These are shorts, so comparing them with an int widens them without loss.
	 */
	public static final short FOR_FEMALES_OF_ONE_TWO = 1;
	/**
	 * The arithmetic words live under gen/math. Each path is concatenated at class initialization
	 * with File.separator, so it reads gen/math/minus on Unix-like systems and uses backslashes on
	 * Windows. The second argument is the English word kept with the prompt.
	 */
	public static final Playable MINUS = new SystemPrompt("gen" + File.separator + "math" + File.separator + "minus",
			"minus");
	/**
	 * The recording leaf is multiplied while the text reads multiplied by, so renaming a recording
	 * means changing the path string, not the text.
	 */
	public static final Playable MULTIPLIED_BY = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "multiplied", "multiplied by");
	/**
	 * The leaf is divided and the text is divided by, the same split between file name and text as
	 * MULTIPLIED_BY.
	 */
	public static final Playable DIVIDED = new SystemPrompt("gen" + File.separator + "math" + File.separator + "divided",
			"divided by");
	/**
	 * The conjunction sits under gen/math with the operators, not under gen/number.
	 */
	public static final Playable AND = new SystemPrompt("gen" + File.separator + "math" + File.separator + "and", "and");
	/**
	 * An alternate conjunction with leaf and_Alt1 and text wa. It is a separate object from AND
	 * with its own file, so the choice between the two belongs to the code that uses them.
	 */
	public static final Playable AND_ALT_AR = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "and_Alt1", "wa");
	/**
	 * The field name carries a _MATH suffix, but the path leaf is plain open_parenthesis.
	 */
	public static final Playable OPEN_PARENTHESIS_MATH = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "open_parenthesis", "open parenthesis");
	/**
	 * Pairs with OPEN_PARENTHESIS_MATH; both sit in gen/math, with leaves open_parenthesis and
	 * close_parenthesis.
	 */
	public static final Playable CLOSE_PARENTHESIS_MATH = new SystemPrompt("gen" + File.separator + "math"
			+ File.separator + "close_parenthesis", "close parenthesis");
	/**
	 * The field name ends in _MATH while MINUS does not, yet both share the gen/math folder.
	 */
	public static final Playable PLUS_MATH = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "plus", "plus");
	/**
	 * The leaf uses an underscore, power_of, while the text uses a space.
	 */
	public static final Playable POWER_OF = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "power_of", "power of");
	/**
	 * Comparison word; the leaf greater_than matches LESS_THAN_MATH in form, so the two can be
	 * renamed together.
	 */
	public static final Playable GREATER_THAN_MATH = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "greater_than", "greater than");
	/**
	 * Leaf less_than in gen/math, the counterpart of GREATER_THAN_MATH.
	 */
	public static final Playable LESS_THAN_MATH = new SystemPrompt("gen" + File.separator + "math" + File.separator
			+ "less_than", "less than");
	/**
	 * Disjunction, next to AND in gen/math.
	 */
	public static final Playable OR = new SystemPrompt("gen" + File.separator + "math" + File.separator + "or", "or");

	/**
	 * A leading sign has two separate words here: NEGATIVE in gen/number and MINUS in gen/math.
	 * They are distinct objects with distinct files.
	 */
	public static final Playable NEGATIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "negative", "negative");

	/**
	 * Plain cardinal 10. NUMBERS[10], TENS[1] and TEENS[0] all hold this same object, so a change
	 * here reaches all three tables. ZERO to NINE are not declared here but come from the extended
	 * interface.
	 */
	public static final Playable TEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "10", "ten");
	/**
	 * A two with leaf 2_d1. It sits in no array here, because NUMBERS_D[2] takes TWO_D from the
	 * extended interface, so within these tables it is reached only by name.
	 */
	public static final Playable TWO_D1 = new SystemPrompt("gen" + File.separator + "number" + File.separator + "2_d1", "two");
	/**
	 * NUMBERS[11] and TEENS[1]. Every plain cardinal from 10 to 99 has a bare-digit leaf such as
	 * 11.
	 */
	public static final Playable ELEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "11",
			"eleven");
	/**
	 * TEENS[2]; the teen slots follow value minus ten, so 12 - 10 = 2.
	 */
	public static final Playable TWELVE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "12",
			"twelve");
	/**
	 * TEENS[3]; its inflected twins are THIRTEEN_G with leaf 13gen and THIRTEEN_D with leaf 13d1.
	 */
	public static final Playable THIRTEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "13",
			"thirteen");
	/**
	 * TEENS[4]; NUMBERS_C[0][14] holds this same object too.
	 */
	public static final Playable FOURTEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "14",
			"fourteen");
	/**
	 * TEENS[5] and NUMBERS[15]; the female 15 is the separate NUMBERS_F[15] with leaf 15_f.
	 */
	public static final Playable FIFTEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "15",
			"fifteen");
	/**
	 * TEENS[6]; 16 - 10 = 6.
	 */
	public static final Playable SIXTEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "16",
			"sixteen");
	/**
	 * TEENS[7] and NUMBERS[17].
	 */
	public static final Playable SEVENTEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "17",
			"seventeen");
	/**
	 * TEENS[8]; the gen form is EIGHTEEN_G at NUMBERS_G[18].
	 */
	public static final Playable EIGHTEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "18",
			"eighteen");
	/**
	 * TEENS[9], the last teen slot; TEENS has ten entries, so value 20 - 10 = 10 would fall
	 * outside it.
	 */
	public static final Playable NINETEEN = new SystemPrompt("gen" + File.separator + "number" + File.separator + "19",
			"nineteen");
	/**
	 * TENS[2] and NUMBERS[20]. TENS is indexed by the tens digit, so 20 / 10 = 2 lands here.
	 */
	public static final Playable TWENTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "20",
			"twenty");
	/**
	 * Compound cardinals 21 to 99 each have a whole recording rather than a tens word plus a unit
	 * word. NUMBERS[21] is this object; the female 21 is NUMBERS_F[21] with leaf 21_f.
	 */
	public static final Playable TWENTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "21",
			"twentyone");
	/**
	 * NUMBERS[22]. For 22, 22 / 10 = 2 and 22 % 10 = 2, but this compound has its own file instead
	 * of TENS[2] followed by a unit prompt.
	 */
	public static final Playable TWENTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "22",
			"twentytwo");
	/**
	 * NUMBERS[23]; row 0 of NUMBERS_C holds it at the same index.
	 */
	public static final Playable TWENTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "23", "twentythree");
	/**
	 * NUMBERS[24]; the gen form is TWENTYFOUR_G with leaf 24gen.
	 */
	public static final Playable TWENTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "24", "twentyfour");
	/**
	 * NUMBERS[25]; the d1 form is TWENTYFIVE_D with leaf 25d1.
	 */
	public static final Playable TWENTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "25", "twentyfive");
	/**
	 * NUMBERS[26] and NUMBERS_C[0][26].
	 */
	public static final Playable TWENTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "26",
			"twentysix");
	/**
	 * NUMBERS[27]; the female form is NUMBERS_F[27].
	 */
	public static final Playable TWENTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "27", "twentyseven");
	/**
	 * NUMBERS[28].
	 */
	public static final Playable TWENTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "28", "twentyeight");
	/**
	 * NUMBERS[29], the last compound of the twenties.
	 */
	public static final Playable TWENTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "29", "twentynine");
	/**
	 * TENS[3] and NUMBERS[30]; 30 / 10 = 3.
	 */
	public static final Playable THIRTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "30",
			"thirty");
	/**
	 * NUMBERS[31]. The female 31 exists twice as separate objects with leaf 31_f: in NUMBERS_F[31]
	 * and in the tables of forms ending in one.
	 */
	public static final Playable THIRTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "31",
			"thirtyone");
	/**
	 * NUMBERS[32]; NUMBERS_C[0][32] holds the same object.
	 */
	public static final Playable THIRTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "32",
			"thirtytwo");
	/**
	 * NUMBERS[33]; THIRTYTHREE_G and THIRTYTHREE_D are its gen and d1 twins.
	 */
	public static final Playable THIRTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "33", "thirtythree");
	/**
	 * NUMBERS[34].
	 */
	public static final Playable THIRTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "34", "thirtyfour");
	/**
	 * NUMBERS[35]; 35 % 10 = 5 picks no separate unit prompt because the whole number has one
	 * file.
	 */
	public static final Playable THIRTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "35", "thirtyfive");
	/**
	 * NUMBERS[36].
	 */
	public static final Playable THIRTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "36",
			"thirtysix");
	/**
	 * NUMBERS[37]; the female form is NUMBERS_F[37] with leaf 37_f.
	 */
	public static final Playable THIRTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "37", "thirtyseven");
	/**
	 * NUMBERS[38].
	 */
	public static final Playable THIRTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "38", "thirtyeight");
	/**
	 * NUMBERS[39], closing the thirties.
	 */
	public static final Playable THIRTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "39",
			"thirtynine");
	/**
	 * TENS[4] and NUMBERS[40]. The field is spelled FORTY while the fields for 41 to 49 use a
	 * FOURTY prefix, so searches for those neighbours need that spelling.
	 */
	public static final Playable FORTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "40",
			"forty");
	/**
	 * NUMBERS[41]; its female counterpart in the tables of forms ending in one has leaf 41_f.
	 */
	public static final Playable FOURTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "41",
			"fourtyone");
	/**
	 * NUMBERS[42]; NUMBERS_C[1][42] is the gen twin FOURTYTWO_G.
	 */
	public static final Playable FOURTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "42",
			"fourtytwo");
	/**
	 * NUMBERS[43].
	 */
	public static final Playable FOURTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "43", "fourtythree");
	/**
	 * NUMBERS[44].
	 */
	public static final Playable FOURTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "44", "fourtyfour");
	/**
	 * NUMBERS[45]; the d1 twin is FOURTYFIVE_D with leaf 45d1.
	 */
	public static final Playable FOURTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "45", "fourtyfive");
	/**
	 * NUMBERS[46].
	 */
	public static final Playable FOURTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "46",
			"fourtysix");
	/**
	 * NUMBERS[47].
	 */
	public static final Playable FOURTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "47", "fourtyseven");
	/**
	 * NUMBERS[48].
	 */
	public static final Playable FOURTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "48", "fourtyeight");
	public static final Playable FOURTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "49",
			"twentynine");
	/**
	 * TENS[5] and NUMBERS[50]; 50 / 10 = 5.
	 */
	public static final Playable FIFTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "50",
			"fifty");
	/**
	 * NUMBERS[51]; the masculine 51 with leaf 51_m sits in ES_TENS_ONE_M[5].
	 */
	public static final Playable FIFTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "51",
			"fiftyone");
	/**
	 * NUMBERS[52].
	 */
	public static final Playable FIFTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "52",
			"fiftytwo");
	/**
	 * NUMBERS[53]; NUMBERS_C[0][53] holds this same object.
	 */
	public static final Playable FIFTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "53", "fiftythree");
	/**
	 * NUMBERS[54].
	 */
	public static final Playable FIFTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator + "54",
			"fiftyfour");
	/**
	 * NUMBERS[55].
	 */
	public static final Playable FIFTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "55",
			"fiftyfive");
	/**
	 * NUMBERS[56]; the female 56 is NUMBERS_F[56].
	 */
	public static final Playable FIFTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "56",
			"fiftysix");
	/**
	 * NUMBERS[57].
	 */
	public static final Playable FIFTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "57", "fiftyseven");
	/**
	 * NUMBERS[58].
	 */
	public static final Playable FIFTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "58", "fiftyeight");
	/**
	 * NUMBERS[59], closing the fifties.
	 */
	public static final Playable FIFTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "59",
			"fiftynine");
	/**
	 * TENS[6] and NUMBERS[60]; 60 / 10 = 6.
	 */
	public static final Playable SIXTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "60",
			"sixty");
	/**
	 * NUMBERS[61]; ES_TENS_ONE_M[6] and ES_TENS_ONE_F[6] hold its gendered forms 61_m and 61_f.
	 */
	public static final Playable SIXTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "61",
			"sixtyone");
	/**
	 * NUMBERS[62].
	 */
	public static final Playable SIXTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "62",
			"sixtytwo");
	/**
	 * NUMBERS[63].
	 */
	public static final Playable SIXTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "63", "sixtythree");
	/**
	 * NUMBERS[64]; its gen twin SIXTYFOUR_G has leaf 64gen.
	 */
	public static final Playable SIXTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator + "64",
			"sixtyfour");
	/**
	 * NUMBERS[65].
	 */
	public static final Playable SIXTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "65",
			"sixtyfive");
	/**
	 * NUMBERS[66].
	 */
	public static final Playable SIXTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "66",
			"sixtysix");
	/**
	 * NUMBERS[67].
	 */
	public static final Playable SIXTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "67", "sixtyseven");
	/**
	 * NUMBERS[68].
	 */
	public static final Playable SIXTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "68", "sixtyeight");
	/**
	 * NUMBERS[69], closing the sixties.
	 */
	public static final Playable SIXTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "69",
			"sixtynine");
	/**
	 * TENS[7] and NUMBERS[70]; 70 / 10 = 7.
	 */
	public static final Playable SEVENTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "70",
			"seventy");
	/**
	 * NUMBERS[71]. Slot 7 of TENS_ONE_F is this same plain object, taken as NUMBERS[71], while
	 * ES_TENS_ONE_F[7] has a separate female file 71_f.
	 */
	public static final Playable SEVENTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "71", "seventyone");
	/**
	 * NUMBERS[72].
	 */
	public static final Playable SEVENTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "72", "seventytwo");
	/**
	 * NUMBERS[73].
	 */
	public static final Playable SEVENTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "73", "seventythree");
	/**
	 * NUMBERS[74].
	 */
	public static final Playable SEVENTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "74", "seventyfour");
	/**
	 * NUMBERS[75]; NUMBERS_C[0][75] holds this same object.
	 */
	public static final Playable SEVENTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "75", "seventyfive");
	/**
	 * NUMBERS[76].
	 */
	public static final Playable SEVENTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "76", "seventysix");
	/**
	 * NUMBERS[77].
	 */
	public static final Playable SEVENTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "77", "seventyseven");
	/**
	 * NUMBERS[78].
	 */
	public static final Playable SEVENTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "78", "seventyeight");
	/**
	 * NUMBERS[79], closing the seventies.
	 */
	public static final Playable SEVENTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "79", "seventynine");
	/**
	 * TENS[8] and NUMBERS[80]; 83 / 10 = 8 would also select TENS[8].
	 */
	public static final Playable EIGHTY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "80",
			"eighty");
	/**
	 * NUMBERS[81]; TENS_ONE_F[8] has the separate female file 81_f.
	 */
	public static final Playable EIGHTYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "81",
			"eightyone");
	/**
	 * NUMBERS[82].
	 */
	public static final Playable EIGHTYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "82",
			"eightytwo");
	/**
	 * NUMBERS[83].
	 */
	public static final Playable EIGHTYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "83", "eightythree");
	/**
	 * NUMBERS[84].
	 */
	public static final Playable EIGHTYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "84", "eightyfour");
	/**
	 * NUMBERS[85].
	 */
	public static final Playable EIGHTYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "85", "eightyfive");
	/**
	 * NUMBERS[86].
	 */
	public static final Playable EIGHTYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "86",
			"eightysix");
	/**
	 * NUMBERS[87].
	 */
	public static final Playable EIGHTYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "87", "eightyseven");
	/**
	 * NUMBERS[88]; the d1 twin is EIGHTYEIGHT_D with leaf 88d1.
	 */
	public static final Playable EIGHTYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "88", "eightyeight");
	/**
	 * NUMBERS[89], closing the eighties.
	 */
	public static final Playable EIGHTYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "89", "eightynine");
	/**
	 * TENS[9] and NUMBERS[90], the last TENS slot; TENS has ten entries, so a tens digit of 10
	 * would throw.
	 */
	public static final Playable NINETY = new SystemPrompt("gen" + File.separator + "number" + File.separator + "90",
			"ninety");
	/**
	 * NUMBERS[91]. Like 71, slot 9 of TENS_ONE_F is this same plain object, read as NUMBERS[91].
	 */
	public static final Playable NINETYONE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "91",
			"ninetyone");
	/**
	 * NUMBERS[92].
	 */
	public static final Playable NINETYTWO = new SystemPrompt("gen" + File.separator + "number" + File.separator + "92",
			"ninetytwo");
	/**
	 * NUMBERS[93].
	 */
	public static final Playable NINETYTHREE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "93", "ninetythree");
	/**
	 * NUMBERS[94].
	 */
	public static final Playable NINETYFOUR = new SystemPrompt("gen" + File.separator + "number" + File.separator + "94",
			"ninetyfour");
	/**
	 * NUMBERS[95].
	 */
	public static final Playable NINETYFIVE = new SystemPrompt("gen" + File.separator + "number" + File.separator + "95",
			"ninetyfive");
	/**
	 * NUMBERS[96].
	 */
	public static final Playable NINETYSIX = new SystemPrompt("gen" + File.separator + "number" + File.separator + "96",
			"ninetysix");
	/**
	 * NUMBERS[97].
	 */
	public static final Playable NINETYSEVEN = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "97", "ninetyseven");
	/**
	 * NUMBERS[98].
	 */
	public static final Playable NINETYEIGHT = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "98", "ninetyeight");
	/**
	 * The last plain cardinal. NUMBERS ends at index 99, so its length is 100 and NUMBERS[100]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final Playable NINETYNINE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "99", "ninetynine");
	/**
	 * The bare hundred word with leaf 100. HUNDREDS[1] is not this object but HUNDRED_PREFIX, and
	 * RU_HUNDREDS[1], JP_HUNDREDS[1] and TH_HUNDREDS[1] are separate objects with this same leaf.
	 */
	public static final Playable HUNDRED = new SystemPrompt("gen" + File.separator + "number" + File.separator + "100",
			"hundred");
	/**
	 * This path is built with File.separator like the other paths.
	 */
	public static final Playable HUNDRED_S = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "100s", "hundreds");
	/**
	 * Leaf 100s_ar2 with text 2 hundreds, one recording for two hundreds, distinct from
	 * HUNDREDS[2], whose leaf is 200.
	 */
	public static final Playable HUNDRED_AR2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "100s_ar2", "2 hundreds");
	/**
	 * Slot 1 of HUNDREDS and of HUNDREDS_C[0]. Its text limits it to 101 to 199, and it is a
	 * separate file from HUNDRED.
	 */
	public static final Playable HUNDRED_PREFIX = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "100_prefix", "hundred differs for some languages within 101->199");
	/**
	 * Singular thousand, slot 1 of THOUSANDS_C[0].
	 */
	public static final Playable THOUSAND = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000", "thousand");
	/**
	 * Slot 5 of THOUSANDS_C[0], its last slot. The plural has two spellings, this and THOUSANDS2.
	 */
	public static final Playable THOUSANDS = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000s", "thousands");
	/**
	 * Fills slots 2, 3 and 4 of THOUSANDS_C[0]. It shares the text thousands with THOUSANDS but
	 * has its own file, 1000s2.
	 */
	public static final Playable THOUSANDS2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000s2", "thousands");
	/**
	 * Leaf 1000s_ar2 with text 2 thousands; it is in none of the THOUSANDS_C rows.
	 */
	public static final Playable THOUSANDS_AR2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000s_ar2", "2 thousands");
	/**
	 * A unit of ten thousand, going by its text. MAN points at this same object, so a change here
	 * changes both.
	 */
	public static final Playable UNITS_10K = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "units_10K", "units of 10K (wan)");
	/**
	 * Same path as MILLION and NUMBER_RU_MILLION but a separate object, so an == test against
	 * MILLION is false even though both name the same file.
	 */
	public static final Playable MILLIONz = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "million", "million");
	/**
	 * Singular million, slot 1 of MILLIONS_C[0].
	 */
	public static final Playable MILLION = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "million", "million");
	/**
	 * Slot 5 of MILLIONS_C[0], the last one.
	 */
	public static final Playable MILLIONS = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "millions", "millions");
	/**
	 * Fills slots 2 to 4 of MILLIONS_C[0]; its file is millions2, apart from MILLIONS.
	 */
	public static final Playable MILLIONS2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "millions2", "millions");
	/**
	 * Leaf millions_ar2 with text 2 millions; it is in no table here.
	 */
	public static final Playable MILLIONS_AR2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "millions_ar2", "2 millions");
	/**
	 * A unit of a hundred million, going by its text. OKU is this same object.
	 */
	public static final Playable UNITS_100M = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "units_100M", "units of 100M (yi)");
	/**
	 * Singular billion, slot 1 of BILLIONS_C[0].
	 */
	public static final Playable BILLION = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billion", "billion");
	/**
	 * Slot 5 of BILLIONS_C[0].
	 */
	public static final Playable BILLIONS = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billions", "billions");
	/**
	 * Slots 2 to 4 of BILLIONS_C[0], file billions2.
	 */
	public static final Playable BILLIONS2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billions2", "billions");
	/**
	 * Leaf billions_ar2; it is in no table here.
	 */
	public static final Playable BILLIONS_AR2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billions_ar2", "2 billions");
	/**
	 * Singular trillion, slot 1 of TRILLIONS_C[0]. CHO is this same object, so both names give one
	 * prompt.
	 */
	public static final Playable TRILLION = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trillion", "trillion");
	/**
	 * Slot 5 of TRILLIONS_C[0].
	 */
	public static final Playable TRILLIONS = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trillions", "trillions");
	/**
	 * Slots 2 to 4 of TRILLIONS_C[0], file trillions2.
	 */
	public static final Playable TRILLIONS2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trillions2", "trillions");
	/**
	 * Leaf trillions_ar2; it is in no table here.
	 */
	public static final Playable TRILLIONS_AR2 = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trillions_ar2", "trillions");

	/**
	 * The gen series records the same cardinals again, each leaf ending in gen, from 10gen to
	 * 99gen. These fill NUMBERS_G and so row 1 of NUMBERS_C; ZERO_G to NINE_G come from the
	 * extended interface.
	 */
	public static final Playable TEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "10gen",
			"ten");
	/**
	 * NUMBERS_G[11] and NUMBERS_C[1][11]. The gen teens have no TEENS-style table of their own.
	 */
	public static final Playable ELEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "11gen",
			"eleven");
	/**
	 * NUMBERS_G[12].
	 */
	public static final Playable TWELVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "12gen",
			"twelve");
	/**
	 * NUMBERS_G[13].
	 */
	public static final Playable THIRTEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "13gen",
			"thirteen");
	/**
	 * NUMBERS_G[14].
	 */
	public static final Playable FOURTEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "14gen",
			"fourteen");
	/**
	 * NUMBERS_G[15].
	 */
	public static final Playable FIFTEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "15gen",
			"fifteen");
	/**
	 * NUMBERS_G[16].
	 */
	public static final Playable SIXTEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "16gen",
			"sixteen");
	/**
	 * NUMBERS_G[17].
	 */
	public static final Playable SEVENTEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "17gen",
			"seventeen");
	/**
	 * NUMBERS_G[18].
	 */
	public static final Playable EIGHTEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "18gen",
			"eighteen");
	/**
	 * NUMBERS_G[19].
	 */
	public static final Playable NINETEEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "19gen",
			"nineteen");
	/**
	 * NUMBERS_G[20]. There is no gen TENS table, so the gen tens words are reached only through
	 * NUMBERS_G or NUMBERS_C[1].
	 */
	public static final Playable TWENTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "20gen",
			"twenty");
	/**
	 * NUMBERS_G[21]; there is no gen table of forms ending in one.
	 */
	public static final Playable TWENTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "21gen",
			"twentyone");
	/**
	 * NUMBERS_G[22].
	 */
	public static final Playable TWENTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "22gen",
			"twentytwo");
	/**
	 * NUMBERS_G[23]; the leaf is on its own line, but the concatenated path is still
	 * gen/number/23gen.
	 */
	public static final Playable TWENTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "23gen",
			"twentythree");
	/**
	 * NUMBERS_G[24].
	 */
	public static final Playable TWENTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "24gen",
			"twentyfour");
	/**
	 * NUMBERS_G[25].
	 */
	public static final Playable TWENTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "25gen",
			"twentyfive");
	/**
	 * NUMBERS_G[26].
	 */
	public static final Playable TWENTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "26gen",
			"twentysix");
	/**
	 * NUMBERS_G[27].
	 */
	public static final Playable TWENTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "27gen",
			"twentyseven");
	/**
	 * NUMBERS_G[28].
	 */
	public static final Playable TWENTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "28gen",
			"twentyeight");
	/**
	 * NUMBERS_G[29].
	 */
	public static final Playable TWENTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "29gen",
			"twentynine");
	/**
	 * NUMBERS_G[30] and NUMBERS_C[1][30].
	 */
	public static final Playable THIRTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "30gen",
			"thirty");
	/**
	 * NUMBERS_G[31].
	 */
	public static final Playable THIRTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "31gen",
			"thirtyone");
	/**
	 * NUMBERS_G[32].
	 */
	public static final Playable THIRTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "32gen",
			"thirtytwo");
	/**
	 * NUMBERS_G[33].
	 */
	public static final Playable THIRTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "33gen",
			"thirtythree");
	/**
	 * NUMBERS_G[34].
	 */
	public static final Playable THIRTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "34gen",
			"thirtyfour");
	/**
	 * NUMBERS_G[35].
	 */
	public static final Playable THIRTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "35gen",
			"thirtyfive");
	/**
	 * NUMBERS_G[36].
	 */
	public static final Playable THIRTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "36gen",
			"thirtysix");
	/**
	 * NUMBERS_G[37].
	 */
	public static final Playable THIRTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "37gen",
			"thirtyseven");
	/**
	 * NUMBERS_G[38].
	 */
	public static final Playable THIRTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "38gen",
			"thirtyeight");
	/**
	 * NUMBERS_G[39].
	 */
	public static final Playable THIRTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "39gen",
			"thirtynine");
	/**
	 * NUMBERS_G[40]; like the plain set, 41 to 49 carry a FOURTY prefix.
	 */
	public static final Playable FORTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "40gen",
			"forty");
	/**
	 * NUMBERS_G[41].
	 */
	public static final Playable FOURTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "41gen",
			"fourtyone");
	/**
	 * NUMBERS_G[42].
	 */
	public static final Playable FOURTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "42gen",
			"fourtytwo");
	/**
	 * NUMBERS_G[43].
	 */
	public static final Playable FOURTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "43gen",
			"fourtythree");
	/**
	 * NUMBERS_G[44].
	 */
	public static final Playable FOURTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "44gen",
			"fourtyfour");
	/**
	 * NUMBERS_G[45].
	 */
	public static final Playable FOURTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "45gen",
			"fourtyfive");
	/**
	 * NUMBERS_G[46].
	 */
	public static final Playable FOURTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "46gen",
			"fourtysix");
	/**
	 * NUMBERS_G[47].
	 */
	public static final Playable FOURTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "47gen",
			"fourtyseven");
	/**
	 * NUMBERS_G[48].
	 */
	public static final Playable FOURTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "48gen",
			"fourtyeight");
	public static final Playable FOURTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "49gen",
			"twentynine");
	/**
	 * NUMBERS_G[50] and NUMBERS_C[1][50].
	 */
	public static final Playable FIFTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "50gen",
			"fifty");
	/**
	 * NUMBERS_G[51].
	 */
	public static final Playable FIFTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "51gen",
			"fiftyone");
	/**
	 * NUMBERS_G[52].
	 */
	public static final Playable FIFTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "52gen",
			"fiftytwo");
	/**
	 * NUMBERS_G[53].
	 */
	public static final Playable FIFTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "53gen",
			"fiftythree");
	/**
	 * NUMBERS_G[54].
	 */
	public static final Playable FIFTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "54gen",
			"fiftyfour");
	/**
	 * NUMBERS_G[55].
	 */
	public static final Playable FIFTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "55gen",
			"fiftyfive");
	/**
	 * NUMBERS_G[56].
	 */
	public static final Playable FIFTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "56gen",
			"fiftysix");
	/**
	 * NUMBERS_G[57].
	 */
	public static final Playable FIFTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "57gen",
			"fiftyseven");
	/**
	 * NUMBERS_G[58].
	 */
	public static final Playable FIFTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "58gen",
			"fiftyeight");
	/**
	 * NUMBERS_G[59].
	 */
	public static final Playable FIFTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "59gen",
			"fiftynine");
	/**
	 * NUMBERS_G[60] and NUMBERS_C[1][60].
	 */
	public static final Playable SIXTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "60gen",
			"sixty");
	/**
	 * NUMBERS_G[61].
	 */
	public static final Playable SIXTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "61gen",
			"sixtyone");
	/**
	 * NUMBERS_G[62].
	 */
	public static final Playable SIXTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "62gen",
			"sixtytwo");
	/**
	 * NUMBERS_G[63].
	 */
	public static final Playable SIXTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "63gen",
			"sixtythree");
	/**
	 * NUMBERS_G[64].
	 */
	public static final Playable SIXTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "64gen",
			"sixtyfour");
	/**
	 * NUMBERS_G[65].
	 */
	public static final Playable SIXTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "65gen",
			"sixtyfive");
	/**
	 * NUMBERS_G[66].
	 */
	public static final Playable SIXTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "66gen",
			"sixtysix");
	/**
	 * NUMBERS_G[67].
	 */
	public static final Playable SIXTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "67gen",
			"sixtyseven");
	/**
	 * NUMBERS_G[68].
	 */
	public static final Playable SIXTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "68gen",
			"sixtyeight");
	/**
	 * NUMBERS_G[69].
	 */
	public static final Playable SIXTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "69gen",
			"sixtynine");
	/**
	 * NUMBERS_G[70] and NUMBERS_C[1][70].
	 */
	public static final Playable SEVENTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "70gen",
			"seventy");
	/**
	 * NUMBERS_G[71].
	 */
	public static final Playable SEVENTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "71gen",
			"seventyone");
	/**
	 * NUMBERS_G[72].
	 */
	public static final Playable SEVENTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "72gen",
			"seventytwo");
	/**
	 * NUMBERS_G[73].
	 */
	public static final Playable SEVENTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "73gen",
			"seventythree");
	/**
	 * NUMBERS_G[74].
	 */
	public static final Playable SEVENTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "74gen",
			"seventyfour");
	/**
	 * NUMBERS_G[75].
	 */
	public static final Playable SEVENTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "75gen",
			"seventyfive");
	/**
	 * NUMBERS_G[76].
	 */
	public static final Playable SEVENTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "76gen",
			"seventysix");
	/**
	 * NUMBERS_G[77].
	 */
	public static final Playable SEVENTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "77gen",
			"seventyseven");
	/**
	 * NUMBERS_G[78].
	 */
	public static final Playable SEVENTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "78gen",
			"seventyeight");
	/**
	 * NUMBERS_G[79].
	 */
	public static final Playable SEVENTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "79gen",
			"seventynine");
	/**
	 * NUMBERS_G[80] and NUMBERS_C[1][80].
	 */
	public static final Playable EIGHTY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "80gen",
			"eighty");
	/**
	 * NUMBERS_G[81].
	 */
	public static final Playable EIGHTYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "81gen",
			"eightyone");
	/**
	 * NUMBERS_G[82].
	 */
	public static final Playable EIGHTYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "82gen",
			"eightytwo");
	/**
	 * NUMBERS_G[83].
	 */
	public static final Playable EIGHTYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "83gen",
			"eightythree");
	/**
	 * NUMBERS_G[84].
	 */
	public static final Playable EIGHTYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "84gen",
			"eightyfour");
	/**
	 * NUMBERS_G[85].
	 */
	public static final Playable EIGHTYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "85gen",
			"eightyfive");
	/**
	 * NUMBERS_G[86].
	 */
	public static final Playable EIGHTYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "86gen",
			"eightysix");
	/**
	 * NUMBERS_G[87].
	 */
	public static final Playable EIGHTYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "87gen",
			"eightyseven");
	/**
	 * NUMBERS_G[88].
	 */
	public static final Playable EIGHTYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "88gen",
			"eightyeight");
	/**
	 * NUMBERS_G[89].
	 */
	public static final Playable EIGHTYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "89gen",
			"eightynine");
	/**
	 * NUMBERS_G[90] and NUMBERS_C[1][90].
	 */
	public static final Playable NINETY_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "90gen",
			"ninety");
	/**
	 * NUMBERS_G[91].
	 */
	public static final Playable NINETYONE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "91gen",
			"ninetyone");
	/**
	 * NUMBERS_G[92].
	 */
	public static final Playable NINETYTWO_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "92gen",
			"ninetytwo");
	/**
	 * NUMBERS_G[93].
	 */
	public static final Playable NINETYTHREE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "93gen",
			"ninetythree");
	/**
	 * NUMBERS_G[94].
	 */
	public static final Playable NINETYFOUR_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "94gen",
			"ninetyfour");
	/**
	 * NUMBERS_G[95].
	 */
	public static final Playable NINETYFIVE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "95gen",
			"ninetyfive");
	/**
	 * NUMBERS_G[96].
	 */
	public static final Playable NINETYSIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "96gen",
			"ninetysix");
	/**
	 * NUMBERS_G[97].
	 */
	public static final Playable NINETYSEVEN_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "97gen",
			"ninetyseven");
	/**
	 * NUMBERS_G[98].
	 */
	public static final Playable NINETYEIGHT_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "98gen",
			"ninetyeight");
	/**
	 * NUMBERS_G[99], the last gen cardinal; NUMBERS_G also has length 100.
	 */
	public static final Playable NINETYNINE_G = new SystemPrompt("gen" + File.separator + "number" + File.separator + "99gen",
			"ninetynine");
	/**
	 * Slot 1 of HUNDREDS_C[1], the gen counterpart of HUNDRED_PREFIX.
	 */
	public static final Playable HUNDRED_PREFIX_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "100_prefixgen",
			"hundred differs for some languages within 101->199");
	/**
	 * Slot 1 of THOUSANDS_C[1].
	 */
	public static final Playable THOUSAND_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000gen",
			"thousand");
	/**
	 * Slot 5 of THOUSANDS_C[1].
	 */
	public static final Playable THOUSANDS_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000sgen",
			"thousands");
	/**
	 * Slots 2 to 4 of THOUSANDS_C[1].
	 */
	public static final Playable THOUSANDS2_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1000s2gen",
			"thousands");
	/**
	 * The gen twin of UNITS_10K. Unlike the plain one, no alias points at it.
	 */
	public static final Playable UNITS_10K_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "units_10Kgen", "units of 10K (wan)");
	/**
	 * Slot 1 of MILLIONS_C[1]. Only MILLION has a duplicate-path twin in the plain set; this gen
	 * one does not.
	 */
	public static final Playable MILLION_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "milliongen",
			"million");
	/**
	 * Slot 5 of MILLIONS_C[1].
	 */
	public static final Playable MILLIONS_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "millionsgen",
			"millions");
	/**
	 * Slots 2 to 4 of MILLIONS_C[1].
	 */
	public static final Playable MILLIONS2_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "millions2gen",
			"millions");
	/**
	 * The gen twin of UNITS_100M; OKU points at the plain one, not this.
	 */
	public static final Playable UNITS_100M_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "units_100Mgen",
			"units of 100M (yi)");
	/**
	 * Slot 1 of BILLIONS_C[1].
	 */
	public static final Playable BILLION_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billiongen",
			"billion");
	/**
	 * Slot 5 of BILLIONS_C[1].
	 */
	public static final Playable BILLIONS_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billionsgen",
			"billions");
	/**
	 * Slots 2 to 4 of BILLIONS_C[1].
	 */
	public static final Playable BILLIONS2_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "billions2gen",
			"billions");
	/**
	 * Slot 1 of TRILLIONS_C[1]; CHO points at the plain TRILLION, not this.
	 */
	public static final Playable TRILLION_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trilliongen",
			"trillion");
	/**
	 * Slot 5 of TRILLIONS_C[1].
	 */
	public static final Playable TRILLIONS_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trillionsgen",
			"trillions");
	/**
	 * Slots 2 to 4 of TRILLIONS_C[1].
	 */
	public static final Playable TRILLIONS2_G = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "trillions2gen",
			"trillions");

	/**
	 * The d1 series records the cardinals a third time, with leaves from 10d1 to 99d1. These fill
	 * NUMBERS_D and so row 2 of NUMBERS_C. There are no d1 scale words, which is why the scale
	 * tables have only two rows while NUMBERS_C and HUNDREDS_C have three.
	 */
	public static final Playable TEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "10d1",
			"ten");
	/**
	 * NUMBERS_D[11] and NUMBERS_C[2][11].
	 */
	public static final Playable ELEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "11d1",
			"eleven");
	/**
	 * NUMBERS_D[12].
	 */
	public static final Playable TWELVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "12d1",
			"twelve");
	/**
	 * NUMBERS_D[13].
	 */
	public static final Playable THIRTEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "13d1",
			"thirteen");
	/**
	 * NUMBERS_D[14].
	 */
	public static final Playable FOURTEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "14d1",
			"fourteen");
	/**
	 * NUMBERS_D[15].
	 */
	public static final Playable FIFTEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "15d1",
			"fifteen");
	/**
	 * NUMBERS_D[16].
	 */
	public static final Playable SIXTEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "16d1",
			"sixteen");
	/**
	 * NUMBERS_D[17].
	 */
	public static final Playable SEVENTEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "17d1",
			"seventeen");
	/**
	 * NUMBERS_D[18].
	 */
	public static final Playable EIGHTEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "18d1",
			"eighteen");
	/**
	 * NUMBERS_D[19].
	 */
	public static final Playable NINETEEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "19d1",
			"nineteen");
	/**
	 * NUMBERS_D[20]; as with gen, there is no d1 TENS table.
	 */
	public static final Playable TWENTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "20d1",
			"twenty");
	/**
	 * NUMBERS_D[21].
	 */
	public static final Playable TWENTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "21d1",
			"twentyone");
	/**
	 * NUMBERS_D[22].
	 */
	public static final Playable TWENTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "22d1",
			"twentytwo");
	/**
	 * NUMBERS_D[23].
	 */
	public static final Playable TWENTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "23d1",
			"twentythree");
	/**
	 * NUMBERS_D[24].
	 */
	public static final Playable TWENTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "24d1",
			"twentyfour");
	/**
	 * NUMBERS_D[25].
	 */
	public static final Playable TWENTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "25d1",
			"twentyfive");
	/**
	 * NUMBERS_D[26].
	 */
	public static final Playable TWENTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "26d1",
			"twentysix");
	/**
	 * NUMBERS_D[27].
	 */
	public static final Playable TWENTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "27d1",
			"twentyseven");
	/**
	 * NUMBERS_D[28].
	 */
	public static final Playable TWENTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "28d1",
			"twentyeight");
	/**
	 * NUMBERS_D[29].
	 */
	public static final Playable TWENTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "29d1",
			"twentynine");
	/**
	 * NUMBERS_D[30] and NUMBERS_C[2][30].
	 */
	public static final Playable THIRTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "30d1",
			"thirty");
	/**
	 * NUMBERS_D[31].
	 */
	public static final Playable THIRTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "31d1",
			"thirtyone");
	/**
	 * NUMBERS_D[32].
	 */
	public static final Playable THIRTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "32d1",
			"thirtytwo");
	/**
	 * NUMBERS_D[33].
	 */
	public static final Playable THIRTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "33d1",
			"thirtythree");
	/**
	 * NUMBERS_D[34].
	 */
	public static final Playable THIRTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "34d1",
			"thirtyfour");
	/**
	 * NUMBERS_D[35].
	 */
	public static final Playable THIRTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "35d1",
			"thirtyfive");
	/**
	 * NUMBERS_D[36].
	 */
	public static final Playable THIRTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "36d1",
			"thirtysix");
	/**
	 * NUMBERS_D[37].
	 */
	public static final Playable THIRTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "37d1",
			"thirtyseven");
	/**
	 * NUMBERS_D[38].
	 */
	public static final Playable THIRTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "38d1",
			"thirtyeight");
	/**
	 * NUMBERS_D[39].
	 */
	public static final Playable THIRTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "39d1",
			"thirtynine");
	/**
	 * NUMBERS_D[40].
	 */
	public static final Playable FORTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "40d1",
			"forty");
	/**
	 * NUMBERS_D[41].
	 */
	public static final Playable FOURTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "41d1",
			"fourtyone");
	/**
	 * NUMBERS_D[42].
	 */
	public static final Playable FOURTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "42d1",
			"fourtytwo");
	/**
	 * NUMBERS_D[43].
	 */
	public static final Playable FOURTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "43d1",
			"fourtythree");
	/**
	 * NUMBERS_D[44].
	 */
	public static final Playable FOURTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "44d1",
			"fourtyfour");
	/**
	 * NUMBERS_D[45].
	 */
	public static final Playable FOURTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "45d1",
			"fourtyfive");
	/**
	 * NUMBERS_D[46].
	 */
	public static final Playable FOURTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "46d1",
			"fourtysix");
	/**
	 * NUMBERS_D[47].
	 */
	public static final Playable FOURTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "47d1",
			"fourtyseven");
	/**
	 * NUMBERS_D[48].
	 */
	public static final Playable FOURTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "48d1",
			"fourtyeight");
	public static final Playable FOURTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "49d1",
			"twentynine");
	/**
	 * NUMBERS_D[50] and NUMBERS_C[2][50].
	 */
	public static final Playable FIFTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "50d1",
			"fifty");
	/**
	 * NUMBERS_D[51].
	 */
	public static final Playable FIFTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "51d1",
			"fiftyone");
	/**
	 * NUMBERS_D[52].
	 */
	public static final Playable FIFTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "52d1",
			"fiftytwo");
	/**
	 * NUMBERS_D[53].
	 */
	public static final Playable FIFTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "53d1",
			"fiftythree");
	/**
	 * NUMBERS_D[54].
	 */
	public static final Playable FIFTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "54d1",
			"fiftyfour");
	/**
	 * NUMBERS_D[55].
	 */
	public static final Playable FIFTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "55d1",
			"fiftyfive");
	/**
	 * NUMBERS_D[56].
	 */
	public static final Playable FIFTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "56d1",
			"fiftysix");
	/**
	 * NUMBERS_D[57].
	 */
	public static final Playable FIFTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "57d1",
			"fiftyseven");
	/**
	 * NUMBERS_D[58].
	 */
	public static final Playable FIFTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "58d1",
			"fiftyeight");
	/**
	 * NUMBERS_D[59].
	 */
	public static final Playable FIFTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "59d1",
			"fiftynine");
	/**
	 * NUMBERS_D[60] and NUMBERS_C[2][60].
	 */
	public static final Playable SIXTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "60d1",
			"sixty");
	/**
	 * NUMBERS_D[61].
	 */
	public static final Playable SIXTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "61d1",
			"sixtyone");
	/**
	 * NUMBERS_D[62].
	 */
	public static final Playable SIXTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "62d1",
			"sixtytwo");
	/**
	 * NUMBERS_D[63].
	 */
	public static final Playable SIXTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "63d1",
			"sixtythree");
	/**
	 * NUMBERS_D[64].
	 */
	public static final Playable SIXTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "64d1",
			"sixtyfour");
	/**
	 * NUMBERS_D[65].
	 */
	public static final Playable SIXTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "65d1",
			"sixtyfive");
	/**
	 * NUMBERS_D[66].
	 */
	public static final Playable SIXTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "66d1",
			"sixtysix");
	/**
	 * NUMBERS_D[67].
	 */
	public static final Playable SIXTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "67d1",
			"sixtyseven");
	/**
	 * NUMBERS_D[68].
	 */
	public static final Playable SIXTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "68d1",
			"sixtyeight");
	/**
	 * NUMBERS_D[69].
	 */
	public static final Playable SIXTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "69d1",
			"sixtynine");
	/**
	 * NUMBERS_D[70] and NUMBERS_C[2][70].
	 */
	public static final Playable SEVENTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "70d1",
			"seventy");
	/**
	 * NUMBERS_D[71].
	 */
	public static final Playable SEVENTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "71d1",
			"seventyone");
	/**
	 * NUMBERS_D[72].
	 */
	public static final Playable SEVENTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "72d1",
			"seventytwo");
	/**
	 * NUMBERS_D[73].
	 */
	public static final Playable SEVENTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "73d1",
			"seventythree");
	/**
	 * NUMBERS_D[74].
	 */
	public static final Playable SEVENTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "74d1",
			"seventyfour");
	/**
	 * NUMBERS_D[75].
	 */
	public static final Playable SEVENTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "75d1",
			"seventyfive");
	/**
	 * NUMBERS_D[76].
	 */
	public static final Playable SEVENTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "76d1",
			"seventysix");
	/**
	 * NUMBERS_D[77].
	 */
	public static final Playable SEVENTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "77d1",
			"seventyseven");
	/**
	 * NUMBERS_D[78].
	 */
	public static final Playable SEVENTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "78d1",
			"seventyeight");
	/**
	 * NUMBERS_D[79].
	 */
	public static final Playable SEVENTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "79d1",
			"seventynine");
	/**
	 * NUMBERS_D[80] and NUMBERS_C[2][80].
	 */
	public static final Playable EIGHTY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "80d1",
			"eighty");
	/**
	 * NUMBERS_D[81].
	 */
	public static final Playable EIGHTYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "81d1",
			"eightyone");
	/**
	 * NUMBERS_D[82].
	 */
	public static final Playable EIGHTYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "82d1",
			"eightytwo");
	/**
	 * NUMBERS_D[83].
	 */
	public static final Playable EIGHTYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "83d1",
			"eightythree");
	/**
	 * NUMBERS_D[84].
	 */
	public static final Playable EIGHTYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "84d1",
			"eightyfour");
	/**
	 * NUMBERS_D[85].
	 */
	public static final Playable EIGHTYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "85d1",
			"eightyfive");
	/**
	 * NUMBERS_D[86].
	 */
	public static final Playable EIGHTYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "86d1",
			"eightysix");
	/**
	 * NUMBERS_D[87].
	 */
	public static final Playable EIGHTYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "87d1",
			"eightyseven");
	/**
	 * NUMBERS_D[88].
	 */
	public static final Playable EIGHTYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "88d1",
			"eightyeight");
	/**
	 * NUMBERS_D[89].
	 */
	public static final Playable EIGHTYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "89d1",
			"eightynine");
	/**
	 * NUMBERS_D[90] and NUMBERS_C[2][90].
	 */
	public static final Playable NINETY_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "90d1",
			"ninety");
	/**
	 * NUMBERS_D[91].
	 */
	public static final Playable NINETYONE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "91d1",
			"ninetyone");
	/**
	 * NUMBERS_D[92].
	 */
	public static final Playable NINETYTWO_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "92d1",
			"ninetytwo");
	/**
	 * NUMBERS_D[93].
	 */
	public static final Playable NINETYTHREE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "93d1",
			"ninetythree");
	/**
	 * NUMBERS_D[94].
	 */
	public static final Playable NINETYFOUR_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "94d1",
			"ninetyfour");
	/**
	 * NUMBERS_D[95].
	 */
	public static final Playable NINETYFIVE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "95d1",
			"ninetyfive");
	/**
	 * NUMBERS_D[96].
	 */
	public static final Playable NINETYSIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "96d1",
			"ninetysix");
	/**
	 * NUMBERS_D[97].
	 */
	public static final Playable NINETYSEVEN_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "97d1",
			"ninetyseven");
	/**
	 * NUMBERS_D[98].
	 */
	public static final Playable NINETYEIGHT_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "98d1",
			"ninetyeight");
	/**
	 * NUMBERS_D[99], the last d1 cardinal.
	 */
	public static final Playable NINETYNINE_D = new SystemPrompt("gen" + File.separator + "number" + File.separator + "99d1",
			"ninetynine");
	/**
	 * Slot 1 of HUNDREDS_C[2], the d1 counterpart of HUNDRED_PREFIX.
	 */
	public static final Playable HUNDRED_PREFIX_D = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "100_prefixd1",
			"hundred differs for some languages within 101->199");

	/**
	 * Plain cardinals by value: NUMBERS[n] is the prompt for n, from 0 to 99, and slots 0 to 9 are
	 * the inherited ZERO to NINE. NUMBERS_C and TENS_ONE_F read its elements during
	 * initialization, so it must stay above them. A reference written as Constants.NUMBERS[...]
	 * would still compile if moved above it, then fail with a NullPointerException, surfacing as
	 * an ExceptionInInitializerError.
	 */
	public static final Playable NUMBERS[] = { ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN,
			TWELVE, THIRTEEN, FOURTEEN, FIFTEEN, SIXTEEN, SEVENTEEN, EIGHTEEN, NINETEEN, TWENTY, TWENTYONE, TWENTYTWO,
			TWENTYTHREE, TWENTYFOUR, TWENTYFIVE, TWENTYSIX, TWENTYSEVEN, TWENTYEIGHT, TWENTYNINE, THIRTY, THIRTYONE,
			THIRTYTWO, THIRTYTHREE, THIRTYFOUR, THIRTYFIVE, THIRTYSIX, THIRTYSEVEN, THIRTYEIGHT, THIRTYNINE, FORTY,
			FOURTYONE, FOURTYTWO, FOURTYTHREE, FOURTYFOUR, FOURTYFIVE, FOURTYSIX, FOURTYSEVEN, FOURTYEIGHT, FOURTYNINE,
			FIFTY, FIFTYONE, FIFTYTWO, FIFTYTHREE, FIFTYFOUR, FIFTYFIVE, FIFTYSIX, FIFTYSEVEN, FIFTYEIGHT, FIFTYNINE,
			SIXTY, SIXTYONE, SIXTYTWO, SIXTYTHREE, SIXTYFOUR, SIXTYFIVE, SIXTYSIX, SIXTYSEVEN, SIXTYEIGHT, SIXTYNINE,
			SEVENTY, SEVENTYONE, SEVENTYTWO, SEVENTYTHREE, SEVENTYFOUR, SEVENTYFIVE, SEVENTYSIX, SEVENTYSEVEN,
			SEVENTYEIGHT, SEVENTYNINE, EIGHTY, EIGHTYONE, EIGHTYTWO, EIGHTYTHREE, EIGHTYFOUR, EIGHTYFIVE, EIGHTYSIX,
			EIGHTYSEVEN, EIGHTYEIGHT, EIGHTYNINE, NINETY, NINETYONE, NINETYTWO, NINETYTHREE, NINETYFOUR, NINETYFIVE,
			NINETYSIX, NINETYSEVEN, NINETYEIGHT, NINETYNINE };
	/**
	 * The gen cardinals by value, 0 to 99, built the same way as NUMBERS from ZERO_G to
	 * NINETYNINE_G. It must stay above NUMBERS_C, which reads it.
	 */
	public static final Playable NUMBERS_G[] = { ZERO_G, ONE_G, TWO_G, THREE_G, FOUR_G, FIVE_G, SIX_G, SEVEN_G,
			EIGHT_G, NINE_G, TEN_G, ELEVEN_G, TWELVE_G, THIRTEEN_G, FOURTEEN_G, FIFTEEN_G, SIXTEEN_G, SEVENTEEN_G,
			EIGHTEEN_G, NINETEEN_G, TWENTY_G, TWENTYONE_G, TWENTYTWO_G, TWENTYTHREE_G, TWENTYFOUR_G, TWENTYFIVE_G,
			TWENTYSIX_G, TWENTYSEVEN_G, TWENTYEIGHT_G, TWENTYNINE_G, THIRTY_G, THIRTYONE_G, THIRTYTWO_G,
			THIRTYTHREE_G, THIRTYFOUR_G, THIRTYFIVE_G, THIRTYSIX_G, THIRTYSEVEN_G, THIRTYEIGHT_G, THIRTYNINE_G,
			FORTY_G, FOURTYONE_G, FOURTYTWO_G, FOURTYTHREE_G, FOURTYFOUR_G, FOURTYFIVE_G, FOURTYSIX_G, FOURTYSEVEN_G,
			FOURTYEIGHT_G, FOURTYNINE_G, FIFTY_G, FIFTYONE_G, FIFTYTWO_G, FIFTYTHREE_G, FIFTYFOUR_G, FIFTYFIVE_G,
			FIFTYSIX_G, FIFTYSEVEN_G, FIFTYEIGHT_G, FIFTYNINE_G, SIXTY_G, SIXTYONE_G, SIXTYTWO_G, SIXTYTHREE_G,
			SIXTYFOUR_G, SIXTYFIVE_G, SIXTYSIX_G, SIXTYSEVEN_G, SIXTYEIGHT_G, SIXTYNINE_G, SEVENTY_G, SEVENTYONE_G,
			SEVENTYTWO_G, SEVENTYTHREE_G, SEVENTYFOUR_G, SEVENTYFIVE_G, SEVENTYSIX_G, SEVENTYSEVEN_G, SEVENTYEIGHT_G,
			SEVENTYNINE_G, EIGHTY_G, EIGHTYONE_G, EIGHTYTWO_G, EIGHTYTHREE_G, EIGHTYFOUR_G, EIGHTYFIVE_G, EIGHTYSIX_G,
			EIGHTYSEVEN_G, EIGHTYEIGHT_G, EIGHTYNINE_G, NINETY_G, NINETYONE_G, NINETYTWO_G, NINETYTHREE_G,
			NINETYFOUR_G, NINETYFIVE_G, NINETYSIX_G, NINETYSEVEN_G, NINETYEIGHT_G, NINETYNINE_G };
	/**
	 * The d1 cardinals by value, 0 to 99. Slot 2 is the inherited TWO_D, not TWO_D1, and NUMBERS_C
	 * reads this array, so it must be declared first.
	 */
	public static final Playable NUMBERS_D[] = { ZERO_D, ONE_D, TWO_D, THREE_D, FOUR_D, FIVE_D, SIX_D, SEVEN_D, EIGHT_D,
			NINE_D, TEN_D, ELEVEN_D, TWELVE_D, THIRTEEN_D, FOURTEEN_D, FIFTEEN_D, SIXTEEN_D, SEVENTEEN_D, EIGHTEEN_D,
			NINETEEN_D, TWENTY_D, TWENTYONE_D, TWENTYTWO_D, TWENTYTHREE_D, TWENTYFOUR_D, TWENTYFIVE_D, TWENTYSIX_D,
			TWENTYSEVEN_D, TWENTYEIGHT_D, TWENTYNINE_D, THIRTY_D, THIRTYONE_D, THIRTYTWO_D, THIRTYTHREE_D, THIRTYFOUR_D,
			THIRTYFIVE_D, THIRTYSIX_D, THIRTYSEVEN_D, THIRTYEIGHT_D, THIRTYNINE_D, FORTY_D, FOURTYONE_D, FOURTYTWO_D,
			FOURTYTHREE_D, FOURTYFOUR_D, FOURTYFIVE_D, FOURTYSIX_D, FOURTYSEVEN_D, FOURTYEIGHT_D, FOURTYNINE_D, FIFTY_D,
			FIFTYONE_D, FIFTYTWO_D, FIFTYTHREE_D, FIFTYFOUR_D, FIFTYFIVE_D, FIFTYSIX_D, FIFTYSEVEN_D, FIFTYEIGHT_D,
			FIFTYNINE_D, SIXTY_D, SIXTYONE_D, SIXTYTWO_D, SIXTYTHREE_D, SIXTYFOUR_D, SIXTYFIVE_D, SIXTYSIX_D,
			SIXTYSEVEN_D, SIXTYEIGHT_D, SIXTYNINE_D, SEVENTY_D, SEVENTYONE_D, SEVENTYTWO_D, SEVENTYTHREE_D,
			SEVENTYFOUR_D, SEVENTYFIVE_D, SEVENTYSIX_D, SEVENTYSEVEN_D, SEVENTYEIGHT_D, SEVENTYNINE_D, EIGHTY_D,
			EIGHTYONE_D, EIGHTYTWO_D, EIGHTYTHREE_D, EIGHTYFOUR_D, EIGHTYFIVE_D, EIGHTYSIX_D, EIGHTYSEVEN_D,
			EIGHTYEIGHT_D, EIGHTYNINE_D, NINETY_D, NINETYONE_D, NINETYTWO_D, NINETYTHREE_D, NINETYFOUR_D,
			NINETYFIVE_D, NINETYSIX_D, NINETYSEVEN_D, NINETYEIGHT_D, NINETYNINE_D };

	/**
	 * Three rows of 100: row 0 plain, row 1 gen, row 2 d1, so NUMBERS_C[1][42] is FOURTYTWO_G.
	 * Each row is a new array filled with the same element objects, so a later write to
	 * NUMBERS[42] does not show up in NUMBERS_C[0][42], and the reverse also holds. final fixes
	 * only the outer reference; the elements can still be assigned. A row index of 3 or a column
	 * of 100 throws.
	 */
	public static final Playable NUMBERS_C[][] = { { NUMBERS[0], NUMBERS[1], NUMBERS[2], NUMBERS[3], NUMBERS[4],
			NUMBERS[5], NUMBERS[6], NUMBERS[7], NUMBERS[8], NUMBERS[9], NUMBERS[10], NUMBERS[11], NUMBERS[12],
			NUMBERS[13], NUMBERS[14], NUMBERS[15], NUMBERS[16], NUMBERS[17], NUMBERS[18], NUMBERS[19], NUMBERS[20],
			NUMBERS[21], NUMBERS[22], NUMBERS[23], NUMBERS[24], NUMBERS[25], NUMBERS[26], NUMBERS[27], NUMBERS[28],
			NUMBERS[29], NUMBERS[30], NUMBERS[31], NUMBERS[32], NUMBERS[33], NUMBERS[34], NUMBERS[35], NUMBERS[36],
			NUMBERS[37], NUMBERS[38], NUMBERS[39], NUMBERS[40], NUMBERS[41], NUMBERS[42], NUMBERS[43], NUMBERS[44],
			NUMBERS[45], NUMBERS[46], NUMBERS[47], NUMBERS[48], NUMBERS[49], NUMBERS[50], NUMBERS[51], NUMBERS[52],
			NUMBERS[53], NUMBERS[54], NUMBERS[55], NUMBERS[56], NUMBERS[57], NUMBERS[58], NUMBERS[59], NUMBERS[60],
			NUMBERS[61], NUMBERS[62], NUMBERS[63], NUMBERS[64], NUMBERS[65], NUMBERS[66], NUMBERS[67], NUMBERS[68],
			NUMBERS[69], NUMBERS[70], NUMBERS[71], NUMBERS[72], NUMBERS[73], NUMBERS[74], NUMBERS[75], NUMBERS[76],
			NUMBERS[77], NUMBERS[78], NUMBERS[79], NUMBERS[80], NUMBERS[81], NUMBERS[82], NUMBERS[83], NUMBERS[84],
			NUMBERS[85], NUMBERS[86], NUMBERS[87], NUMBERS[88], NUMBERS[89], NUMBERS[90], NUMBERS[91], NUMBERS[92],
			NUMBERS[93], NUMBERS[94], NUMBERS[95], NUMBERS[96], NUMBERS[97], NUMBERS[98], NUMBERS[99] },
			{ NUMBERS_G[0], NUMBERS_G[1], NUMBERS_G[2], NUMBERS_G[3], NUMBERS_G[4], NUMBERS_G[5], NUMBERS_G[6],
					NUMBERS_G[7], NUMBERS_G[8], NUMBERS_G[9], NUMBERS_G[10], NUMBERS_G[11], NUMBERS_G[12], NUMBERS_G[13],
					NUMBERS_G[14], NUMBERS_G[15], NUMBERS_G[16], NUMBERS_G[17], NUMBERS_G[18], NUMBERS_G[19],
					NUMBERS_G[20], NUMBERS_G[21], NUMBERS_G[22], NUMBERS_G[23], NUMBERS_G[24], NUMBERS_G[25],
					NUMBERS_G[26], NUMBERS_G[27], NUMBERS_G[28], NUMBERS_G[29], NUMBERS_G[30], NUMBERS_G[31],
					NUMBERS_G[32], NUMBERS_G[33], NUMBERS_G[34], NUMBERS_G[35], NUMBERS_G[36], NUMBERS_G[37],
					NUMBERS_G[38], NUMBERS_G[39], NUMBERS_G[40], NUMBERS_G[41], NUMBERS_G[42], NUMBERS_G[43],
					NUMBERS_G[44], NUMBERS_G[45], NUMBERS_G[46], NUMBERS_G[47], NUMBERS_G[48], NUMBERS_G[49],
					NUMBERS_G[50], NUMBERS_G[51], NUMBERS_G[52], NUMBERS_G[53], NUMBERS_G[54], NUMBERS_G[55],
					NUMBERS_G[56], NUMBERS_G[57], NUMBERS_G[58], NUMBERS_G[59], NUMBERS_G[60], NUMBERS_G[61],
					NUMBERS_G[62], NUMBERS_G[63], NUMBERS_G[64], NUMBERS_G[65], NUMBERS_G[66], NUMBERS_G[67],
					NUMBERS_G[68], NUMBERS_G[69], NUMBERS_G[70], NUMBERS_G[71], NUMBERS_G[72], NUMBERS_G[73],
					NUMBERS_G[74], NUMBERS_G[75], NUMBERS_G[76], NUMBERS_G[77], NUMBERS_G[78], NUMBERS_G[79],
					NUMBERS_G[80], NUMBERS_G[81], NUMBERS_G[82], NUMBERS_G[83], NUMBERS_G[84], NUMBERS_G[85],
					NUMBERS_G[86], NUMBERS_G[87], NUMBERS_G[88], NUMBERS_G[89], NUMBERS_G[90], NUMBERS_G[91],
					NUMBERS_G[92], NUMBERS_G[93], NUMBERS_G[94], NUMBERS_G[95], NUMBERS_G[96], NUMBERS_G[97],
					NUMBERS_G[98], NUMBERS_G[99] },
			{ NUMBERS_D[0], NUMBERS_D[1], NUMBERS_D[2], NUMBERS_D[3], NUMBERS_D[4], NUMBERS_D[5], NUMBERS_D[6],
					NUMBERS_D[7], NUMBERS_D[8], NUMBERS_D[9], NUMBERS_D[10], NUMBERS_D[11], NUMBERS_D[12], NUMBERS_D[13],
					NUMBERS_D[14], NUMBERS_D[15], NUMBERS_D[16], NUMBERS_D[17], NUMBERS_D[18], NUMBERS_D[19],
					NUMBERS_D[20], NUMBERS_D[21], NUMBERS_D[22], NUMBERS_D[23], NUMBERS_D[24], NUMBERS_D[25],
					NUMBERS_D[26], NUMBERS_D[27], NUMBERS_D[28], NUMBERS_D[29], NUMBERS_D[30], NUMBERS_D[31],
					NUMBERS_D[32], NUMBERS_D[33], NUMBERS_D[34], NUMBERS_D[35], NUMBERS_D[36], NUMBERS_D[37],
					NUMBERS_D[38], NUMBERS_D[39], NUMBERS_D[40], NUMBERS_D[41], NUMBERS_D[42], NUMBERS_D[43],
					NUMBERS_D[44], NUMBERS_D[45], NUMBERS_D[46], NUMBERS_D[47], NUMBERS_D[48], NUMBERS_D[49],
					NUMBERS_D[50], NUMBERS_D[51], NUMBERS_D[52], NUMBERS_D[53], NUMBERS_D[54], NUMBERS_D[55],
					NUMBERS_D[56], NUMBERS_D[57], NUMBERS_D[58], NUMBERS_D[59], NUMBERS_D[60], NUMBERS_D[61],
					NUMBERS_D[62], NUMBERS_D[63], NUMBERS_D[64], NUMBERS_D[65], NUMBERS_D[66], NUMBERS_D[67],
					NUMBERS_D[68], NUMBERS_D[69], NUMBERS_D[70], NUMBERS_D[71], NUMBERS_D[72], NUMBERS_D[73],
					NUMBERS_D[74], NUMBERS_D[75], NUMBERS_D[76], NUMBERS_D[77], NUMBERS_D[78], NUMBERS_D[79],
					NUMBERS_D[80], NUMBERS_D[81], NUMBERS_D[82], NUMBERS_D[83], NUMBERS_D[84], NUMBERS_D[85],
					NUMBERS_D[86], NUMBERS_D[87], NUMBERS_D[88], NUMBERS_D[89], NUMBERS_D[90], NUMBERS_D[91],
					NUMBERS_D[92], NUMBERS_D[93], NUMBERS_D[94], NUMBERS_D[95], NUMBERS_D[96], NUMBERS_D[97],
					NUMBERS_D[98], NUMBERS_D[99] } };

	/**
	 * Female cardinals 0 to 99, with the index equal to the value and leaves such as 7_f. They are
	 * created inline, so these objects exist only here; TENS_ONE_F and ES_TENS_ONE_F build
	 * separate objects for the same leaves, such as 21_f, which match by path but not with ==.
	 */
	public static final Playable NUMBERS_F[] = {
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "0_f", "zero (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "1_f", "one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "2_f", "two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "3_f", "three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "4_f", "four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "5_f", "five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "6_f", "six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "7_f", "seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "8_f", "eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "9_f", "nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "10_f", "ten (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "11_f", "eleven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "12_f", "twelve (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "13_f", "thirteen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "14_f", "fourteen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "15_f", "fifteen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "16_f", "sixteen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "17_f", "seventeen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "18_f", "eighteen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "19_f", "nineteen (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "20_f", "twenty (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "21_f", "twenty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "22_f", "twenty two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "23_f", "twenty three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "24_f", "twenty four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "25_f", "twenty five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "26_f", "twenty six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "27_f", "twenty seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "28_f", "twenty eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "29_f", "twenty nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "30_f", "thirty (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "31_f", "thirty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "32_f", "thirty two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "33_f", "thirty three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "34_f", "thirty four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "35_f", "thirty five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "36_f", "thirty six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "37_f", "thirty seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "38_f", "thirty eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "39_f", "thirty nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "40_f", "forty (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "41_f", "forty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "42_f", "forty two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "43_f", "forty three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "44_f", "forty four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "45_f", "forty five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "46_f", "forty six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "47_f", "forty seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "48_f", "forty eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "49_f", "forty nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "50_f", "fifty (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "51_f", "fifty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "52_f", "fifty two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "53_f", "fifty three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "54_f", "fifty four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "55_f", "fifty five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "56_f", "fifty six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "57_f", "fifty seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "58_f", "fifty eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "59_f", "fifty nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "60_f", "sixty (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "61_f", "sixty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "62_f", "sixty two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "63_f", "sixty three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "64_f", "sixty four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "65_f", "sixty five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "66_f", "sixty six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "67_f", "sixty seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "68_f", "sixty eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "69_f", "sixty nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "70_f", "seventy (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "71_f", "seventy one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "72_f", "seventy two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "73_f", "seventy three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "74_f", "seventy four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "75_f", "seventy five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "76_f", "seventy six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "77_f", "seventy seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "78_f", "seventy eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "79_f", "seventy nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "80_f", "eighty (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "81_f", "eighty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "82_f", "eighty two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "83_f", "eighty three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "84_f", "eighty four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "85_f", "eighty five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "86_f", "eighty six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "87_f", "eighty seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "88_f", "eighty eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "89_f", "eighty nine (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "90_f", "ninety (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "91_f", "ninety one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "92_f", "ninety two (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "93_f", "ninety three (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "94_f", "ninety four (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "95_f", "ninety five (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "96_f", "ninety six (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "97_f", "ninety seven (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "98_f", "ninety eight (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "99_f", "ninety nine (female)") };

	/**
	 * Ten entries for 10 to 19, indexed by value minus ten, so 17 maps to TEENS[7]. They are the
	 * same objects as NUMBERS[10] to NUMBERS[19].
	 */
	public static final Playable TEENS[] = { TEN, ELEVEN, TWELVE, THIRTEEN, FOURTEEN, FIFTEEN, SIXTEEN, SEVENTEEN,
			EIGHTEEN, NINETEEN };
	/**
	 * Indexed by the tens digit: 83 / 10 = 8 gives EIGHTY. Slot 0 is ZERO, not an empty prompt, so
	 * 7 / 10 = 0 yields the zero word, unlike HUNDREDS, whose slot 0 is EmptyPrompt.prompt.
	 */
	public static final Playable TENS[] = { ZERO, TEN, TWENTY, THIRTY, FORTY, FIFTY, SIXTY, SEVENTY, EIGHTY, NINETY };
	/**
	 * Twenty entries. Slot 0 is EmptyPrompt.prompt, slots 1 to 9 are zero-plus-digit recordings
	 * with leaves 01 to 09, and slots 10 to 19 are alternate teen recordings with the suffix _alt.
	 * An index of 20 or more throws ArrayIndexOutOfBoundsException.
	 */
	public static final Playable CN_TENS_UNITS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "01", "zero one"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "02", "zero two"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "03", "zero three"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "04", "zero four"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "05", "zero five"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "06", "zero six"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "07", "zero seven"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "08", "zero eight"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "09", "zero nine"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "10_alt", "alternate ten"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "11_alt", "alternate eleven"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "12_alt", "alternate twelve"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "13_alt", "alternate thirteen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "14_alt", "alternate fourteen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "15_alt", "alternate fifteen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "16_alt", "alternate sixteen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "17_alt", "alternate seventeen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "18_alt", "alternate eighteen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "19_alt", "alternate nineteen"), };
	// 71 and 91 use the plain number prompts instead of female forms
	public static final Playable TENS_ONE_F[] = { Constants.ONE_F, Constants.ELEVEN,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "21_f", "twenty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "31_f", "thirty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "41_f", "forty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "51_f", "fifty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "61_f", "sixty one (female)"),
			Constants.NUMBERS[71],
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "81_f", "eighty one (female)"),
			Constants.NUMBERS[91] };
	/**
	 * Slot k holds the masculine prompt for 10k + 1, so 61 / 10 = 6 gives leaf 61_m. It sits
	 * beside TENS_ONE_F, whose slots 7 and 9 fall back to plain NUMBERS entries; here every slot
	 * from 2 to 9 has its own gendered file, slot 0 is the inherited ONE_M and slot 1 is the plain
	 * ELEVEN.
	 */
	public static final Playable ES_TENS_ONE_M[] = { Constants.ONE_M, Constants.ELEVEN,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "21_m", "twenty one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "31_m", "thirty one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "41_m", "forty one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "51_m", "fifty one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "61_m", "sixty one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "71_m", "seventy one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "81_m", "eighty one (male)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "91_m", "ninty one (male)") };
	/**
	 * The same layout, feminine. Slot 0 is a new object for leaf 1_f rather than the inherited
	 * ONE_F, so it matches NUMBERS_F[1] by path but not with ==. Slot 1 reuses the plain ELEVEN,
	 * and slots 7 and 9 have female files.
	 */
	public static final Playable ES_TENS_ONE_F[] = {
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "1_f", "one (female)"),
			Constants.ELEVEN,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "21_f", "twenty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "31_f", "thirty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "41_f", "forty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "51_f", "fifty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "61_f", "sixty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "71_f", "seventy one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "81_f", "eighty one (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "91_f", "ninty one (female)") };
	/**
	 * Indexed by the hundreds digit. Digit 0 yields EmptyPrompt.prompt, so 47 gets no hundreds
	 * word; digit 1 yields HUNDRED_PREFIX rather than HUNDRED; digits 2 to 9 yield leaves 200 to
	 * 900, so 345 / 100 = 3 picks leaf 300. There are ten entries, so a digit outside 0 to 9
	 * throws.
	 */
	public static final Playable HUNDREDS[] = {
			EmptyPrompt.prompt,
			Constants.HUNDRED_PREFIX,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200", "two hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300", "three hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400", "four hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500", "five hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600", "six hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700", "seven hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800", "eight hundred)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900", "nine hundred") };

	/**
	 * Rows 0 plain, 1 gen and 2 d1, ten slots each with the same layout as HUNDREDS. Row 0 is a
	 * new array holding the HUNDREDS objects, while rows 1 and 2 create their own objects with
	 * leaves such as 300gen and 300d1. HUNDREDS must be declared above this.
	 */
	public static final Playable HUNDREDS_C[][] = {
			{ HUNDREDS[0], HUNDREDS[1], HUNDREDS[2], HUNDREDS[3], HUNDREDS[4], HUNDREDS[5], HUNDREDS[6], HUNDREDS[7],
					HUNDREDS[8], HUNDREDS[9] },
			{
					EmptyPrompt.prompt,
					HUNDRED_PREFIX_G,
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "200gen", "two hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "300gen", "three hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "400gen", "four hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "500gen", "five hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "600gen", "six hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "700gen", "seven hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "800gen", "eight hundred)"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "900gen", "nine hundred") },
			{
					EmptyPrompt.prompt,
					HUNDRED_PREFIX_D,
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "200d1", "two hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "300d1", "three hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "400d1", "four hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "500d1", "five hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "600d1", "six hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "700d1", "seven hundred"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "800d1", "eight hundred)"),
					new SystemPrompt("gen" + File.separator + "number" + File.separator + "900d1", "nine hundred") } };

	/**
	 * Feminine hundreds with leaves 200_f to 900_f. Slots 0 and 1 are both EmptyPrompt.prompt, so
	 * a hundreds digit of 1 draws nothing from this table, and nothing here supplies a female word
	 * for 100 to 199.
	 */
	public static final Playable ES_HUNDREDS_F[] = {
			EmptyPrompt.prompt,
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200_f", "two hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300_f", "three hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400_f", "four hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500_f", "five hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600_f", "six hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700_f", "seven hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800_f", "eight hundred (female)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900_f", "nine hundred (female)") };

	/**
	 * The same layout as ES_HUNDREDS_F: slot 1 is empty too. Leaves 200 to 900 match HUNDREDS, but
	 * these are new objects, so they match HUNDREDS[2] to HUNDREDS[9] by path and not with ==.
	 */
	public static final Playable ES_HUNDREDS[] = {
			EmptyPrompt.prompt,
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200", "two hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300", "three hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400", "four hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500", "five hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600", "six hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700", "seven hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800", "eight hundred)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900", "nine hundred") };

	/**
	 * Unlike HUNDREDS, slot 1 is a full 100 recording rather than a prefix, so each digit from 1
	 * to 9 maps to one complete word. These leaves match HUNDRED and HUNDREDS, but the objects are
	 * new.
	 */
	public static final Playable RU_HUNDREDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "100", "one hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200", "two hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300", "three hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400", "four hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500", "five hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600", "six hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700", "seven hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800", "eight hundred)"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900", "nine hundred") };

	/**
	 * The Russian scale words come in three spellings each, here milliard, milliarda and
	 * milliardov, with the same pattern for million and tysyacha. In Russian these are the forms a
	 * noun takes after one, after two to four, and after five and above. Which of the three is
	 * picked is left to the caller.
	 */
	public static final Playable NUMBER_RU_MILLIARD = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "milliard", "milliard");
	/**
	 * The second of the three milliard forms, with a leaf of its own.
	 */
	public static final Playable NUMBER_RU_MILLIARDA = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "milliarda", "milliarda");
	/**
	 * The third milliard form.
	 */
	public static final Playable NUMBER_RU_MILLIARDOV = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "milliardov", "milliardov");
	/**
	 * The same leaf, million, as MILLION and MILLIONz, making a third distinct object for that one
	 * file.
	 */
	public static final Playable NUMBER_RU_MILLION = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "million", "million");
	/**
	 * The second million form, leaf milliona.
	 */
	public static final Playable NUMBER_RU_MILLIONA = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "milliona", "milliona");
	/**
	 * The third million form, leaf millionov.
	 */
	public static final Playable NUMBER_RU_MILLIONOV = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "millionov", "millionov");

	/**
	 * Feminine one with leaf odna. It differs from the inherited ONE and from NUMBERS_F[1], whose
	 * leaf is 1_f.
	 */
	public static final Playable NUMBER_RU_ODNA = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "odna", "odna");
	/**
	 * Feminine two with leaf dve, the partner of NUMBER_RU_ODNA; there are no feminine Russian
	 * forms here beyond one and two.
	 */
	public static final Playable NUMBER_RU_DVE = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "dve", "dve");
	/**
	 * Thousand in the first of three spellings, with tysyachi and tysyach following. In Russian
	 * the word for thousand is feminine, unlike million and milliard.
	 */
	public static final Playable NUMBER_RU_TYSYACHA = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "tysyacha", "tysyacha");
	/**
	 * The second thousand form.
	 */
	public static final Playable NUMBER_RU_TYSYACHI = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "tysyachi", "tysyachi");
	/**
	 * The third thousand form.
	 */
	public static final Playable NUMBER_RU_TYSYACH = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "tysyach", "tysyach");

	/**
	 * Four of-forms follow, plural and singular for thousand and million. There is no such pair
	 * for milliard, and each text equals its leaf.
	 */
	public static final Playable NUMBER_RU_OFTHOUSANDS = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "ofthousands", "ofthousands");
	/**
	 * The singular of-form for thousand.
	 */
	public static final Playable NUMBER_RU_OFTHOUSAND = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "ofthousand", "ofthousand");
	/**
	 * The plural of-form for million.
	 */
	public static final Playable NUMBER_RU_OFMILLIONS = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "ofmillions", "ofmillions");
	/**
	 * The singular of-form for million.
	 */
	public static final Playable NUMBER_RU_OFMILLION = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "ofmillion", "ofmillion");

	/**
	 * Two rows, plain and gen, of six slots: 0 empty, 1 singular, 2 to 4 THOUSANDS2, 5 THOUSANDS,
	 * so slot 3 yields THOUSANDS2. There is no d1 row. A slot above 5 or a row index of 2 throws
	 * ArrayIndexOutOfBoundsException, so any count has to be brought into 0 to 5 before the
	 * lookup.
	 */
	public static final Playable THOUSANDS_C[][] = { {
			EmptyPrompt.prompt, THOUSAND,THOUSANDS2,THOUSANDS2,THOUSANDS2,THOUSANDS
		},
		{ EmptyPrompt.prompt, THOUSAND_G,THOUSANDS2_G,THOUSANDS2_G,THOUSANDS2_G,THOUSANDS_G }
	};
	/**
	 * The same six-slot, two-row layout as THOUSANDS_C, for million: 1 singular, 2 to 4 MILLIONS2,
	 * 5 MILLIONS. Slot 1 is MILLION, not MILLIONz.
	 */
	public static final Playable MILLIONS_C[][] = { { EmptyPrompt.prompt, MILLION,MILLIONS2,MILLIONS2,MILLIONS2,MILLIONS },
			{ EmptyPrompt.prompt, MILLION_G,MILLIONS2_G,MILLIONS2_G,MILLIONS2_G,MILLIONS_G } };
	/**
	 * The same layout for billion; the two rows have equal length, so one slot index serves both.
	 */
	public static final Playable BILLIONS_C[][] = { { EmptyPrompt.prompt, BILLION,BILLIONS2,BILLIONS2,BILLIONS2,BILLIONS },
			{ EmptyPrompt.prompt, BILLION_G,BILLIONS2_G,BILLIONS2_G,BILLIONS2_G,BILLIONS_G } };
	/**
	 * The same layout for trillion. Slot 1 of row 0 is the same object as CHO.
	 */
	public static final Playable TRILLIONS_C[][] = { { EmptyPrompt.prompt, TRILLION,TRILLIONS2,TRILLIONS2,TRILLIONS2,TRILLIONS },
			{ EmptyPrompt.prompt, TRILLION_G,TRILLIONS2_G,TRILLIONS2_G,TRILLIONS2_G,TRILLIONS_G } };

	/**
	 * The ordinal leaves end in ord. ORDINALS[10] is a separate object with this same leaf, 10ord,
	 * so the two match by file but not with ==.
	 */
	public static final Playable TENTH = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "10ord", "tenth");
	/**
	 * ORDINALS[20] is a separate object with this same leaf, 20ord.
	 */
	public static final Playable TWENTIETH = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "20ord", "twentieth");
	/**
	 * ORDINALS[30] is a separate object with this same leaf, 30ord.
	 */
	public static final Playable THIRTIETH = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "30ord", "thirtieth");
	/**
	 * Slot 1 of ORDINALS_M, so ORDINALS_M[1] == FIRST_M holds.
	 */
	public static final Playable FIRST_M = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "1ord_m", "first (male)");
	/**
	 * Slot 1 of ORDINALS_F.
	 */
	public static final Playable FIRST_F = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "1ord_f", "first (female)");
	/**
	 * Leaf 1ord_concat. By its text it is joined to another number to form an ordinal, a different
	 * recording from ORDINALS[1]; it sits in no table here.
	 */
	public static final Playable FR_CONCAT_FIRST = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
													+ "1ord_concat", "first (concatenate with another num to form ordinal");
	/**
	 * ORDINALS[100] is this object, while HUNDREDS_ORDINALS[1] is a new object with the same leaf,
	 * 100ord.
	 */
	public static final Playable HUNDREDTH = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "100ord", "hundredth");
	/**
	 * ORDINALS_M[100]; there is no masculine hundreds-ordinal table here.
	 */
	public static final Playable HUNDREDTH_M = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "100ord_m", "hundredth (male)");
	/**
	 * ORDINALS_F[100]. HUNDREDS_ORDINALS_F[1] is a separate object with the same leaf, 100ord_f.
	 */
	public static final Playable HUNDREDTH_F = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "100ord_f", "hundredth (female)");
	/**
	 * THOUSANDS_ORDINALS[1] is a separate object with this same leaf, 1000ord.
	 */
	public static final Playable THOUSANDTH = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "1000ord", "thousandth");
	/**
	 * The masculine thousandth; there is no masculine table of thousands ordinals, so it is
	 * reached only by name.
	 */
	public static final Playable THOUSANDTH_M = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "1000ord_m", "thousandth (male)");
	/**
	 * THOUSANDS_ORDINALS_F[1] is a separate object with this same leaf, 1000ord_f.
	 */
	public static final Playable THOUSANDTH_F = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "1000ord_f", "thousandth (female)");
	/**
	 * Leaf ord_prefix. By its text it is a sound that turns a number into an ordinal; it sits in
	 * no table here.
	 */
	public static final Playable ORDINAL_PREFIX = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "ord_prefix", "ordinal sound converting number to ordinal");

	/**
	 * 101 entries. Slot 0 is empty, slots 1 to 99 are whole ordinal recordings, and slot 100 is
	 * HUNDREDTH itself, so ORDINALS[100] == HUNDREDTH holds while ORDINALS[10] == TENTH does not.
	 * Every index from 0 to 100 is valid; 101 throws.
	 */
	public static final Playable ORDINALS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "1ord", "first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "2ord", "second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "3ord", "third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "4ord", "fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "5ord", "fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "6ord", "sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "7ord", "seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "8ord", "eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "9ord", "ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "10ord", "tenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "11ord", "eleventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "12ord", "twelfth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "13ord", "thirteenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "14ord", "fourteenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "15ord", "fifteenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "16ord", "sixteenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "17ord", "seventeenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "18ord", "eighteenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "19ord", "nineteenth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "20ord", "twentieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "21ord", "twenty first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "22ord", "twenty second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "23ord", "twenty third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "24ord", "twenty fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "25ord", "twenty fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "26ord", "twenty sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "27ord", "twenty seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "28ord", "twenty eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "29ord", "twenty ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "30ord", "thirtieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "31ord", "thirty first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "32ord", "thirty second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "33ord", "thirty third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "34ord", "thirty fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "35ord", "thirty fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "36ord", "thirty sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "37ord", "thirty seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "38ord", "thirty eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "39ord", "thirty ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "40ord", "fourtieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "41ord", "forty first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "42ord", "forty second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "43ord", "forty third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "44ord", "forty fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "45ord", "forty fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "46ord", "forty sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "47ord", "forty seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "48ord", "forty eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "49ord", "forty ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "50ord", "fiftieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "51ord", "fifty first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "52ord", "fifty second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "53ord", "fifty third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "54ord", "fifty fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "55ord", "fifty fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "56ord", "fifty sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "57ord", "fifty seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "58ord", "fifty eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "59ord", "fifty ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "60ord", "sixtieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "61ord", "sixty first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "62ord", "sixty second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "63ord", "sixty third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "64ord", "sixty fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "65ord", "sixty fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "66ord", "sixty sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "67ord", "sixty seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "68ord", "sixty eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "69ord", "sixty ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "70ord", "seventieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "71ord", "seventy first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "72ord", "seventy second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "73ord", "seventy third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "74ord", "seventy fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "75ord", "seventy fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "76ord", "seventy sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "77ord", "seventy seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "78ord", "seventy eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "79ord", "seventy ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "80ord", "eightieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "81ord", "eighty first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "82ord", "eighty second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "83ord", "eighty third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "84ord", "eighty fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "85ord", "eighty fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "86ord", "eighty sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "87ord", "eighty seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "88ord", "eighty eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "89ord", "eighty ninth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "90ord", "ninetieth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "91ord", "ninety first"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "92ord", "ninety second"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "93ord", "ninety third"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "94ord", "ninety fourth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "95ord", "ninety fifth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "96ord", "ninety sixth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "97ord", "ninety seventh"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "98ord", "ninety eighth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "99ord", "ninety ninth"), HUNDREDTH };

	/**
	 * Masculine ordinals with the same 101-slot layout. Slot 1 is FIRST_M and slot 100 is
	 * HUNDREDTH_M, the same objects, while slots 2 to 99 are created here with leaves such as
	 * 42ord_m. FIRST_M and HUNDREDTH_M must stay declared above this array.
	 */
	public static final Playable ORDINALS_M[] = {
			EmptyPrompt.prompt,
			FIRST_M,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "2ord_m", "second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "3ord_m", "third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "4ord_m", "fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "5ord_m", "fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "6ord_m", "sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "7ord_m", "seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "8ord_m", "eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "9ord_m", "ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "10ord_m", "tenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "11ord_m", "eleventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "12ord_m", "twelfth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "13ord_m", "thirteenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "14ord_m", "fourteenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "15ord_m", "fifteenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "16ord_m", "sixteenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "17ord_m",
					"seventeenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "18ord_m",
					"eighteenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "19ord_m",
					"nineteenth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "20ord_m",
					"twentieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "21ord_m",
					"twenty first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "22ord_m",
					"twenty second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "23ord_m",
					"twenty third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "24ord_m",
					"twenty fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "25ord_m",
					"twenty fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "26ord_m",
					"twenty sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "27ord_m",
					"twenty seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "28ord_m",
					"twenty eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "29ord_m",
					"twenty ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "30ord_m",
					"thirtieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "31ord_m",
					"thirty first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "32ord_m",
					"thirty second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "33ord_m",
					"thirty third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "34ord_m",
					"thirty fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "35ord_m",
					"thirty fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "36ord_m",
					"thirty sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "37ord_m",
					"thirty seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "38ord_m",
					"thirty eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "39ord_m",
					"thirty ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "40ord_m",
					"fourtieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "41ord_m",
					"forty first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "42ord_m",
					"forty second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "43ord_m",
					"forty third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "44ord_m",
					"forty fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "45ord_m",
					"forty fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "46ord_m",
					"forty sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "47ord_m",
					"forty seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "48ord_m",
					"forty eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "49ord_m",
					"forty ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "50ord_m",
					"fiftieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "51ord_m",
					"fifty first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "52ord_m",
					"fifty second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "53ord_m",
					"fifty third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "54ord_m",
					"fifty fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "55ord_m",
					"fifty fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "56ord_m",
					"fifty sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "57ord_m",
					"fifty seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "58ord_m",
					"fifty eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "59ord_m",
					"fifty ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "60ord_m",
					"sixtieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "61ord_m",
					"sixty first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "62ord_m",
					"sixty second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "63ord_m",
					"sixty third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "64ord_m",
					"sixty fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "65ord_m",
					"sixty fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "66ord_m",
					"sixty sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "67ord_m",
					"sixty seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "68ord_m",
					"sixty eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "69ord_m",
					"sixty ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "70ord_m",
					"seventieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "71ord_m",
					"seventy first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "72ord_m",
					"seventy second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "73ord_m",
					"seventy third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "74ord_m",
					"seventy fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "75ord_m",
					"seventy fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "76ord_m",
					"seventy sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "77ord_m",
					"seventy seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "78ord_m",
					"seventy eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "79ord_m",
					"seventy ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "80ord_m",
					"eightieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "81ord_m",
					"eighty first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "82ord_m",
					"eighty second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "83ord_m",
					"eighty third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "84ord_m",
					"eighty fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "85ord_m",
					"eighty fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "86ord_m",
					"eighty sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "87ord_m",
					"eighty seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "88ord_m",
					"eighty eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "89ord_m",
					"eighty ninth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "90ord_m",
					"ninetieth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "91ord_m",
					"ninety first (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "92ord_m",
					"ninety second (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "93ord_m",
					"ninety third (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "94ord_m",
					"ninety fourth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "95ord_m",
					"ninety fifth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "96ord_m",
					"ninety sixth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "97ord_m",
					"ninety seventh (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "98ord_m",
					"ninety eighth (male)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "99ord_m",
					"ninety ninth (male)"), HUNDREDTH_M };
	/**
	 * Feminine ordinals with the same 101-slot layout. Slot 1 is FIRST_F and slot 100 is
	 * HUNDREDTH_F, and slots 2 to 99 are new objects with leaves such as 42ord_f.
	 */
	public static final Playable ORDINALS_F[] = {
			EmptyPrompt.prompt,
			FIRST_F,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "2ord_f", "second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "3ord_f", "third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "4ord_f", "fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "5ord_f", "fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "6ord_f", "sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "7ord_f", "seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "8ord_f", "eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "9ord_f", "ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "10ord_f", "tenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "11ord_f",
					"eleventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "12ord_f", "twelfth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "13ord_f",
					"thirteenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "14ord_f",
					"fourteenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "15ord_f",
					"fifteenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "16ord_f",
					"sixteenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "17ord_f",
					"seventeenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "18ord_f",
					"eighteenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "19ord_f",
					"nineteenth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "20ord_f",
					"twentieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "21ord_f",
					"twenty first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "22ord_f",
					"twenty second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "23ord_f",
					"twenty third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "24ord_f",
					"twenty fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "25ord_f",
					"twenty fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "26ord_f",
					"twenty sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "27ord_f",
					"twenty seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "28ord_f",
					"twenty eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "29ord_f",
					"twenty ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "30ord_f",
					"thirtieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "31ord_f",
					"thirty first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "32ord_f",
					"thirty second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "33ord_f",
					"thirty third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "34ord_f",
					"thirty fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "35ord_f",
					"thirty fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "36ord_f",
					"thirty sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "37ord_f",
					"thirty seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "38ord_f",
					"thirty eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "39ord_f",
					"thirty ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "40ord_f",
					"fourtieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "41ord_f",
					"forty first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "42ord_f",
					"forty second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "43ord_f",
					"forty third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "44ord_f",
					"forty fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "45ord_f",
					"forty fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "46ord_f",
					"forty sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "47ord_f",
					"forty seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "48ord_f",
					"forty eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "49ord_f",
					"forty ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "50ord_f",
					"fiftieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "51ord_f",
					"fifty first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "52ord_f",
					"fifty second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "53ord_f",
					"fifty third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "54ord_f",
					"fifty fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "55ord_f",
					"fifty fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "56ord_f",
					"fifty sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "57ord_f",
					"fifty seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "58ord_f",
					"fifty eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "59ord_f",
					"fifty ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "60ord_f",
					"sixtieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "61ord_f",
					"sixty first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "62ord_f",
					"sixty second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "63ord_f",
					"sixty third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "64ord_f",
					"sixty fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "65ord_f",
					"sixty fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "66ord_f",
					"sixty sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "67ord_f",
					"sixty seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "68ord_f",
					"sixty eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "69ord_f",
					"sixty ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "70ord_f",
					"seventieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "71ord_f",
					"seventy first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "72ord_f",
					"seventy second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "73ord_f",
					"seventy third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "74ord_f",
					"seventy fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "75ord_f",
					"seventy fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "76ord_f",
					"seventy sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "77ord_f",
					"seventy seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "78ord_f",
					"seventy eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "79ord_f",
					"seventy ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "80ord_f",
					"eightieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "81ord_f",
					"eighty first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "82ord_f",
					"eighty second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "83ord_f",
					"eighty third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "84ord_f",
					"eighty fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "85ord_f",
					"eighty fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "86ord_f",
					"eighty sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "87ord_f",
					"eighty seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "88ord_f",
					"eighty eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "89ord_f",
					"eighty ninth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "90ord_f",
					"ninetieth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "91ord_f",
					"ninety first (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "92ord_f",
					"ninety second (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "93ord_f",
					"ninety third (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "94ord_f",
					"ninety fourth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "95ord_f",
					"ninety fifth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "96ord_f",
					"ninety sixth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "97ord_f",
					"ninety seventh (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "98ord_f",
					"ninety eighth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "99ord_f",
					"ninety ninth (female)"), HUNDREDTH_F };
	/**
	 * Ten entries by hundreds digit, so 700 gives slot 7 and leaf 700ord. Slot 1 is a new object
	 * with HUNDREDTH's leaf, and slot 0 is empty.
	 */
	public static final Playable HUNDREDS_ORDINALS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "100ord", "hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "200ord", "two hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "300ord", "three hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "400ord", "four hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "500ord", "five hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "600ord", "six hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "700ord", "seven hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "800ord", "eight hundredth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "900ord", "nine hundredth") };
	/**
	 * The feminine form of HUNDREDS_ORDINALS with the same ten-slot layout; slot 1 shares its leaf
	 * with HUNDREDTH_F but is a separate object.
	 */
	public static final Playable HUNDREDS_ORDINALS_F[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "100ord_f",
					"hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "200ord_f",
					"two hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "300ord_f",
					"three hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "400ord_f",
					"four hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "500ord_f",
					"five hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "600ord_f",
					"six hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "700ord_f",
					"seven hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "800ord_f",
					"eight hundredth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "900ord_f",
					"nine hundredth (female)") };

	/**
	 * Eleven entries: slots 1 to 9 for the thousands digit, plus slot 10 for ten thousandth with
	 * leaf 10000ord, so index 10 is valid here.
	 */
	public static final Playable THOUSANDS_ORDINALS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "1000ord", "thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "2000ord", "two thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "3000ord", "three thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "4000ord", "four thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "5000ord", "five thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "6000ord", "six thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "7000ord", "seven thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "8000ord", "eight thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "9000ord", "nine thousandth"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "10000ord", "ten thousandth") };
	/**
	 * Only ten entries, stopping at 9000ord_f, so index 10, which is valid in THOUSANDS_ORDINALS,
	 * throws here. The trailing comma is legal Java and adds no slot.
	 */
	public static final Playable THOUSANDS_ORDINALS_F[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "1000ord_f",
					"thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "2000ord_f",
					"two thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "3000ord_f",
					"three thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "4000ord_f",
					"four thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "5000ord_f",
					"five thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "6000ord_f",
					"six thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "7000ord_f",
					"seven thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "8000ord_f",
					"eight thousandth (female)"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "9000ord_f",
					"nine thousandth (female)"), };

	/**
	 * Ten entries indexed by one digit: slot 0 is empty and slots 1 to 9 have leaves 01suffix to
	 * 09suffix. Going by their texts they are suffixes, apart from the whole ordinal recordings in
	 * ORDINALS.
	 */
	public static final Playable SUFFIX_ORDINALS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "01suffix",
					"first suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "02suffix",
					"second suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "03suffix",
					"third suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "04suffix",
					"fourth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "05suffix",
					"fifth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "06suffix",
					"sixth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "07suffix",
					"seventh suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "08suffix",
					"eighth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "09suffix", "nineth suffix") };
	/**
	 * The feminine suffixes with the same ten-slot layout and leaves 01suffix_f to 09suffix_f;
	 * their texts match the plain ones, so only the leaf tells them apart.
	 */
	public static final Playable SUFFIX_ORDINALS_F[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "01suffix_f",
					"first suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "02suffix_f",
					"second suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "03suffix_f",
					"third suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "04suffix_f",
					"fourth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "05suffix_f",
					"fifth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "06suffix_f",
					"sixth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "07suffix_f",
					"seventh suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "08suffix_f",
					"eighth suffix"),
			new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "09suffix_f",
					"nineth suffix") };
	/**
	 * A generic ordinal word with leaf ord. BAN is this same object.
	 */
	public static final Playable ORD = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "ord", "ordinal");

	// CUSTOM NUMBER FORMATS
	public static final Playable MAN = Constants.UNITS_10K;
	/**
	 * MAN is UNITS_10K, OKU is UNITS_100M and CHO is TRILLION, the same objects, so each pair
	 * names one file and compares equal with ==. Japanese groups numbers by 10^4: man is 10^4, oku
	 * is 10^8 and cho is 10^12. These aliases must stay below the fields they copy, because a
	 * Constants-qualified forward read would leave them null.
	 */
	public static final Playable OKU = Constants.UNITS_100M;
	/**
	 * The same object as TRILLION, so CHO and TRILLIONS_C[0][1] are one prompt.
	 */
	public static final Playable CHO = Constants.TRILLION;
	/**
	 * Leaf 1trillion, a separate recording for one cho, not built from ONE and CHO.
	 */
	public static final Playable ICCHO = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "1trillion", "iccho");
	/**
	 * Leaf 8trillions, a separate recording for eight cho, like ICCHO for one.
	 */
	public static final Playable HACCHO = new SystemPrompt("gen" + File.separator + "number"
			+ File.separator + "8trillions", "haccho");
	/**
	 * Leaf decimal0 with text rei; it sits in gen/number and in no table here.
	 */
	public static final Playable REI = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "decimal0", "rei");
	/**
	 * The same object as ORD, so changing ORD's path changes BAN too.
	 */
	public static final Playable BAN = Constants.ORD;

	/**
	 * Ten entries by hundreds digit, each a full word; the texts show the sound changes, such as
	 * san-byaku and ro-pyaku. Slot 1 is the whole hyaku, not a prefix. The leaves 100 to 900 are
	 * the same as in HUNDREDS, RU_HUNDREDS and TH_HUNDREDS.
	 */
	public static final Playable JP_HUNDREDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "100", "hyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200", "ni-hyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300", "san-byaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400", "yon-hyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500", "go-hyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600", "ro-pyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700", "nana-hyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800", "ha-pyaku"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900", "kyu-hyaku") };

	/**
	 * Slot 1 has its own leaf, 1000_issen, rather than 1000, while slots 2 to 9 use leaves 2000 to
	 * 9000, the same as TH_THOUSANDS. 3,000 gives slot 3, text san-zen.
	 */
	public static final Playable JP_THOUSANDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "1000_issen", "issen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "2000", "ni-sen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "3000", "san-zen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "4000", "yon-sen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "5000", "go-sen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "6000", "roku-sen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "7000", "nana-sen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "8000", "ha-ssen"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "9000", "kyu-sen") };

	/**
	 * Leaf tee under gen/ordinals, with a text equal to its leaf.
	 */
	public static final Playable TEE = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "tee", "tee");

	/**
	 * The TH_ tables give one whole recording per digit at each place: TH_HUNDREDS[k] is k times
	 * 100, TH_THOUSANDS[k] is k times 1,000, and so on. For 352,000 the digits 3, 5 and 2 select
	 * leaves 300000, 50000 and 2000. Slot 0 in each is EmptyPrompt.prompt, so a zero digit adds
	 * nothing.
	 */
	public static final Playable TH_HUNDREDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "100", "one hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200", "two hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300", "three hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400", "four hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500", "five hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600", "six hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700", "seven hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800", "eight hundred"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900", "nine hundred") };

	/**
	 * Slot k is k times 1,000. Slot 1 uses leaf 1000, the same as THOUSAND, not JP_THOUSANDS'
	 * 1000_issen.
	 */
	public static final Playable TH_THOUSANDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "1000", "one thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "2000", "two thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "3000", "three thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "4000", "four thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "5000", "five thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "6000", "six thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "7000", "seven thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "8000", "eight thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "9000", "nine thousand") };

	/**
	 * Slot k is k times 10,000, with ten entries, so a digit of 0 to 9 is the only valid index.
	 */
	public static final Playable TH_TEN_THOUSANDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "10000", "ten thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "20000", "twenty thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "30000", "thirty thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "40000", "fourty thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "50000", "fifty thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "60000", "sixty thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "70000", "seventy thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "80000", "eighty thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "90000", "ninety thousand") };

	/**
	 * Slot k is k times 100,000; 900,000 sits in the last slot, 9.
	 */
	public static final Playable TH_HUNDRED_THOUSANDS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "100000", "one hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "200000", "two hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "300000", "three hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "400000", "four hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "500000", "five hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "600000", "six hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "700000", "seven hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "800000", "eight hundred thousand"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "900000", "nine hundred thousand") };

	/**
	 * Eleven entries: 1 to 9 million plus slot 10 with leaf 10000000, so index 10 works here but
	 * throws on the other TH_ tables, which hold ten.
	 */
	public static final Playable TH_MILLIONS[] = {
			EmptyPrompt.prompt,
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "1000000", "one million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "2000000", "two million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "3000000", "three million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "4000000", "four million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "5000000", "five million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "6000000", "six million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "7000000", "seven million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "8000000", "eight million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "9000000", "nine million"),
			new SystemPrompt("gen" + File.separator + "number" + File.separator + "10000000", "ten million") };

	/**
	 * A single recording for one hundred, leaf seratus, apart from HUNDRED and from the hundreds
	 * tables.
	 */
	public static final Playable SERATUS = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "seratus", "one hundred");

	/**
	 * A single recording for one thousand, leaf seribu, apart from THOUSAND.
	 */
	public static final Playable SERIBU = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "seribu", "one thousand");

	/**
	 * Sits under gen/ordinals although its text is the plain word number; its leaf is number.
	 */
	public static final Playable DK_NUMMER = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator
			+ "number", "number");

	/**
	 * Leaf 1_n with text ett, a form of one separate from the inherited ONE and from the _f and _m
	 * variants.
	 */
	public static final Playable ONE_N = new SystemPrompt("gen" + File.separator + "number" + File.separator
			+ "1_n", "ett");
}
