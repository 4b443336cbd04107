package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.text.NumberFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
Generic locale-independant NUMBER generator.
Used as superclass for all NUMBER generators.
*/
abstract public class NumberGenerator implements PromptGenerator, Constants {
	/**
	Strips leading zeros from the number string
	@param s - a String representation of a number.
	@return number stripped from leading zeros.
	*/
	protected String strip0(String s) {
		char[] c = s.toCharArray();
		for (int i=0; i<c.length; i++) {
			if (c[i] != '0') {
				return s.substring(i);
			}
		}
		return "";
	}
	/**
	Creates prompt for the given long value of the cardinal number.
	Should be implemented in the subclass.
	@param num - the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
    abstract protected Playable getPlayable(long num, boolean full, int gender);

	/**
	Delegates generation to the <code>getPlayable(long num, boolean full, int gender)</code> method
	for zero, otherwise to the String variant.
	@param num - the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
    protected Playable getPlayable(double num, boolean full, int gender) throws InvalidPromptArgumentException {
        // Zero is routed to the long variant because String.valueOf would give "0.0", which the
        // string variant would read digit by digit.
        if (Double.compare(num, 0) == 0) {
            return getPlayable(0L, full, gender);
        }
		return getPlayable(String.valueOf(num), full, gender);
	}

	/**
	Delegates generation to the <code>getPlayable(long num, boolean full, int gender)</code> method
	for zero, otherwise to the String variant.
	@param num - the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
    protected Playable getPlayable(float num, boolean full, int gender) throws InvalidPromptArgumentException {
        if (Float.compare(num, 0.0F) == 0) {
            return getPlayable(0L, full, gender);
        }
		return getPlayable(String.valueOf(num), full, gender);
	}
	/**
	Creates a prompt for the given string representation of the cardinal number.
	Should be implemented in the subclass
	@param snum - the string representation of the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException {
        // Returning null here lets subclasses call super first and build the prompt themselves
        // when nothing is returned.
        return null;
    }
	/**
	Creates prompt for the given long value of the cardinal number with a case code.
	Should be implemented in the subclass.
	@param num - the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
    abstract protected Playable getPlayable(long num, boolean full, int gender, int type);

	/**
	Delegates generation to the <code>getPlayable(long num, boolean full, int gender, int type)</code> method
	for zero, otherwise to the String variant.
	@param num - the number to be read as prompt
	@return the prompt for the number.
	*/
    protected Playable getPlayable(double num, boolean full, int gender, int type) throws InvalidPromptArgumentException {
        if (Double.compare(num, 0) == 0) {
            return getPlayable(0L, full, gender, type);
        }
		return getPlayable(String.valueOf(num), full, gender, type);
	}

	/**
	Delegates generation to the <code>getPlayable(long num, boolean full, int gender, int type)</code> method
	for zero, otherwise to the String variant.
	@param num - the number to be read as prompt
	@return the prompt for the number.
	*/
    protected Playable getPlayable(float num, boolean full, int gender, int type) throws InvalidPromptArgumentException {
        if (Float.compare(num, 0.0F) == 0) {
            return getPlayable(0L, full, gender, type);
        }
		return getPlayable(String.valueOf(num), full, gender, type);
	}
	/**
	Creates a prompt for the given string representation of the cardinal number
	with the defined case code.
	Should be implemented in the subclass
	@param snum - the string repesentation of the number to be read as prompt
	@return the prompt for the number.
	*/
	
	protected Playable getPlayable(String snum, boolean full, int gender, int type) throws InvalidPromptArgumentException {
		return null;
	}


	/**
	Searches through the arguments of the call to <code>appendTo()</code> to get argument values.
	It can find arguments of the target language-specific types.
	It also looks for boolean flag used for generation of the full string.
	Then it delegates to corresponding method <code>getPlayable()</code>
	@param queue - the PromptQueue where generated prompt(s) atr to be delivered.
	@param context - the context of prompting (language and site)
	@param args - array of the objects (arguments). In some subclasses it can contain <strong>null</strong>
	*/
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args) 
        throws PromptException
    {
        if (args != null) {
        	boolean full = true; // complete number
            int gender = 0; // gender is not defined
        	int type = 0; // type is not defined
			// Arguments are read from the last position back; a fourth argument must be an
			// Integer, any other Number type fails the cast.
			if (args.length > 3) {
				Object o = args[3];
				if (!(o instanceof Number)) {
					throw new InvalidPromptArgumentException("invalid argument: "+o);
				}
				type = ((Integer)o).intValue();
			}
			if (args.length > 2) {
				Object o = args[2];
				// When args[1] is also a Number, args[2] is taken as the case code and args[1] as
				// gender; otherwise args[2] is the gender and args[1] must be the Boolean full
				// flag.
				if ((o instanceof Number) && (args[1] instanceof Number)) {
					type = ((Number)o).intValue();
				} else if ((o instanceof Number)) {
					gender = ((Number)o).intValue();
				} else {
					throw new InvalidPromptArgumentException("invalid argument: "+o);
				}
			}
            if (args.length > 1) {
            	Object o = args[1];
				if (o instanceof Boolean) {
                    full = ((Boolean)o).booleanValue();
				} else if (o instanceof Number) {
					gender = ((Number)o).intValue();
				} else {
					throw new InvalidPromptArgumentException("invalid argument: "+o);
				}
            }
            if (args.length > 0) {
                Playable p;
                Object o = args[0];
                // String, BigInteger and BigDecimal go through the string path so values beyond
                // long range are not truncated; any failure there is wrapped as an invalid
                // argument.
                if ((o instanceof String) || (o instanceof BigInteger) || (o instanceof BigDecimal)) {
                    try {
                        String inputNumber = String.valueOf(o);
                        inputNumber = formatInputString(inputNumber, full);
                        p = getPlayable(inputNumber, full, gender, type);
                    }
                    catch (Exception e) {
                        throw new InvalidPromptArgumentException("invalid argument: "+o, e);
                    }
                } else if (o instanceof Float) {
        			p = getPlayable(((Float)o).floatValue(), full, gender, type);
    			} else if (o instanceof Double) {
	        		p = getPlayable(((Double)o).doubleValue(), full, gender, type);
    			} else if (o instanceof Number) {
                    // Other Number types are narrowed with longValue, which drops any fraction.
                    p = getPlayable(((Number)o).longValue(), full, gender, type);
                }
                else {
                    throw new InvalidPromptArgumentException("invalid argument: "+o);
                }
                // A subclass that returns null for the chosen overload makes this call fail.
                p.appendTo(queue, context);
            }
        }
    }

    /**
     * Only the full form is expanded by NumberFormat; digit-by-digit reading keeps the input as
     * given.
     */
    protected String formatInputString(String inputString, boolean full) {
          if (full) {
              return NumberFormat.expand(inputString);
          }
          return inputString;
    }
}
