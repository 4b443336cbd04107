/*
 * Turns a string of keypad digits into a dialable-name result. It queries the stored UserConfig
 * entries whose keyPadMapping matches the digits and hands the rows to CMEDialableNameResult,
 * which does the prefix filtering. Serialization writes only a version number, since the manager
 * reference is transient and is looked up again on read.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.DialableNameResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class CMEDialableNameGrammar
				extends DialableNameGrammar
				implements Constants, Mnemonics, LogLevels {

	private static final long serialVersionUID = 6775524323387456427L;

	private static final int CURRENT_VERSION = 1;

	/**
	 * Field initializers do not run during deserialization, so readObjectCurrentVersion assigns
	 * mgr again.
	 */
	private transient CMEUserManagerImpl mgr =
					CMEUserManagerImpl.getInstance();

	public CMEDialableNameGrammar() {
		this((Locale) null);
	}

	public CMEDialableNameGrammar(Locale locale) {
		super(locale);
	}

	public DialableNameResult matches(String digits, GrammarContext context)
					throws GrammarException {
		if (mgr.log.isEnabled(DEBUG)) {
			mgr.log.debug("Entered: CMEDialableNameGrammar.matches(" +
							digits + ", " + context + ')');
		}

		MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA, "KeyPadmapping");
	    query.setValue("keyPadMapping", digits, 4);
		Config[] result;
		try {
			// ConfigNotFoundException means no user matched and becomes GrammarMatchingException;
			// every other failure becomes a GrammarException carrying the cause.
			result = Config.getAll(query);

		} catch (ConfigNotFoundException nfe) {
			throw new GrammarMatchingException(
				"No user matched the specified digits: " + digits);
		} catch (Exception e) { 
			throw new GrammarException(
				"Error in reading users with the specified digits: " + digits,  e);
		}

		return new CMEDialableNameResult(digits, result, this);
	}

	private int getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObject(ObjectInputStream in)
					throws IOException, ClassNotFoundException {

		int objectVersion = in.readInt();
		// The stream starts with the int written by writeObject; for version 1, the manager is
		// looked up again.
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
					throws IOException, ClassNotFoundException {
		mgr = CMEUserManagerImpl.getInstance();
	}

	private void readObjectIncompatibleVersion(int versionID, ObjectInputStream in)
					throws IOException, ClassNotFoundException {
		// Other versions are ignored.
	}

	private void writeObject(ObjectOutputStream out)
					throws IOException {
		// Writes CURRENT_VERSION (1) ahead of the empty current-version body, so readObject can
		// choose its path.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
					throws IOException {
	}
}
