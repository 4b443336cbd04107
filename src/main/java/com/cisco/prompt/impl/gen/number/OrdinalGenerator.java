package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

/**
Generic locale-independent ORDINAL number generator.
Used as superclass for all ORDINAL number generators.
Implements getting arguments and delegates the rest to <code>getPlayable</code> methods.
These methods should be implemented in the subclasses for target ORDINAL number.
*/
abstract public class OrdinalGenerator implements PromptGenerator, Constants {
	/**
	Parses the given string representation of the ORDINAL number
	and delegates to the long variant.
	@param num - the string value of the ordinal number to be read as prompt
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the ordial number.
	@throws InvalidPromptArgumentException if the string is not a valid number.
	*/
	protected Playable getPlayable(String num, int gender) throws InvalidPromptArgumentException {
		// A non-numeric or out-of-long-range string becomes PromptArgumentFormatException rather
		// than NumberFormatException.
		try {
			return getPlayable(Long.parseLong(num), gender);
		} catch (NumberFormatException e) {
			throw new PromptArgumentFormatException("invalid ordinal number: "+num);
		}
	}
	
	/**
	Checks the range of the ordinal number; subclasses build the prompt
	when this returns <strong>null</strong>.
	@param num - the ordinal number to be read as prompt
	@param gender - the code for gender (can be different in different langugaes)
	@return <strong>null</strong> if the number is in range.
	@throws InvalidPromptArgumentException if the number is out of range.
	*/
	protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException {
		// Accepted range for the int variant is 1..999999; zero and negatives are rejected.
		if (num > 0 && num <= 999999) {
			return null;
		}
		throw new PromptArgumentFormatException("invalid ordinal number: "+num);
	}
	
	/**
	Checks the range of the ordinal number; subclasses build the prompt
	when this returns <strong>null</strong>.
	@param num - the ordinal number to be read as prompt
	@param gender - the code for gender (can be different in different langugaes)
	@return <strong>null</strong> if the number is in range.
	@throws InvalidPromptArgumentException if the number is out of range.
	*/
	protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {
		// Accepted range for the long variant is 1..999999999999; subclasses rely on null meaning
		// the value is in range.
		if (num > 0L && num <= 999999999999L) {
			return null;
		}
		throw new PromptArgumentFormatException("invalid ordinal number: "+num);
	}
	
	/**
	Searches through the arguments of the call to <code>appendTo()</code> to get argument values.
	It looks for target language-specific types <code>String</code> or <code>Number</code>.
	Then it delegates to corresponding method <code>getPlayable()</code>
	@param queue - the PromptQueue where generated prompt(s) atr to be delivered.
	@param context - the context of prompting (language and site)
	@param args - array of the objects (arguments). In some subclasses it can contain <strong>null</strong>
	*/
	public void appendTo(PromptQueue queue, PromptContext context, Object[] args) 
	  throws PromptException
	{
        if (args != null) {
            Playable p;
            int gender = 0; // gender is not defined
			// The optional second argument must be a Number and is used as the gender code.
			if (args.length > 1) {
				Object o = args[1];
				if (o instanceof Number) {
					gender = ((Number)o).intValue();
				} else {
					throw new InvalidPromptArgumentException("invalid argument: "+o);
				}
			}
			if (args.length > 0) {
				Object o = args[0];
				// Any Number is narrowed with longValue, so 2.9 is treated as 2.
				if (o instanceof Number) {
					p = getPlayable(((Number)o).longValue(), gender);
					p.appendTo(queue, context);
				} else if (o instanceof String) {
					p = getPlayable((String)o, gender);
					p.appendTo(queue, context);
				} else {
					throw new InvalidPromptArgumentException("invalid argument: "+o);
				}
			}
		}
	}
}
