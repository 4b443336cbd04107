package com.cisco.user.impl;

import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SystemGrammar;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.AgentCapability;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.AuthenticationCapability;
import com.cisco.user.Capability;
import com.cisco.user.DialableNameCapability;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.EmailCapability;
import com.cisco.user.HistoricalCapability;
import com.cisco.user.LocalizationCapability;
import com.cisco.user.LocationCapability;
import com.cisco.user.NameCapability;
import com.cisco.user.NameGrammarNotSupportedException;
import com.cisco.user.NetworkCapability;
import com.cisco.user.OrganizationCapability;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.TelephonyCapability;
import com.cisco.user.UnknownSystemCapabilityException;
import com.cisco.user.User;
import com.cisco.user.UserAlreadyExistException;
import com.cisco.user.UserBridge;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;
import com.cisco.user.UserManager;
import com.cisco.user.UserNotFoundException;
import com.cisco.user.UserNotUniqueException;
import com.cisco.user.UserStub;
import com.cisco.util.FileProperties;
import com.cisco.util.Properties;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *	A UserManager implementation that keeps its users in two properties files,
 *	one for unmutable and one for mutable user data.
 */
public class FileUserManagerImpl extends AbstractUserManager implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {
	/**
	 * This Map provides the mapping from a capability type String
	 * to the Class of the Capability.
	 */
	protected Map capabilityTypeToClassTable = null;
	/**
	 * This is a holder for the instance of this manager.
	 */
	protected static FileUserManagerImpl userManagerImpl = null;
	/**
	 * This is the Properties file that stores unmutable
	 * data from the File User Manager.
	 */
	protected static Properties unmutableProperties = null;
	/**
	 * This is the Properties file that stores mutable
	 * data from the File User Manager.
	 */
	protected static Properties mutableProperties = null;
	/**
	 * This caches stubs for the User objects, keyed by user id.
	 */
	protected Map users = null;

	/**
	 *	Constructor. Instantiates the users Map and the capability type Map. 
	 */
	public FileUserManagerImpl() {
		users = new HashMap(10);
		capabilityTypeToClassTable = new HashMap(13);
		// Populate the Map of capabilityTypes to Classes
		capabilityTypeToClassTable.put("CRS Authentication Capability", AuthenticationCapability.class);
		capabilityTypeToClassTable.put("CRS Historical Capability", HistoricalCapability.class);
		capabilityTypeToClassTable.put("CRS Agent Capability", AgentCapability.class);
		capabilityTypeToClassTable.put("CRS Administrator Capability", AdministratorCapability.class);
		capabilityTypeToClassTable.put("CRS Supervisor Capability", SupervisorCapability.class);
		capabilityTypeToClassTable.put("CRS Spoken Name Capability", SpokenNameCapability.class);
		capabilityTypeToClassTable.put("CRS Alternate Pronunciations Capability",
									AlternatePronunciationCapability.class);
		capabilityTypeToClassTable.put("CCM Name Capability", NameCapability.class);
		capabilityTypeToClassTable.put("CCM Telephony Capability", TelephonyCapability.class);
		capabilityTypeToClassTable.put("CCM Email Capability", EmailCapability.class);
		capabilityTypeToClassTable.put("CCM Dialable Name Capability", DialableNameCapability.class);
		capabilityTypeToClassTable.put("CCM Localization Capability", LocalizationCapability.class);
		capabilityTypeToClassTable.put("CCM Location Capability", LocationCapability.class);
		capabilityTypeToClassTable.put("CCM Organization Capability", OrganizationCapability.class);
		capabilityTypeToClassTable.put("CCM Network Capability", NetworkCapability.class);
	}
	
