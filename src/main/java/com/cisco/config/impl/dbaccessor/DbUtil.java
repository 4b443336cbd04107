/*
 * Static helpers shared by the DAO code. One doubles single quotes for SQL string literals, one
 * reads a stream fully into a byte array, and two map numeric operator codes to SQL operator text.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Mnemonics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DBUtils class for supporting comman functionalities across
 * all dao calsses
 */
public final class DbUtil implements LogLevels, Mnemonics, Constants {
	private DbUtil() {
	}

	/**
	 * Doubles every single quote, so O'Brien becomes O''Brien; input without quotes is returned
	 * unchanged, and a null input throws NullPointerException.
	 */
	public static String parse(String input) {
		if (input.indexOf('\'') > -1) {
			return input.replaceAll("'", "''");
		} else {
			return input;
		}
	}

	/**
	 * Copies the stream one byte at a time through a buffer into memory and returns the bytes; an
	 * empty stream gives an empty array.
	 */
	public static byte[] getBlob(InputStream is, Log log) throws IOException {
		OutputStream out = new ByteArrayOutputStream();
		// Transfer bytes from in to out
		byte[] buf = new byte[1];
		long lTimeBefore = System.currentTimeMillis();
		InputStream in = new BufferedInputStream(is);
		int count = 0, i;
		try {
			while ((i = in.read(buf, 0, buf.length)) != -1) 
			{
				out.write(buf, 0, i);
				count = count + i;
				// After every 4096 bytes the thread sleeps for about a millisecond, and an
				// interruption during the sleep is ignored.
				if(count%4096 == 0)
				{
					try
					{
						Thread.sleep(1);
					}
					catch(InterruptedException ex)
					{
						
					}
				}
			}
			is.close();
		} catch (IOException ioe) {
			throw ioe;
		}

		finally {
			try {
				out.close();
			} catch (IOException e) {
				if (log.isEnabled(XDEBUG)) {
					log
							.debug(XDEBUG,
									"Error in closing Outputstream after reading Blob data ",
									e);
				}
			}
		}

		long lTimeAfter = System.currentTimeMillis();
		// Elapsed time is divided as whole numbers, so 1999 ms is logged as 1 sec.
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "getBlob(): timetaken = "
					+ (lTimeAfter - (lTimeBefore)) / 1000 + " secs");
		}

		return ((ByteArrayOutputStream) out).toByteArray();

	}

	/**
	 * Codes 0 to 5 map to =, !=, IN, NOT IN, LIKE and NOT LIKE; any other code throws
	 * ConfigException.
	 */
	public static String operatorToSqlForStr(int operator)
			throws ConfigException {
		String stringRep = null;
		switch (operator) {
		case 0:
			stringRep = " = ";
			break;
		case 1:
			stringRep = " != ";
			break;
		case 2:
			stringRep = "IN";
			break;
		case 3:
			stringRep = "NOT IN";
			break;
		case 4:
			stringRep = "LIKE";
			break;
		case 5:
			stringRep = "NOT LIKE";
			break;

		default:
			throw new ConfigException("unknown operator " + operator);
		}
		return stringRep;
	}

	/**
	 * Codes 0 to 3 map to =, !=, & and !; any other code throws ConfigException.
	 */
	public static String operatorToSqlForInt(int operator)
			throws ConfigException {
		String stringRep = null;
		switch (operator) {
		case 0:
			stringRep = " = ";
			break;
		case 1:
			stringRep = " != ";
			break;
		case 2:
			stringRep = " & ";
			break;
		case 3:
			stringRep = " ! ";
			break;
		default:
			throw new ConfigException("unknown operator " + operator);
		}
		return stringRep;
	}

}
