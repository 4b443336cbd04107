/*
 * Maps prompt generator requests to generator classes: each key joins a generator identifier with
 * the comma-separated class names of its constructor arguments in brackets, and each value is the
 * implementing class name. Many keys share one class, for example sixteen number keys all naming
 * ENNumberGenerator, so one generator serves every argument shape listed for it. The default
 * bundle uses US locale and English or US-format generators. Locale bundles in this package can
 * reuse the same keys through localized, which swaps in replacement class names while keeping
 * every key and its order unchanged.
 */
package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.country.CountryGenerator;
import com.cisco.prompt.impl.gen.creditcard.CreditCardExpirationDateGenerator;
import com.cisco.prompt.impl.gen.creditcard.CreditCardNumberGenerator;
import com.cisco.prompt.impl.gen.currency.CurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.DayOfWeekGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.fullname.FullNameGenerator;
import com.cisco.prompt.impl.gen.language.LanguageGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.phone.GenericTelephoneNumberGenerator;
import com.cisco.prompt.impl.gen.spelling.CharacterGenerator;
import com.cisco.prompt.impl.gen.spelling.SpellingGenerator;
import com.cisco.prompt.impl.gen.time.AMPMTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prompt generator resource bundle. Each key is a generator's identifier
 * followed by its constructor argument class names, comma separated and
 * enclosed in brackets; the value is the generator's class name. <p>
 *
 * Examples : <p>
 *
 * <ul>
 * 	<li> country[java.util.Locale]
 *		<li> date[java.lang.Number,java.lang.Number,java.lang.Number]
 * </ul>
 *
 * @see ListResourceBundle
 */