	/**
	 *	Manager initialization (called by ManagerContainer).
	 */
	@Override
	protected void init0(ManagerContainer container) throws ManagerException {
		log.debug("FileUserManagerImpl.init0() called");
		try {
			// The static instance is set before initConfig0 runs, because getValFromDatastore logs
			// through it.
			userManagerImpl = this;
			// The bridge must be set before populating, because addUser calls
			// getBridge().newInstance.
			super.bridge = UserManager.setManager(this);
			initConfig0();
		} catch (Exception e) {
			// Any failure, including I/O while creating the files, is rethrown as a
			// ManagerException carrying only the original exception's text.
			throw new ManagerException("FileUserManagerImpl.init0() - " + e.toString());
		}
	}
	
	/**
	 *	Loads the user properties files, creating them if missing,
	 *	and populates the users cache.
	 *	<p>
	 *	This method is called from the init0() method.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	protected void initConfig0() throws ManagerException {
		log.debug("FileUserManagerImpl.initConfig0() called");
		try {
			// The path is fixed. A missing file is created empty so that FileProperties can load
			// it, which leaves the manager with zero users.
			File f = new File("/common/crs/user_config/UsersUnmutable.properties");
			// If the file does not exist, attempt to create a new, blank
			// file
			if (!f.exists()) {
				f.createNewFile();
			}
			unmutableProperties = new FileProperties(f);
			File f1 = new File("/common/crs/user_config/UsersMutable.properties");
			// If the file does not exist, attempt to create a new, blank
			// file
			if (!f1.exists()) {
				f1.createNewFile();
			}
			
			// Both properties objects must be loaded before populateUsersTable reads
			// unmutableProperties.
			mutableProperties = new FileProperties(f1);
			populateUsersTable();
		} catch (Exception e) {
			throw new ManagerException("FileUserManagerImpl.initConfig0() - " + e.toString());
		}
	}
	
	/**
	 * Returns the log to this Manager.
	 */
	protected Log getLog() {
		return log;
	}
	
	/**
	 * Returns the bridge used by this UserManager.
	 */
	UserBridge getBridge() {
		return super.bridge;
	}
	
	/**
	 * This method retrieves all the current users as User objects.
	 * No attempt is made to clean up the internal cache if any
	 * users have been deleted.
	 */
	public UserIterator getUsers() throws UserException {
		log.debug("FileUserManagerImpl.getUsers() called");
		// Every lookup repopulates the cache first so that users added to the file since the last
		// call are picked up. Deleted users are not dropped.
		populateUsersTable();
		FileUserIterator userIter = new FileUserIterator() {
			@Override
			public void populate() throws UserException, NumberFormatException {
				String curUserId = null;
				for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
					curUserId = (String)i.next();
					FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
					// add the user to the iterator
					usersInIterator.add(userStubImpl.getUser());
				}
			}
		};
		try {
			userIter.populate();
			return userIter;
		} catch (Exception e) {
			throw new UserException("FileUserManagerImpl.getUsers() - " + e.toString());
		}
	}
	
	/**
	 * This method retrieves the current users with the specified 
	 * Capability as User objects.
	 * No attempt is made to clean up the internal cache if any
	 * users have been deleted.
	 */
	public UserIterator getUsers(final Class clazz) throws UserException {
		log.debug("FileUserManagerImpl.getUsers(" + clazz + ") called");
		if (clazz == null) {
			throw new NullPointerException("FileUserManagerImpl.getUsers("
				+ clazz + ") - clazz is null");
		}
		populateUsersTable();
		FileUserIterator userIter = new FileUserIterator() {
			@Override
			public void populate() throws UserException, NumberFormatException {
				// Classes are compared by identity, so a subclass or sub-interface of these
				// capabilities falls through to the branch that returns all users.
				if (clazz == AgentCapability.class) {
					String curUserId = null;
					for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
						curUserId = (String)i.next();
						if (FileUserStubImpl.isAgent(curUserId)) {
							// add the user to the iterator
							log.debug("FileUserManagerImpl.getUsers(" +
								clazz + ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				} else if (clazz == SupervisorCapability.class) {
					String curUserId = null;
					for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
						curUserId = (String)i.next();
						if (FileUserStubImpl.isSupervisor(curUserId)) {
							// add the user to the iterator
							log.debug("FileUserManagerImpl.getUsers(" + clazz
								+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				} else if (clazz == AdministratorCapability.class) {
					String curUserId = null;
					for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
						curUserId = (String)i.next();
						if (FileUserStubImpl.isAdministrator(curUserId)) {
							// add the user to the iterator
							log.debug("FileUserManagerImpl.getUsers(" + clazz + ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				} else if (clazz == HistoricalCapability.class) {
					String curUserId = null;
					for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
						curUserId = (String)i.next();
						if (FileUserStubImpl.isHistorical(curUserId)) {
							// add the user to the iterator
							log.debug("FileUserManagerImpl.getUsers(" + clazz + ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				} else {	// for unrecognized Capability classes, return all Users
					String curUserId = null;
					for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
						curUserId = (String)i.next();
						log.debug("FileUserManagerImpl.getUsers(" + clazz
							+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							// add the user to the iterator
							usersInIterator.add(userStubImpl.getUser());
					}
				}
			}
		};
		try {
			userIter.populate();
			return userIter;
		} catch (Exception e) {
			throw new UserException("FileUserManagerImpl.getUsers(" + clazz
				+ ") - " + e.toString());
		}
	}
	
	/**
	 *	This method returns an Iterator over all Users who have the Capability
	 *	mapped to the input type String.
	 */
	public UserIterator getUsersByType(String type) throws UserException {
		log.debug("FileUserManagerImpl.getUsersByType(" + type + ") called");
		// An unknown type string is rejected here. The type-to-class table holds 15 entries.
		Class clazz = (Class)capabilityTypeToClassTable.get(type);
		if (clazz == null) {
			throw new UserException("FileUserManagerImpl.getUsersByType("
				+ type + ") - no such capability");
		}
		return getUsers(clazz);
	}
	
	/**
	 *	This method returns an Iterator over zero or more Users that have an extension that matches the input String.
	 *<p>
	 *	Utilizes getValFromDatastore() to retrieve the extension data from the datastore.
	 */
	public UserIterator getUsersByExtension(final String extension) throws UserException {
		log.debug("FileUserManagerImpl.getUsersByExtension(" + extension
			+ ") called");
		populateUsersTable();
		FileUserIterator userIter = new FileUserIterator() {
			@Override
			public void populate() throws UserException, NumberFormatException {
				String curUserId = null;
				for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
					curUserId = (String)i.next();
					// Extensions are read from the unmutable file. A user without one is skipped
					// rather than matched against null.
					String extnFromDatastore = getValFromDatastore(curUserId, "extension", true);
					if (null != extnFromDatastore) {
						// The comparison is an exact, case-sensitive String.equals. A null
						// extension argument never matches.
						if (extnFromDatastore.equals(extension)) {
							// add the user to the iterator
							log.debug("FileUserManagerImpl.getUsersByExtension(" + extension
								+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				}
			}
		};
		try {
			userIter.populate();
			return userIter;
		} catch (Exception e) {
			throw new UserException("FileUserManagerImpl.getUsersByExtension("
				+ extension + ") - " + e.toString());
		}
	}

	/**
	 *	This method returns an Iterator over all Users whose agent (ICD) extension matches the input String.
	 *<p>
	 *	Utilizes getValFromDatastore() to retrieve the extension data from the datastore.
	 */
	public UserIterator getAgentsByExtension(final String extension)
			throws UserException {
		log.debug("FileUserManagerImpl.getAgentsByExtension(" + extension + ") called");
		populateUsersTable();
		FileUserIterator userIter = new FileUserIterator() {
			@Override
			public void populate() throws UserException, NumberFormatException {
				String curUserId = null;
				for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
					curUserId = (String)i.next();
					// Agent extensions are stored under the "icdextension" field, separate from
					// the plain "extension".
					String icdExtn = getValFromDatastore(curUserId, "icdextension", true);
					if (null != icdExtn) {
						if (icdExtn.equals(extension)) {
							// add the user to the iterator
							log.debug("FileUserManagerImpl.getAgentsByExtension(" + extension + ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				}
			}
		};
		try {
			userIter.populate();
			return userIter;
		} catch (Exception e) {
			throw new UserException("FileUserManagerImpl.getAgentsByExtension("
				+ extension + ") - " + e.toString());
		}
	}
	
	/**
	 *	Returns the user with the specified identifier; throws UserNotFoundException if the user does not exist.
	 */
	public User getUserById(String id) throws UserNotFoundException {
		log.debug("FileUserManagerImpl.getUserById(" + id + ") called");
		// A null id would otherwise reach HashMap.get and simply miss. Failing fast makes the bad
		// argument explicit.
		if (id == null) {
			throw new NullPointerException("FileUserManagerImpl.getUserById("
				+ id + " - id is null");
		}
		populateUsersTable();
		// Look up the user in the cached users Map
		if (users.get(id) == null) {
			throw new UserNotFoundException("FileUserManagerImpl.getUserById("
				+ id + " - user not found");
		} else {
			return ((FileUserStubImpl)users.get(id)).getUser();
		}
	}
	
	public User	getUserById(java.lang.String id, boolean ignoreCase)
				throws UserNotFoundException {
		throw new UnsupportedOperationException("Invalid use of API");
	}
	
	/**
	 *	Returns the single user whose extension matches the input String.
	 *<p>
	 *	Utilizes getValFromDatastore() to retrieve the extension data from the datastore.
	 */
	public User getUserByExtension(String extension)
										throws UserNotFoundException,
										UserNotUniqueException {
		log.debug("FileUserManagerImpl.getUserByExtension(" + extension + ") called");
		populateUsersTable();
		User result = null;
		String curUserId = null;
		for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
			curUserId = (String)i.next();
			String extnFromDatastore = getValFromDatastore(curUserId, "extension", true);
			if (null != extnFromDatastore) {
				if (extnFromDatastore.equals(extension)) {
					log.debug("FileUserManagerImpl.getUserByExtension(" + extension
						+ ") - user " + curUserId + " matches");
					// The scan keeps going after the first match so that a second match can be
					// reported as not unique. The whole cache is always walked.
					if (result != null) {
						throw new UserNotUniqueException("FileUserManagerImpl.getUserByExtension("
							+ extension + ") - multiple users match");
					}
					FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
					result = userStubImpl.getUser();
				}
			}
		}
		if (result == null) {
			throw new UserNotFoundException("FileUserManagerImpl.getUserByExtension("
				+ extension + ") - no user with this extension");
		} else {
			return result;
		}
	}
	
	/**
	 * 	This method returns an Iterator over all Users whose identifier matches the input String pattern. 
	 * 	Throws an IllegalArgumentException if there is any question mark (?) inside the user name parameter, or
	 * 	if a star character appears inside the user name parameter.
	 *<p>
	 *	The caller is expected to provide a pattern to search on that can use...
	 * 	asterisk: matches zero or more characters
	 * 	question mark: matches one character -- not allowed here
	 * <p>
	 * 	Acceptable patterns are...
	 * 		"*someName" -- match on the end of the string
	 * 		"someName*" -- match on the start of the string
	 * 		"*someName*" -- check for presence
	 * 		"someName" -- exact match
	 */
	public UserIterator getUsersByPattern(final String pattern)
			throws UserException {
		log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
			+ ") called");
		if (pattern.indexOf('?') != -1) {
			throw new IllegalArgumentException("FileUserManagerImpl.getUsersByPattern("
				+ pattern + ") - Illegal pattern, contains '?'");
		}
		// Patterns of length 0 or 1 skip this check; for length 2 and up, only the inner
		// characters are scanned. For example, "*ab*" checks "ab" and passes, while "a*b" checks
		// "*" and is rejected.
		if (pattern.length() > 1) { // a "*" is ok, but it must be the first or last character in the pattern
			if (pattern.substring(1, pattern.length() - 1).indexOf('*') != -1) {
				throw new IllegalArgumentException("FileUserManagerImpl.getUsersByPattern("
					+ pattern + ") - Illegal pattern, '*' not first or last character");
			}
		}
		populateUsersTable();
		FileUserIterator userIter = new FileUserIterator() {
			@Override
			public void populate() throws UserException,
					NumberFormatException {
				// An empty pattern passes both checks above but matches no user, so the iterator
				// comes back empty instead of every user being an exact-match candidate.
				if (pattern.length() == 0) {
					log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
						+ ") - no users being added");
					return;
				}
				String curUserId = null;
				for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
					curUserId = (String)i.next();
					// if the pattern is a single character, it is either "*" (all users) or an exact match
					if (pattern.length() == 1) {
						if ("*".equals(pattern) || curUserId.equals(pattern)) {
						log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
							+ ") - adding " + curUserId + " to UserIterator");
						FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
						// add the user to the iterator
						usersInIterator.add(userStubImpl.getUser());
					}
				// if the pattern is "**", then the user wants all users
					} else if ("**".equals(pattern)) {
						log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
							+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							// add the user to the iterator
							usersInIterator.add(userStubImpl.getUser());
						// if the pattern starts and ends with a '*' then we want a search for the presence in the username
					} else if (pattern.startsWith("*")
						&& pattern.endsWith("*")) {
						// The inner text is the pattern without its first and last character. For
						// example, "*ohn*" searches for "ohn" anywhere in the id.
						if (curUserId.indexOf(pattern.substring(1, pattern.length() - 1)) != -1) {
							log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
								+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							// add the user to the iterator
							usersInIterator.add(userStubImpl.getUser());
						}
						// if the pattern starts with a '*' then we want a search on the end of the username
					} else if (pattern.startsWith("*")) {
						// "*son" becomes "son", so "jackson" matches and "sonia" does not.
						if (curUserId.endsWith(pattern.substring(1))) {
							log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
								+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							// add the user to the iterator
							usersInIterator.add(userStubImpl.getUser());
						}
						// if the pattern ends with a '*' then we want a search on the beginning of the username
					} else if (pattern.endsWith("*")) {
						// "jo*" becomes "jo", so "john" matches and "ajo" does not.
						if (curUserId.startsWith(pattern.substring(0, pattern.length() - 1))) {
							log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
								+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							// add the user to the iterator
							usersInIterator.add(userStubImpl.getUser());
						}
						// otherwise, a match is only valid if the username is an exact match
					} else {
						if (curUserId.equals(pattern)) {
							log.debug("FileUserManagerImpl.getUsersByPattern(" + pattern
								+ ") - adding " + curUserId + " to UserIterator");
							FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
							// add the user to the iterator
							usersInIterator.add(userStubImpl.getUser());
						}
					}
				}
			}
		};
		try {
			userIter.populate();
			return userIter;
		} catch (Exception e) {
			throw new UserException("FileUserManagerImpl.getUsersByPattern("
				+ pattern + ") - " + e.toString());
		}
	}
	
	/**
	 * Returns the single user whose ICD extension matches
	 * the input String.
	 */
	public User getAgentByExtension(String extension)
												throws UserNotFoundException,
												UserNotUniqueException {
		log.debug("FileUserManagerImpl.getAgentByExtension(" + extension
			+ ") called");
		populateUsersTable();
		User result = null;
		String curUserId = null;
		for (Iterator i = users.keySet().iterator(); i.hasNext(); ) {
			curUserId = (String)i.next();
			String icdExtn = getValFromDatastore(curUserId, "icdextension", true);
			if (null != icdExtn) {
				if (icdExtn.equals(extension)) {
					log.debug("FileUserManagerImpl.getAgentByExtension(" + extension
						+ ") - user " + curUserId + " matches");
					// A second user with the same ICD extension makes the lookup ambiguous, so it
					// throws instead of returning the first one found.
					if (result != null) {
						throw new UserNotUniqueException("FileUserManagerImpl.getAgentByExtension("
							+ extension + ") - multiple users match");
					}
					FileUserStubImpl userStubImpl = (FileUserStubImpl)users.get(curUserId);
					result = userStubImpl.getUser();
				}
			}
		}
		if (result == null) {
			throw new UserNotFoundException("FileUserManagerImpl.getAgentByExtension("
				+ extension + ") - no user with this extension");
		} else {
			return result;
		}
	}
	
	/**
	 * Returns a Recognizable that resolves a FileDialableNameGrammar when a
	 * DialableNameGrammar is requested, and otherwise delegates to a
	 * SystemGrammar("User"). The Recognizable is created once and cached.
	 */
	@Override
	public synchronized Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
		log.debug("FileUserManagerImpl.getNameGrammar() called");
		// The method is synchronized, so only one Recognizable is ever built and it is shared
		// between callers.
		if (nameGrammar == null) {
			nameGrammar = new Recognizable() {
				private final SystemGrammar sg = new SystemGrammar("User");

				@Override
				public Grammar resolve (Class clazz, GrammarContext context) throws GrammarException {
					// Only an exact DialableNameGrammar class gets the file-backed grammar. It is
					// built for each call using the context's locale.
					if (clazz == DialableNameGrammar.class) {
						return new FileDialableNameGrammar(context.getLocale());
					}
					else {
						return sg.resolve(clazz, context);
					}
				}
			};
		}
		return nameGrammar;
	}
	
	/**
	 * This method gets the "name" Grammar associated with this Manager for
	 * the Capability mapped to the specified type.
	 * 
	 * @param type the "type" of the CAPABILITY in question. 
	 * @throws NameGrammarNotSupportedException if no Capability is mapped
	 * to the specified type.
	 */
	public Recognizable getNameGrammar(String type)
									throws NameGrammarNotSupportedException {
		log.debug("FileUserManagerImpl.getNameGrammar(" + type + ") called");
		// The type is mapped to a class and then handed to the Class overload.
		Class clazz = (Class)capabilityTypeToClassTable.get(type);
		if (clazz == null) {
			throw new NameGrammarNotSupportedException("FileUserManagerImpl.getNameGrammar("
				+ type + ") - no such capability exists");
		}
		return getNameGrammar(clazz);
	}
	
	/**
	 * This method creates a new System Capability, currently that is
	 * AuthenticationCapability, SupervisorCapability,
	 * AdministratorCapability or HistoricalCapability.
	 *<p>
	 *	Please Note: any other Capability Class causes an
	 * 	UnknownSystemCapabilityException.
	 */
	public Capability createSystemCapability(Class clazz)
			throws UserException {
		log.debug("FileUserManagerImpl.createSystemCapability(" + clazz
			+ ") called");
		// Only these four classes are supported, and they are matched by identity. Any other
		// class, including the remaining mapped types such as "CCM Name Capability", throws
		// UnknownSystemCapabilityException.
		if (clazz == SupervisorCapability.class)
			return new FileSupervisorCapabilityImpl();
		if (clazz == AdministratorCapability.class)
			return new FileAdministratorCapabilityImpl();
		if (clazz == AuthenticationCapability.class)
			return new FileAuthenticationCapabilityImpl();
		if (clazz == HistoricalCapability.class)
			return new FileHistoricalCapabilityImpl();
		// otherwise...
		throw new UnknownSystemCapabilityException("FileUserManagerImpl.createSystemCapability("
			+ clazz + ") - unsupported capability");
	}
	
	/**
	 * This method creates a new user with the specified id and
	 * AuthenticationCapability and writes it to the datastore.
	 * Throws UserAlreadyExistException if the user already exists.
	 */
	public User createUser(String id, AuthenticationCapability ac) throws UserException {
		log.debug("FileUserManagerImpl.createUser(" + id + ") called");
		// Existence is checked against the in-memory cache only, and the cache is not repopulated
		// first. A user present in the file but not yet cached is not detected here.
		if (users.get(id) == null) {	// create the user only if the user doesn't already exist!
			log.debug("FileUserManagerImpl.createUser(" + id + ") - adding user to users table");
			// add the user to the users Map in order to have a cached instance of the User object
			FileUserStubImpl userStub = new FileUserStubImpl();
			User user = getBridge().newInstance(id, "File User Stub", userStub);
			userStub.setUser(user);
			// The capability is bound to the user before it is written, which writeToDatastore may
			// depend on. The cast means only FileAuthenticationCapabilityImpl instances are
			// accepted; any other class throws ClassCastException.
			getBridge().setUser(ac, user);
			((FileAuthenticationCapabilityImpl)ac).writeToDatastore();
			// add information to unmutable properties file
			unmutableProperties.put(id, id);
			// The user goes into the cache only after the datastore writes succeed. If an earlier
			// step throws, the cache is left unchanged.
			users.put(id, userStub);
			return user;
		} else {	// user already exists -- you must first delete the user
			log.debug("FileUserManagerImpl.createUser(" + id + ") - user exists");
			throw new UserAlreadyExistException(id);
		}
	}
	
	/**
	 * Deletes the user and all of its data from the datastore. <br>
	 * The user must exist!
	 */
	public void deleteUser(String id) throws UserException {
		log.debug("FileUserManagerImpl.deleteUser(" + id + ") called");
		if (users.get(id) == null) {	// delete the user iff it exists, otherwise throw NotFoundException
			throw new UserNotFoundException(id);
		} else {	// delete the user
			log.debug("FileUserManagerImpl.deleteUser(" + id + ") - removing user from users table");
			// The cache entry goes first. Every key whose id prefix equals the id is then removed
			// from both files, so "jdoe" and "jdoe.extension" go, but "jdoe2.extension" stays.
			users.remove(id);
			// Keys are removed through the key-set iterator while holding the properties object's
			// lock. This avoids editing the map in the middle of a scan by other code that locks
			// on the same object.
			synchronized (unmutableProperties) {
				for (Iterator i = unmutableProperties.keySet().iterator();
				i.hasNext(); ) {
					String key = (String)i.next();
					String userId = getUserId(key);
					if (userId.equals(id)) {
						i.remove();
					}
				}
			}
			synchronized (mutableProperties) {
				for (Iterator i = mutableProperties.keySet().iterator(); i.hasNext(); ) {
					String key = (String)i.next();
					String userId = getUserId(key);
					if (userId.equals(id)) {
						i.remove();
					}
				}
			}
		}
	}
	
	/**
	 * This method creates a new System Capability for the Capability
	 * mapped to the specified type.
	 * @param type the "type" of the CAPABILITY in question. 
	 *<p>
	 *	Please Note: an unknown type causes an
	 * 	UnknownSystemCapabilityException.
	 */
	public Capability createSystemCapability (String type)
			throws UserException {
		log.debug("FileUserManagerImpl.createSystemCapability(" + type
			+ ") called");
		// Every mapped type resolves here, but only the four system capabilities succeed in the
		// Class overload.
		Class clazz = (Class)capabilityTypeToClassTable.get(type);
		if (clazz == null) {
			throw new UnknownSystemCapabilityException("FileUserManagerImpl.createSystemCapability("
				+ type + ") - unknown capability");
		}
		return createSystemCapability(clazz);
	}

	/**
	 * This method populates the users cache.
	 */
	private void populateUsersTable() {
		log.debug("FileUserManagerImpl.populateUsersTable() called");
		// Only keys in the unmutable properties define users. A user with only mutable keys is
		// never added to the cache. Keys such as "jdoe" and "jdoe.extension" both map to "jdoe",
		// and addUser ignores the repeat.
		for (Enumeration e = unmutableProperties.keys(); e.hasMoreElements(); ) {
			String key = (String)e.nextElement();
			String userId = getUserId(key);
			log.debug("FileUserManagerImpl.populateUsersTable() - adding user " + userId);
			addUser(userId);
		}
	}
	
	/**
	 * This method examines the key of the data
	 * store and returns the userId that is contained
	 * in the key.
	 */
	protected String getUserId(String key) {
		log.debug("FileUserManagerImpl.getUserId(" + key + ") called");
		// the userId is everything up to the period in the key
		if (key.indexOf('.') == -1) {
			return key;
		}
		// Only the first period splits the key, so an id that itself contains a period would be
		// cut short. "a.b.extension" gives "a".
		return key.substring(0, key.indexOf('.'));
	}

	/**
	 * This method adds a stub for the user to the users table
	 * if the user is not already there.
	 */
	private void addUser(String userId) {
		log.debug("FileUserManagerImpl.addUser(" + userId + ") called");
		// Existing stubs are kept, so repeated populate calls hand out the same cached User
		// objects. Entries are only added here, never removed.
		if (users.get(userId) == null) {
			// add the user to the users table
			log.debug("FileUserManagerImpl.addUser(" + userId + ") - adding user to users table");
			UserStub userStub = new FileUserStubImpl();
			((FileUserStubImpl)userStub).setUser(getBridge().newInstance(userId, "File User Stub", userStub));
			users.put(userId, userStub);
		} else {
			log.debug("FileUserManagerImpl.addUser(" + userId + ") - user exists");
		}
	}
	
	/**
	 *	Defines a new UserStub for the specified User.
	 * 
	 * @param user the User to make a stub for
	 * @param authenticated true if the new UserStub instance is authenticated,
	 * false otherwise.
	 * @return the User Stub for the User.
	 * @throws UserNotFoundException if the user doesn't exist.
	 */
	public UserStub defineStub(User user, boolean authenticated) throws UserException {
		log.debug("FileUserManagerImpl.defineStub(" + user.getId()
			+ ") called");
		// A stub is made only for users already in the cache. The cache is not repopulated here,
		// so a user added to the file since the last lookup is reported as not found.
		if (users.get(user.getId()) != null) {	// only create a new UserStub for a known user
			FileUserStubImpl userStubImpl = new FileUserStubImpl(authenticated);
			userStubImpl.setUser(user);
			return userStubImpl;
		} else {
			throw new UserNotFoundException("FileUserManagerImpl.defineStub("
				+ user.getId() + ") - user doesn't exist");
		}
	}
	
	/**
	 * Gets the value from the data store for the specified
	 * field of the user
	 * @param userId The userId of the user from whom the value is desired.
	 * @param field The field of user for whom the value is desired.
	 * @param unmutable true to read from the unmutable properties, false for the mutable ones.
	 * @return The value mapped to the user and field. Returns null if nothing
	 * is mapped.
	 */
	protected static String getValFromDatastore(String userId, String field, boolean unmutable) {
		((FileUserManagerImpl)userManagerImpl).log.debug("FileUserManagerImpl.getValFromDatastore(" + userId
			+ ", " + field + ", " + unmutable + ") called");
		// Fields are stored under "userId.field". For example, user "jdoe" and field "extension"
		// look up "jdoe.extension".
		String searchKey = userId + '.' + field;
		if (unmutable) {
			// This returns null when the key is absent. Callers such as the extension lookups skip
			// those users.
			return unmutableProperties.getProperty(searchKey);
		}
		return mutableProperties.getProperty(searchKey);
	}

  public User getUserById(java.lang.String id, boolean ignoreCase, boolean checkLocallyFirst)
            throws UserException {
    throw new UnsupportedOperationException("Invalid use of API");
  }

}