public final class PromptGenerators

	extends ListResourceBundle {


	/** The bundle contents. */
	private static final Object[][] contents = {


		////////////
		// COUNTRY //
		////////////

		{"country[java.util.Locale]", CountryGenerator.class.getName()},	
		{"country[java.lang.String]", CountryGenerator.class.getName()},	
		{"country[java.lang.Object]", CountryGenerator.class.getName()},	


		//////////////
		// LANGUAGE //
		//////////////

		{"language[java.util.Locale]", LanguageGenerator.class.getName()},	
		{"language[java.lang.String]", LanguageGenerator.class.getName()},	
		{"language[java.lang.Object]", LanguageGenerator.class.getName()},	


		//////////////
		// SPELLING //
		//////////////

		{"character[java.lang.Character]", CharacterGenerator.class.getName()},	
		{"character[java.lang.Character,java.lang.Boolean]", CharacterGenerator.class.getName()},	

		{"spelling[java.lang.String]", SpellingGenerator.class.getName()},	
		{"spelling[java.lang.Object]", SpellingGenerator.class.getName()},	
		{"spelling[java.lang.String,java.lang.Boolean]", SpellingGenerator.class.getName()},	
		{"spelling[java.lang.Object,java.lang.Boolean]", SpellingGenerator.class.getName()},	


		///////////////
		// FULL NAME //
		///////////////

		{"fullname[java.lang.String,java.lang.String]", FullNameGenerator.class.getName()},	
		{"fullname[java.lang.String,java.lang.String,java.lang.Boolean]", FullNameGenerator.class.getName()},	
		{"fullname[java.lang.Object,java.lang.Object]", FullNameGenerator.class.getName()},	
		{"fullname[java.lang.Object,java.lang.Object,java.lang.Boolean]", FullNameGenerator.class.getName()},	


		////////////
		// NUMBER //
		////////////

		{"number[java.lang.Number]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Number,java.lang.Integer]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Number,java.lang.Number]", ENNumberGenerator.class.getName()},	

		{"number[java.lang.Integer]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Integer,java.lang.Integer]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Integer,java.lang.Number]", ENNumberGenerator.class.getName()},	

		{"number[java.lang.Float]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Float,java.lang.Integer]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Float,java.lang.Number]", ENNumberGenerator.class.getName()},	

		{"number[java.lang.String]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.String,java.lang.Integer]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.String,java.lang.Number]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Number,java.lang.Boolean]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.Number,java.lang.Boolean,java.lang.Number]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.String,java.lang.Boolean]", ENNumberGenerator.class.getName()},	
		{"number[java.lang.String,java.lang.Boolean,java.lang.Number]", ENNumberGenerator.class.getName()},	



		/////////////
		// ORDINAL //
		/////////////

		{"ordinal[java.lang.Number]", ENOrdinalGenerator.class.getName()},	
		{"ordinal[java.lang.Number,java.lang.Integer]", ENOrdinalGenerator.class.getName()},	
		{"ordinal[java.lang.Number,java.lang.Number]", ENOrdinalGenerator.class.getName()},	

		{"ordinal[java.lang.Integer]", ENOrdinalGenerator.class.getName()},	
		{"ordinal[java.lang.Integer,java.lang.Integer]", ENOrdinalGenerator.class.getName()},	
		{"ordinal[java.lang.Integer,java.lang.Number]", ENOrdinalGenerator.class.getName()},	

		{"ordinal[java.lang.String]", ENOrdinalGenerator.class.getName()},	
		{"ordinal[java.lang.String,java.lang.Integer]", ENOrdinalGenerator.class.getName()},	
		{"ordinal[java.lang.String,java.lang.Number]", ENOrdinalGenerator.class.getName()},	


		/////////////////////
		// DAY OF THE WEEK //
		/////////////////////

		{"dow[java.util.Date]", DayOfWeekGenerator.class.getName()},
		{"dow[java.lang.Number]", DayOfWeekGenerator.class.getName()},	
		{"dow[java.util.Date,java.util.TimeZone]", DayOfWeekGenerator.class.getName()},	


		//////////
		// DATE //
		//////////

		// Date Objects

		{"date[java.util.Date]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.lang.Number]", USDateGenerator.class.getName()},	

		{"date[java.util.Date,java.lang.Boolean]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.lang.Boolean]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean]", USDateGenerator.class.getName()},	


		// Time Zone Date Objects

		{"date[java.util.Date,java.util.TimeZone]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.util.TimeZone]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.util.TimeZone]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.lang.Number,java.util.TimeZone]", USDateGenerator.class.getName()},	

		{"date[java.util.Date,java.lang.Boolean,java.util.TimeZone]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.lang.Boolean,java.util.TimeZone]", USDateGenerator.class.getName()},	
		{"date[java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean,java.util.TimeZone]", USDateGenerator.class.getName()},	


		//////////
		// TIME //
		//////////

		// Date Objects

		{"time[java.util.Date]", USTimeGenerator.class.getName()},	

		{"time[java.lang.Number]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.lang.Number]", USTimeGenerator.class.getName()},	

		{"time[java.util.Date,java.lang.Boolean]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.lang.Boolean]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.lang.Number,java.lang.Boolean]", USTimeGenerator.class.getName()},	


		// Time Zone Date Objects

		{"time[java.util.Date,java.util.TimeZone]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.util.TimeZone]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.lang.Number,java.util.TimeZone]", USTimeGenerator.class.getName()},	

		{"time[java.util.Date,java.lang.Boolean,java.util.TimeZone]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.lang.Boolean,java.util.TimeZone]", USTimeGenerator.class.getName()},	
		{"time[java.lang.Number,java.lang.Number,java.lang.Boolean,java.util.TimeZone]", USTimeGenerator.class.getName()},	


		//////////////
		// AM/PM TIME //
		//////////////

		// Date Objects

		{"ampm.time[java.util.Date]", AMPMTimeGenerator.class.getName()},	

		{"ampm.time[java.lang.Number]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.lang.Number]", AMPMTimeGenerator.class.getName()},	

		{"ampm.time[java.util.Date,java.lang.Boolean]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.lang.Boolean]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.lang.Number,java.lang.Boolean]", AMPMTimeGenerator.class.getName()},	


		// Time Zone Date Objects

		{"ampm.time[java.util.Date,java.util.TimeZone]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.util.TimeZone]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.lang.Number,java.util.TimeZone]", AMPMTimeGenerator.class.getName()},	

		{"ampm.time[java.util.Date,java.lang.Boolean,java.util.TimeZone]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.lang.Boolean,java.util.TimeZone]", AMPMTimeGenerator.class.getName()},	
		{"ampm.time[java.lang.Number,java.lang.Number,java.lang.Boolean,java.util.TimeZone]", AMPMTimeGenerator.class.getName()},	


		//////////////
		// CURRENCY //
		//////////////

		{"currency[com.cisco.util.Currency]", CurrencyGenerator.class.getName()},	

		{"currency[java.lang.Number]", USDCurrencyGenerator.class.getName()},	
		{"currency[java.lang.Number,java.lang.Boolean]", USDCurrencyGenerator.class.getName()},	

		{"currency[java.lang.Float]", USDCurrencyGenerator.class.getName()},	
		{"currency[java.lang.Float,java.lang.Boolean]", USDCurrencyGenerator.class.getName()},	

		{"currency[java.lang.Number,java.lang.Number]", USDCurrencyGenerator.class.getName()},	
		{"currency[java.lang.Number,java.lang.Number,java.lang.Boolean]", USDCurrencyGenerator.class.getName()},	

		{"currency[java.lang.Integer,java.lang.Integer]", USDCurrencyGenerator.class.getName()},	
		{"currency[java.lang.Integer,java.lang.Integer,java.lang.Boolean]", USDCurrencyGenerator.class.getName()},	

		{"currency[java.lang.String]", USDCurrencyGenerator.class.getName()},	
		{"currency[java.lang.String,java.lang.Boolean]", USDCurrencyGenerator.class.getName()},		


		////////////////////
		// CREDIT CARD #  //
		///////////////////

		{"creditcard.number[java.lang.String]", CreditCardNumberGenerator.class.getName()},	

		{"creditcard.expiration.date[java.lang.Number,java.lang.Number]", CreditCardExpirationDateGenerator.class.getName()},
		{"creditcard.expiration.date[java.lang.Number,java.lang.Number,java.lang.Number]", CreditCardExpirationDateGenerator.class.getName()},


		////////////////////////
		// TELEPHONE NUMBER  //
		///////////////////////

		{"telephone.number[java.lang.String]", GenericTelephoneNumberGenerator.class.getName()},	
	};


	/** Creates the bundle. */
	public PromptGenerators() {

		// The locale handed to the project's own ListResourceBundle superclass, not the java.util
		// one, is fixed to US. This matches the US and English generator classes named in the
		// table.
		super(Locale.US);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The shared static array is returned itself, not a copy. Changing it through the returned
		// reference would therefore change every instance of this bundle and also the rows that
		// localized builds afterwards.
		return contents;
	}

	/**
	 * Returns the contents of a locale bundle: each key of this bundle whose generator is the
	 * first class of a pair, mapped to the second class of the pair, the locale's own.
	 */
	static Object[][] localized(Class[][] pairs) {

		// The list is raw, matching the untyped Class arrays it is built from. It collects
		// two-element rows of key and class name in the order they are found.
		List keys = new ArrayList();
		// The outer loop walks the bundle rows, so the result keeps this bundle's order. The inner
		// loop tries every pair against each row. An empty pairs array yields an empty result. A
		// null pairs array throws as soon as its length is read, because the table is never empty.
		for (int i = 0; i < contents.length; i++) {
			// If two pairs share the same first class, each matching row is emitted once per pair,
			// in pair order. The same key then appears more than once in the result.
			for (int j = 0; j < pairs.length; j++) {
				// Matching compares class name strings, because the table's values are stored as
				// getName() strings rather than Class objects. Element 0 of every pair is read for
				// every row, so a null first class throws. For example, a pair whose first class
				// is ENOrdinalGenerator matches all nine ordinal rows. A pair on
				// USDCurrencyGenerator matches ten currency rows but not
				// currency[com.cisco.util.Currency], which names CurrencyGenerator and so stays
				// out of the result.
				if (pairs[j][0].getName().equals(contents[i][1])) {
					// The key string is reused as is, and only the value changes to the second
					// class's name. Element 1 is read only when the row matches, so a pair with
					// fewer than two classes fails only once its first class is found. The shared
					// table itself is never modified.
					keys.add(new Object[] {contents[i][0], pairs[j][1].getName()});
				}
			}
		}
		// Passing a typed Object[n][] array to toArray makes the result an actual Object[][], so
		// the cast succeeds. When no pair matched, it returns a zero-length array.
		return (Object[][]) keys.toArray(new Object[keys.size()][]);
	}
}
