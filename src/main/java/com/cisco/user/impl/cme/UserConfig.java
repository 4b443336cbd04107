package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigCustomizer;
import com.cisco.config.ConfigCustomizerPanel;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.config.Customizable;
import com.cisco.config.MutableConfigQuery;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.IntegerExpressionVetoer;
import com.cisco.expression.StringLengthExpressionVetoer;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameCapability;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;

/**
 * <P><B>DO NOT USE.</B> Class representing a single CM Enterprise user
 * configuration.  This configuration contains all information related to
 * a single user.</p>
 *
 * <p><B>WARNING: SUBJECT TO CHANGE<B></p>
 *
 * @see CMEUserManagerImpl
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
public final class UserConfig extends Config
	implements Customizable, LogLevels,
	com.cisco.config.impl.Mnemonics,com.cisco.manager.impl.Constants
{

	/**
	 * <i>Serialization Identifier</i>.
	 */
	static final long serialVersionUID = -4717410374757449444L;

	/**
	 * The version of the current serialization format.
	 */
	private static final int CURRENT_SERIAL_VERSION = 2;

	/**
	 * The version of the current export format.
	 */
	private static final int CURRENT_EXPORT_VERSION = 2;

	/**
	 * The agent capability bitmask.
	 */
	public static final int AGENT_CAP = 1;

	/**
	 * The administrator capability bitmask.
	 */
	public static final int ADMIN_CAP = 2;

	/**
	 * The supervisor capability bitmask.
	 */
	public static final int SUP_CAP = 4;

	/**
	 * The historical reporting capability bitmask.
	 */
	public static final int HR_CAP = 8;

	/**
	 * The user identification column name.  This column
	 * is also the primary key of the schema.
	 */
	public static final String USER_ID_COL = "resourceLoginID";

	/**
	 * The user capabilities column name.  This column is
	 * a bitmask of capabilities.
	 */
	public static final String USER_CAPS_COL = "capabilities";

	/**
	 * The lastname column name.  This column is a string.
	 */
	public static final String LAST_NAME_COL = "resourceLastName";

	/**
	 * The firstname column name.  This column is a string.
	 */
	public static final String FIRST_NAME_COL = "resourceFirstName";

	/**
	 * The agent extension column name.  This column is a string.
	 */
	public static final String AGENT_EXT_COL = "extension";

	/**
	 * The primary extension column name.  This column is a
	 * string.
	 */
	public static final String PRIM_EXT_COL = "primaryExtension";

	/**
	 * The keypad mapping column name.  This column is a string.
	 */
	public static final String KEYPAD_MAPPING_COL = "keyPadMapping";

	/**
	 * The user identification columnd index.
	 */
	private static final int USER_ID_INDEX = 0;

	/**
	 * The user capabilities columnd index.
	 */
	private static final int USER_CAPS_INDEX = 1;

	/**
	 * The lastname columnd index.
	 */
	private static final int LAST_NAME_INDEX = 2;

	/**
	 * The firstname columnd index.
	 */
	private static final int FIRST_NAME_INDEX = 3;

	/**
	 * The agent extension columnd index.
	 */
	private static final int AGENT_EXT_INDEX = 4;

	/**
	 * The primary extension columnd index.
	 */
	private static final int PRIM_EXT_INDEX = 5;

	/**
	 * The keypad mapping column index.
	 */
	private static final int KEYPAD_MAPPING_INDEX = 6;

	/**
	 * The schema for this persistent meta-configuration.
	 */
	public static final ConfigSchema SCHEMA = new ConfigSchema(
		UserConfig.class,1,new ConfigSchema.Column[] {
			new ConfigSchema.Column(
				UserConfig.USER_ID_COL,
				String.class
				),
			new ConfigSchema.Column(
				UserConfig.USER_CAPS_COL,
				Integer.class
				),
			new ConfigSchema.Column(
				UserConfig.LAST_NAME_COL,
				String.class
				),
			new ConfigSchema.Column(
				UserConfig.FIRST_NAME_COL,
				String.class
				),
			new ConfigSchema.Column(
				UserConfig.AGENT_EXT_COL,
				String.class
				),
			new ConfigSchema.Column(
				UserConfig.PRIM_EXT_COL,
				String.class
				),
			new ConfigSchema.Column(
				UserConfig.KEYPAD_MAPPING_COL,
				String.class
				)
		},
		new int[] { 0 },
		1);

	/**
	 * <P>A query for all configurations.</p>
	 */
	public static final ConfigQuery QUERY;

	/**
	 * Standard logging facility.
	 */
	private static Log log = null;


	static {
		// The spoken name schema is registered together with this one, so both are known before
		// any query. QUERY must be built after SCHEMA has been registered.
		Config.register(SCHEMA);
		Config.register(SpokenNameConfig.SCHEMA);
		QUERY = new ConfigQuery(SCHEMA);
		log = Log.getLog("CFG_MGR");
    }


	/**
	 * <P>Reserved method to prevent default constructor from being used.</p>
	 */
	protected UserConfig() {

	    super();
	    // Always throws, so a UserConfig can only be created with an id. Deserialization does not
	    // run this constructor.
	    throw new IllegalStateException("invalid constructor");
	}


	/**
	 * Normal construction of user configuration objects.
	 */
	public UserConfig(String id) {

	    super(SCHEMA);
	    // Null and empty ids are rejected here, but setId and the import paths assign the id
	    // without these checks.
	    if (id == null) {
			throw new NullPointerException("invalid null user identifier");
	    }

	    if (id.length() == 0) {
			throw new IllegalArgumentException("invalid empty user identifier");
	    }

	    this.id = id;
	}


	/**
	 * <P>Returns a static meta-configuration object.</P>
	 *
	 * <P><B>You must be sure you understand
	 * what you are trying to get.  If the proper configuration is not
	 * returned, then you may experience unpredictable behavior.</B></P>
	 *
	 * @return The appropriate static meta-configuration.
	 * @throws ConfigException Most likely due to a failure to lookup
	 *	   a category.
	 * @see Config#get
	 */
	public static UserConfig getUserConfig()
		throws ConfigException, IOException, ClassNotFoundException {

	    return (UserConfig)Config.get(UserConfig.class);
	}


	/**
	 * <P>Registers a listener for user configurations.  If the schema
	 * is not found, the schema is registered instead.</p>
	 *
	 * @param l The ConfigListener to set
	 *
	 * @throws ConfigException
	 *
	 */
	public static void addConfigListener(ConfigListener l)
		throws ConfigException {

        try {
            // When the schema is missing it is registered instead, and the listener is not added.
            // The caller has to register the listener again.
            Config.addConfigListener(UserConfig.class,l);
        } catch (ConfigSchemaNotFoundException e) {
            Config.register(SCHEMA);
        }
	}


	/**
	 * <P>Registers a listener for the user configuration with the given
	 * user identifier.  If the schema is not found, the schema is
	 * registered instead.</p>
	 *
	 * @param id The userid of user
	 * @param l The ConfigListener to set
	 *
	 * @throws ConfigException
	 *
	 */
    public static void addConfigListener(String id, ConfigListener l)
		throws ConfigException {

        try {
            // Same rule as the all-user overload: if the schema is missing, the listener is
            // dropped.
            Config.addConfigListener(UserConfig.class,id,l);
        } catch (ConfigSchemaNotFoundException e) {
            Config.register(SCHEMA);
        }
    }


	/**
	 * <P>Returns the user configuration object in the backing store with
	 * the user identifier specified.</P>
	 *
	 * @param id User identifier of user to return.
	 * @return The appropriate <code>UserConfig</code>.
	 * @throws ConfigException
	 * @see Config#get
	 */
	public static UserConfig getUserConfigById(String id)
		throws ConfigException,IOException, ClassNotFoundException {

	    return (UserConfig)Config.get(UserConfig.class,id);
	}


	/**
	 * <P>Returns the user configuration objects in the backing store with
	 * the specified userid matching the specified pattern.
	 * </P>
	 *
	 * @param pattern Pattern to search for.
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException Most likely due to a failure to lookup
	 *	   all objects from an associated category.
	 * @see Config#getAll
	 */
	public static Config[] getAllUserConfigByIdPattern(String pattern)
		throws ConfigException,IOException, ClassNotFoundException {

	    return Config.getAll(UserConfig.class,pattern);
	}


	/**
	 * <P>Returns all user configuration objects in the backing store.</p>
	 *
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllUserConfig()
		throws ConfigException,IOException, ClassNotFoundException {

	    return Config.getAll(UserConfig.class);
	}


	/**
	 * <P>Returns all user configuration objects in the backing store
	 * with the specified primary extension
	 * </p>
	 *
	 * @param extension extension to match.
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllUserConfigByPrimaryExtension(
		final String extension) throws ConfigException, IOException,
			ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
				// Matches the primary extension column against the given value.
				setValue(PRIM_EXT_COL,extension);
		    }
		});
	}


	/**
	 * <P>Returns all user configuration objects in the backing store
	 * with the specified agent extension.
	 * </P>
	 *
	 * @param extension extension to match.
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllUserConfigByAgentExtension(
		final String extension) throws ConfigException, IOException,
			ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
			setValue(AGENT_EXT_COL,extension);
		    }
		});
	}


	/**
	 * <P>Returns all user configuration objects in the backing store
	 * with agent capabilities.
	 * </P>
	 *
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllAgentUserConfig()	throws ConfigException,
		IOException, ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
			// Capability queries match one bit of the bitmask column using match mode 2 of the
			// query. For example, a stored 3 matches both the agent query and the admin query.
			setValue(USER_CAPS_COL,new Integer(AGENT_CAP),2);
		    }
		});
	}


	/**
	 * <P>Returns all user configuration objects in the backing store with
	 * administrator capabilities.
	 * </P>
	 *
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllAdministratorUserConfig()
		throws ConfigException,	IOException, ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
			setValue(USER_CAPS_COL,new Integer(ADMIN_CAP),2);
		    }
		});
	}


	/**
	 * <P>Returns all user configuration objects in the backing store with
	 * supervisor capabilities.
	 * </P>
	 *
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllSupervisorUserConfig()
		throws ConfigException,	IOException, ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
			setValue(USER_CAPS_COL,new Integer(SUP_CAP),2);
		    }
		});
	}


	/**
	 * <P>Returns all user configuration objects in the backing store with
	 * historical reporting capabilities.
	 * </P>
	 *
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllHistoricalReportingUserConfig()
		throws ConfigException, IOException, ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
			setValue(USER_CAPS_COL,new Integer(HR_CAP),2);
		    }
		});
	}


	/**
	 * <P>Returns all user configuration objects in the backing store
	 * whose keypad mapping matches the specified pattern.
	 * </P>
	 *
	 * @param pattern Pattern to search for.
	 * @return The appropriate <code>UserConfig</code>'s.
	 * @throws ConfigException
	 * @see Config#getAll
	 */
	public static Config[] getAllUserConfigByKeypadMapping(
		final String pattern) throws ConfigException, IOException,
			ClassNotFoundException {

	    return Config.getAll(new MutableConfigQuery(QUERY) {
		    {
			// The keypad mapping is matched against the pattern using match mode 4.
			setValue(KEYPAD_MAPPING_COL,pattern,4);
		    }
		});
	}


	/*------------------------------------------------------------*/
	/* BEGIN ACCESSORS AND MUTATORS                               */
	/*------------------------------------------------------------*/


	/**
	 * User Id (unique)
	 */
	private String id = "";

	/**
	 * Gets the user account identifier.
	 *
	 * @return The user account identifier.
	 */
	public String getId() {

	    return id;
	}


	/**
	 * Sets the user account identifier.
	 *
	 * @param id The user account identifier.
	 */
	public void setId(String id) {

	    this.id = id;
	}


	/**
	 * User Password
	 */
	private byte[] pwd = new byte[75];


	/**
	 * Sets the password.
	 *
	 * @param pwd The password.
	 */
	public void setPassword(byte[] pwd) {

	    this.pwd = pwd;
	}


	/**
	 * Gets the password.
	 *
	 * @return The password.
	 */
	protected byte[] getPassword() {

	    return pwd;
	}


	/**
	 * Authenticates the given password.
	 *
	 * @param spwd The password to authenticate.
	 * @return <code>true</code> if the password is correct.
	 */
	public boolean authenticatePassword(final byte[] spwd) {

	    // MessageDigest.isEqual compares the arrays without stopping at the first differing byte.
	    // The stored bytes default to 75 zeros until a password is set.
	    return MessageDigest.isEqual(pwd,spwd);
	}


	/**
	 * User PIN
	 */
	private byte[] pin = new byte[75];


	/**
	 * Sets the PIN.
	 *
	 * @param pin The PIN.
	 */
	public void setPIN(byte[] pin) {

	    this.pin = pin;
	}


	/**
	 * Gets the PIN.
	 *
	 * @return The PIN.
	 */
	protected byte[] getPIN() {

	    return pin;
	}


	/**
	 * Authenticates the given PIN.
	 *
	 * @param spin The PIN to authenticate.
	 * @return <code>true</code> if the PIN is correct.
	 */
	public boolean authenticatePIN(final byte[] spin) {

	    // Same comparison as for the password, applied to the stored PIN bytes.
	    return MessageDigest.isEqual(pin,spin);
	}


	/**
	 * User First Name
	 */
	private String firstName = "";


	/**
	 * Gets the users first name.
	 *
	 * @return The users first name.
	 */
	public String getFirstName() {

	    return firstName;
	}


	/**
	 * Sets the first name of the user
	 *
	 * @param firstName The users first name.
	 */
	public void setFirstName(String firstName) {

	    this.firstName = firstName;
	}


	/**
	 * User Last Name
	 */
	private String lastName = "";


	/**
	 * Gets the users last name.
	 *
	 * @return The users last name.
	 */
	public String getLastName() {

	    return lastName;
	}


	/**
	 * Sets the last name of the user
	 *
	 * @param lastName The users last name.
	 */
	public void setLastName(String lastName) {

	    this.lastName = lastName;
	}


	/**
	 * User Middle Name
	 */
	private String middleName = "";


	/**
	 * Gets the users middle name.
	 *
	 * @return The users middle name.
	 */
	public String getMiddleName() {

	    return middleName;
	}


	/**
	 * Sets the middle name of the user
	 *
	 * @param middleName The users middle name.
	 */
	public void setMiddleName(String middleName) {

	    this.middleName = middleName;
	}


	/**
	 * User Nick Name
	 */
	private String nickName = "";


	/**
	 * Gets the users nickname.
	 *
	 * @return The users nickname.
	 */
	public String getNickname() {

	    return nickName;
	}


	/**
	 * Sets the nick name of the user
	 *
	 * @param nickName The users nickname.
	 */
	public void setNickname(String nickName) {

	    this.nickName = nickName;
	}


	/**
	 * User eMail ID
	 */
	private String eMail = "";


	/**
	 * Gets the users email.
	 *
	 * @return The users email.
	 */
	public String getEmail() {

	    return eMail;
	}


	/**
	 * Sets the email of the user
	 *
	 * @param eMail The users email.
	 */
	public void setEmail(String eMail) {

	    this.eMail = eMail;
	}


	/**
	 * User Dialable Name
	 *
	 */
	private String keypadName = "";


	/**
	 * Gets the dialable name for the user
	 *
	 * @return The dialable names.
	 */
	public String getKeypadName() {

	    return keypadName;
	}

	/**
	 * Sets the dialable name of the user
	 *
	 * @param keypadName The users dialable name.
	 */
	public void setKeypadName(String keypadName) {

	    this.keypadName = keypadName;
	    // The mapping is derived from the name here. It is the form stored in the keypad mapping
	    // column and searched by getAllUserConfigByKeypadMapping, so any code that sets the name
	    // must go through this setter to keep the two in step.
	    this.keypadMapping = DialableNameCapability.toDigit(keypadName);
	}


	/**
	 * User Dialable Name Mapping
	 */
	private String keypadMapping = "";


	/**
	 * Gets the dialable name mapping for the user.
	 *
	 * @return The dialable name mapping.
	 */
	public String getKeypadMapping() {

	    return keypadMapping;
	}


	/**
	 * User Primary extension
	 */
	private String primaryExt = "";


	/**
	 * Gets the users primary extension.
	 *
	 * @return The users primary extension.
	 */
	public String getPrimaryExtension() {

	    return primaryExt;
	}


	/**
	 * Sets the primary extension of the user
	 *
	 * @param primaryExt The users primary extension.
	 */
	public void setPrimaryExtension(String primaryExt) {

	    this.primaryExt = primaryExt;
	}


	/**
	 * User Pager
	 */
	private String pager = "";


	/**
	 * Gets the users pager.
	 *
	 * @return The users pager.
	 */
	public String getPager() {

	    return pager;
	}


	/**
	 * Sets the pager of the user
	 *
	 * @param pager The users pager.
	 */
	public void setPager(String pager) {

	    this.pager = pager;
	}


	/**
	 * User Telephone
	 */
	private String telephone = "";


	/**
	 * Gets the users telephone.
	 *
	 * @return The users telephone.
	 */
	public String getTelephone() {

	    return telephone;
	}


	/**
	 * Sets the telephone of the user
	 *
	 * @param telephone The users telephone.
	 */
	public void setTelephone(String telephone) {

	    this.telephone = telephone;
	}


	/**
	 * User Fax
	 */
	private String fax = "";


	/**
	 * Gets the users fax.
	 *
	 * @return The users fax.
	 */
	public String getFax() {

	    return fax;
	}


	/**
	 * Sets the fax of the user
	 *
	 * @param fax The users fax.
	 */
	public void setFax(String fax) {

	    this.fax = fax;
	}


	/**
	 * User Home
	 */
	private String home = "";


	/**
	 * Gets the users home number.
	 *
	 * @return The users home number.
	 */
	public String getHome() {

	    return home;
	}


	/**
	 * Sets the home number of this user.
	 *
	 * @param home The users home number.
	 */
	public void setHome(String home) {

	    this.home = home;
	}


	/**
	 * User Mobile
	 */
	private String mobile = "";


	/**
	 * Gets the users mobile.
	 *
	 * @return The users mobile.
	 */
	public String getMobile() {

	    return mobile;
	}


	/**
	 * Sets the mobile of the user
	 *
	 * @param mobile The users mobile
	 */
	public void setMobile(String mobile) {

	    this.mobile = mobile;
	}


	/**
	 * Phonetic spelling of the user's first name
	 */
	private String[] fnAltPron = null;


	/**
	 * Gets the users phonetic spelling of the users first name.
	 *
	 * @return The users phonetic spelling of the firstname.
	 */
	public String[] getFnameAltPron() {

	    return fnAltPron;
	}


	/**
	 * Sets the phonetic spelling of the users first name.
	 *
	 * @param fnAltPron The phonetic spelling of the firstname.
	 */
	public void setFnameAltPron(String[] fnAltPron) {

	    this.fnAltPron = fnAltPron;
	}


	/**
	 * Phonetic spelling of the user's middle name
	 */
	private String[] mnAltPron = null;


	/**
	 * Gets the phonetic spelling of the users middle name.
	 *
	 * @return The users phonetic spelling of the users middle name.
	 */
	public String[] getMnameAltPron() {

	    return mnAltPron;
	}


	/**
	 * Sets the phonetic spelling of the users middle name.
	 *
	 * @param mnAltPron The phonetic spelling of the middle name.
	 */
	public void setMnameAltPron(String[] mnAltPron) {

	    this.mnAltPron = mnAltPron;
	}


	/**
	 * Phonetic spelling of the user's last name
	 */
	private String[] lnAltPron = null;


	/**
	 * Gets the users phonetic spelling of the users last name.
	 *
	 * @return The users phonetic spelling of the last name.
	 */
	public String[] getLnameAltPron() {

	    return lnAltPron;
	}


	/**
	 * Sets the phonetic spelling of the users last name.
	 *
	 * @param lnAltPron The phonetic spelling of the last name.
	 */
	public void setLnameAltPron(String[] lnAltPron) {

	    this.lnAltPron = lnAltPron;
	}


	/**
	 * Phonetic spelling of the user's nick name
	 */
	private String[] nnAltPron = null;


	/**
	 * Gets the phonetic spelling of the users nick name.
	 *
	 * @return The users phonetic spelling of the users nick name.
	 */
	public String[] getNnameAltPron() {

	    return nnAltPron;
	}


	/**
	 * Sets the phonetic spelling of the users nick name.
	 *
	 * @param nnAltPron The phonetic spelling of the users nick name.
	 */
	public void setNnameAltPron(String[] nnAltPron) {

	    this.nnAltPron = nnAltPron;
	}


	/**
	 * Associated PC
	 */
	private String assocPC = "";


	/**
	 * Gets the users associated PC.
	 *
	 * @return The users associated PC.
	 */
	public String getAssocidatedPC() {

	    return assocPC;
	}


	/**
	 * Sets the associated PC of the user
	 *
	 * @param assocPC The users associated PC
	 */
	public void setAssociatedpc(String assocPC) {

	    this.assocPC = assocPC;
	}


	/**
	 * Department
	 */
	private String department = "";


	/**
	 * Gets the users department.
	 *
	 * @return The users department.
	 */
	public String getDepartment() {

	    return department;
	}


	/**
	 * Sets the department of the user
	 *
	 * @param department The users department.
	 */
	public void setDepartment(String department) {

	    this.department = department;
	}


	/**
	 * Manager
	 */
	private String manager = "";


	/**
	 * Gets the users manager.
	 *
	 * @return The users manager.
	 */
	public String getManager() {

	    return manager;
	}


	/**
	 * Sets the manager of the user
	 *
	 * @param manager The users manager.
	 */
	public void setManager(String manager) {

	    this.manager = manager;
	}


	/**
	 * Title
	 */
	private String title = "";


	/**
	 * Gets the users title.
	 *
	 * @return The users title.
	 */
	public String getTitle() {

	    return title;
	}


	/**
	 * Sets the title of the user
	 *
	 * @param title The users title.
	 */
	public void setTitle(String title) {

	    this.title = title;
	}


	/**
	 * Building
	 */
	private String building = "";


	/**
	 * Gets the users building.
	 *
	 * @return The users building.
	 */
	public String getBuilding() {

	    return building;
	}


	/**
	 * Sets the building of the user
	 *
	 * @param building The users building.
	 */
	public void setBuilding(String building) {

	    this.building = building;
	}


	/**
	 * Site
	 */
	private String site = "";


	/**
	 * Gets the users site.
	 *
	 * @return The users site.
	 */
	public String getSite() {

	    return site;
	}


	/**
	 * Sets the site of the user
	 *
	 * @param site The users site.
	 */
	public void setSite(String site) {

	    this.site = site;
	}


	/**
	 * Written Locale
	 */
	private Locale wLocale = null;


	/**
	 * Gets the users written locale.
	 *
	 * @return The users written locale.
	 */
	public Locale getWrittenLocale() {

	    return wLocale;
	}


	/**
	 * Sets the written locale of the user
	 *
	 * @param wLocale The users written locale.
	 */
	public void setWrittenLocale(Locale wLocale) {

	    this.wLocale = wLocale;
	}


	/**
	 * Spoken Locale
	 */
	private Locale sLocale = null;

	/**
	 * Gets the users spoken locale.
	 *
	 * @return The users spoken locale.
	 */
	public Locale getSpokenLocale() {

	    return sLocale;
	}


	/**
	 * Sets the spoken locale of the user
	 *
	 * @param sLocale The users spoken locale.
	 */
	public void setSpokenLocale(Locale sLocale) {

	    this.sLocale = sLocale;
	}


	/**
	 * Is Admin
	 */
	private boolean isAdmin = false;


	/**
	 * <p>Determines if the user is considered to have the administrator capability.
	 * </p>
	 *
	 * @return <code>true</code> if the user has the administrative capability.
	 */
	public boolean hasAdministratorCapability() {

	    return isAdmin;
	}


	/**
	 * <p>Sets if the user has the administrative capability.</p>
	 *
	 * @param status <code>true</code> if the user should have
	 * 				 administrative capability.
	 */
	public void setAdministratorCapability(final boolean status) {

	    isAdmin = status;
	}


	/**
	 * Admin Level
	 */
	private int adminLevel = 0;


	/**
	 * <P>Returns the administrative capability level.</p>
	 *
	 * @return The administrative capability level.
	 */
	public int getAdminLevel() {

	    return adminLevel;
	}


	/**
	 * <p>Sets the administrative capability level.</p>
	 *
	 * @param adminLevel The administrative capability level.
	 */
	public void setAdminLevel(int adminLevel) {

	    this.adminLevel = adminLevel;
	}


	/**
	 * Is Agent
	 */
	private boolean isAgent = false;


	/**
	 * <p>Determines if the user is considered to have the agent capability.
	 * </p>
	 *
	 * @return <code>true</code> if the user has the agent capability.
	 */
	public boolean hasAgentCapability() {

	    return isAgent;
	}


	/**
	 * <p>Sets if the user has the agent capability.</p>
	 *
	 * @param status <code>true</code> if the user should have agent capability.
	 */
	public void setAgentCapability(final boolean status) {

	    isAgent = status;
	}


	/**
	 * Agent Extension
	 */
	private String agentExt = "";


	/**
	 * Returns the agent extension if user is an agent.
	 * </p>
	 *
	 * @return The agent extension if user is an agent.
	 */
	public String getAgentExtension() {

	    return agentExt;
	}


	/**
	 * <p>Sets the agent extension of an agent user.</p>
	 *
	 * @param agentExt The agent extension if user is an agent.
	 */
	public void setAgentExtension(String agentExt) {

	    this.agentExt = agentExt;
	}


	/**
	 * Agent Last Logon
	 */
	private long agentLastLogon = 0;


	/**
	 * <p>Returns the time of the last agent logon.
	 * </p>
	 *
	 * @return The time of the last agent logon.
	 */
	public long getAgentLastLogon() {

	    return agentLastLogon;
	}


	/**
	 * <p>Sets the time of the last agent logon.
	 * </p>
	 *
	 * @param lastLogon The time of last agent logon.
	 */
	public void setAgentLastLogon(long lastLogon) {

	    this.agentLastLogon = lastLogon;
	}


	/**
	 * Is Supervisor
	 */
	private boolean isSupervisor = false;


	/**
	 * <p>Determines if the user is considered to have the supervisor capability.
	 * </p>
	 *
	 * @return <code>true</code> if the user has the supervisor capability.
	 */
	public boolean hasSupervisorCapability() {

	    return isSupervisor;
	}


	/**
	 * <p>Sets if the user has the supervisor capability.</p>
	 *
	 * @param status <code>true</code> if the user should have supervisor capability.
	 */
	public void setSupervisorCapability(final boolean status) {

	    isSupervisor = status;
	}


	/**
	 * Is CTI Client
	 */
	private boolean isCTIClient = false;


	/**
	 * <p>Determines if the user is considered to be a CTI client.
	 * </p>
	 *
	 * @return <code>true</code> if the user is a CTI client.
	 */
	public boolean hasCTIClientCapability() {

	    return isCTIClient;
	}


	/**
	 * <p>Sets if the user is a CTI client.</p>
	 *
	 * @param status <code>true</code> if a user is a CTI client.
	 */
	public void setCTIClientCapability(final boolean status) {

	    isCTIClient = status;
	}


	/**
	 * HRC Packages
	 */
	private int reportMap = 0;


	/**
	 * Sets the map of all reports that user has access to.
	 *
	 * @param reportMap The map of all reports. Each bit signifies the access to
	 *						a package.
	 */
	public void setHistoricalReportMap(int reportMap) {

	    this.reportMap = reportMap;
	}


	/**
	 * <p>Returns the map of all reports that user has access to.</p>
	 *
	 * @return The map of all reports. Each bit signifies the access to a package.
	 */
	public int getHistoricalReportMap() {

	    return reportMap;
	}


	/**
	 * Is Historical Report Client
	 */
	private boolean isHRClient = false;


	/**
	 * <p>Determines if the user is considered to be a HRC client.
	 * </p>
	 *
	 * @return <code>true</code> if the user is a HRC client.
	 */
	public boolean hasHRClientCapability() {

	    return isHRClient;
	}


	/**
	 * <p>Sets if the user is a HRC client.</p>
	 *
	 * @param status <code>true</code> if a user is a HRC client.
	 */
	public void setHRClientCapability(final boolean status) {

	    isHRClient = status;
	}


	/*------------------------------------------------------------*/
	/* BEGIN CONFIG OVERRIDES                                     */
	/*------------------------------------------------------------*/


	/**
	 * <p>Returns an implementation-specific <code>String</code>
	 * representation of this <code>UserConfig</code> object.
	 * </p>
	 *
	 * @return The <code>String</code> representation of the object.
	 */
	@Override
	public String toString() {

	    return "UserConfig[" + paramString() + ']';
	}


	/**
	 * <p>Returns an implementation-specific <code>String</code>
	 * representation of <i>parameters</i> of this
	 * <code>UserConfig</code> object.
	 * </p>
	 *
	 * @return The <code>String</code> representation of the object's
	 *			parameters.
	 */
	@Override
	public String paramString() {

	    StringBuffer buf = new StringBuffer(256);

	    buf.append("Alt. firstname pronunciations=");

	    // Null pronunciation arrays add nothing after their label.
	    if (fnAltPron != null) {
		for(int i=0;i<fnAltPron.length;i++) {
		    buf.append(fnAltPron[i]).append(" ");
		}
	    }

	    buf.append("Alt. middlename pronunciations=");

	    if (mnAltPron != null) {
		for(int i=0;i<mnAltPron.length;i++) {
		    buf.append(mnAltPron[i]).append(" ");
		}
	    }

	    buf.append("Alt. lastname pronunciations=");

	    if (lnAltPron != null) {
		for(int i=0;i<lnAltPron.length;i++) {
		    buf.append(lnAltPron[i]).append(" ");
		}
	    }

	    buf.append("Alt. nickname pronunciations=");

	    if (nnAltPron != null) {
		for(int i=0;i<nnAltPron.length;i++) {
		    buf.append(nnAltPron[i]).append(" ");
		}
	    }


	    return super.paramString()
			+ ",id=" + id
			+ ",firstname=" + firstName
			+ ",middlename=" + middleName
			+ ",lastname=" + lastName
			+ ",nickname=" + nickName
			+ ",written locale=" + wLocale
			+ ",spoken locale=" + sLocale
			+ buf.toString()
			+ ",is an agent=" + isAgent
			+ ",agent extension=" + agentExt
			+ ",agent last logon timestamp=" + Long.toString(agentLastLogon)
			+ ",is an admin=" + isAdmin
			+ ",admin level=" + adminLevel
			+ ",is a supervisor=" + isSupervisor
			+ ",is a CTI client=" + isCTIClient
			+ ",is an HR client=" + isHRClient
			+ ",keypadName=" + keypadName
			+ ",keypadMapping=" + keypadMapping
			+ ",title=" + title
			+ ",manager=" + manager
			+ ",department=" + department
			+ ",eMail=" + eMail
			+ ",primary extension=" + primaryExt
			+ ",telephone=" + telephone
			+ ",pc=" + assocPC
			+ ",fax=" + fax
			+ ",home=" + home
			+ ",mobile=" + mobile
			+ ",pager=" + pager
			+ ",site=" + site
			+ ",building=" + building;
    }


	/*------------------------------------------------------------*/
	/* BEGIN CONFIG GUI METHODS                                   */
	/*------------------------------------------------------------*/


	/**
	 * <p>Returns the general information customizer panel.
	 * </p>
	 *
	 * @return The general information customizer panel.
	 */
	private ConfigCustomizerPanel getGeneralCustomizer() {

	    return new ConfigCustomizerPanel() {

		    private final ExpressionPanel id = newExpressionPanel(
			"User ID",
			String.class,
			false,
			UserConfig.this.id,
			new StringLengthExpressionVetoer(1,50));

		    private final ExpressionPanel fName = newExpressionPanel(
			"First Name",
			String.class,
			false,
			UserConfig.this.firstName);

		    private final ExpressionPanel mName = newExpressionPanel(
			"Middle Name",
			String.class,
			true,
			UserConfig.this.middleName);

		    private final ExpressionPanel lName = newExpressionPanel(
			"Last Name",
			String.class,
			false,
			UserConfig.this.lastName);

		    private final ExpressionPanel nName = newExpressionPanel(
			"Nickname",
			String.class,
			true,
			UserConfig.this.nickName);

		    private final JPasswordField pwd = newPasswordField(
			"Password",
			true,
			"");

		    private final JPasswordField cpwd = newPasswordField(
			"Confirm Password",
			true,
			"");

		    private final JPasswordField pin = newPasswordField(
			"PIN",
			true,
			"");

		    private final JPasswordField cpin = newPasswordField(
			"Confirm PIN",
			true,
			"");

		    private final ExpressionPanel eMail = newExpressionPanel(
			"eMail",
			String.class,
			true,
			UserConfig.this.eMail);

		    {/* BEGIN INITIALIZER */

			add(
			    new JComponent[] { id, fName, mName, lName, nName,
			    pwd, cpwd, pin, cpin, eMail });
		    }/* END INITIALIZER */

		    @Override
		    public boolean canClose() {

			if (!parseAll()) {
				return false;
			}

			Object uid = id.evaluate();
			Object fn = fName.evaluate();
			Object mn = mName.evaluate();
			Object ln = lName.evaluate();
			Object nn = nName.evaluate();
			Object myEmail = eMail.evaluate();

			// If any text field evaluated to ERROR, the password checks are skipped and the method
			// falls through to return false.
			if (uid != ExpressionPanel.ERROR
				&& fn != ExpressionPanel.ERROR
				&& mn != ExpressionPanel.ERROR
				&& ln != ExpressionPanel.ERROR
				&& nn != ExpressionPanel.ERROR
				&& myEmail != ExpressionPanel.ERROR) {

			    char[] myPwd = pwd.getPassword();
			    char[] cMyPwd = cpwd.getPassword();

			    // A password and a PIN are required on every save because the fields start empty
			    // and the stored values are never shown. Closing this tab therefore always
			    // replaces both.
			    if (null == myPwd || 0 == myPwd.length) {

				Toolkit tk = Toolkit.getDefaultToolkit();
				tk.beep();

				JOptionPane.showMessageDialog(
				    pwd,
				    "Invalid Password entered. Try again.",
				    "Password Error",
				    JOptionPane.ERROR_MESSAGE);

				pwd.requestFocus();
				return false;

			    } else if (null == cMyPwd
				       || 0 == cMyPwd.length
				       || !String.valueOf(cMyPwd).equals(
					String.valueOf(myPwd))) {

				Toolkit tk = Toolkit.getDefaultToolkit();
				tk.beep();

				JOptionPane.showMessageDialog(
				    cpwd,
				    "Password and Confirmed Password do not match. Try again.",
				    "Admin NT Password Error",
				    JOptionPane.ERROR_MESSAGE);

				// On a mismatch both fields are cleared so the user has to re-enter the pair.
				pwd.setText("");
				cpwd.setText("");
				pwd.requestFocus();
				return false;

			    } else {

				char[] myPin = pin.getPassword();
				char[] cMyPin = cpin.getPassword();

				if (null == myPin|| 0 == myPin.length) {

				    Toolkit tk = Toolkit.getDefaultToolkit();
				    tk.beep();

				    JOptionPane.showMessageDialog(
					pin,
					"Invalid PIN entered. Try again.",
					"PIN Error",
					JOptionPane.ERROR_MESSAGE);

			    	    pin.requestFocus();
				    return false;

				} else if (null == cMyPin
					   || 0 == cMyPin.length
					   || !String.valueOf(cMyPin).equals(
					    String.valueOf(myPin))) {

				    Toolkit tk = Toolkit.getDefaultToolkit();
			    	    tk.beep();


				    JOptionPane.showMessageDialog(
					cpin,
					"PIN and Confirmed PIN do not match. Try again.",
					"PIN Error",
					JOptionPane.ERROR_MESSAGE);

			    	    pin.setText("");
				    cpin.setText("");
				    pin.requestFocus();
				    return false;

				} else {

				    // These fields are assigned only after both the password and the PIN pass
				    // validation. If encoding then fails, the id and the names have already been
				    // changed even though canClose returns false.
				    UserConfig.this.id = (String)uid;
				    UserConfig.this.firstName = (String)fn;
				    UserConfig.this.middleName = (String)mn;
				    UserConfig.this.lastName = (String)ln;
					UserConfig.this.nickName = (String)nn;

				    try {
					// The stored password is the encoded form returned by the manager, not the
					// typed text. authenticatePassword compares the bytes it is given against
					// these stored bytes, so callers must pass bytes encoded the same way.
					UserConfig.this.pwd = CMEUserManagerImpl.
					    getInstance().getEncoded(
						String.valueOf(myPwd));
				    } catch (Exception e) {

					Toolkit tk = Toolkit.getDefaultToolkit();
					tk.beep();

					JOptionPane.showMessageDialog(
					    pwd,
				    		"Unable to encode password. Check the log & try again.",
				    		"Password Error",
								JOptionPane.ERROR_MESSAGE);

					pwd.requestFocus();
					return false;
				    }

				    try {
					UserConfig.this.pin = CMEUserManagerImpl.
					    getInstance().getEncoded(
						String.valueOf(myPin));
				    } catch (Exception e){

					Toolkit tk = Toolkit.getDefaultToolkit();
					tk.beep();

					JOptionPane.showMessageDialog(
					    pin,
						    "Unable to encode pin. Check the log & try again.",
						    "PIN Error",
								JOptionPane.ERROR_MESSAGE);

					pin.requestFocus();
					return false;
				    }

				    UserConfig.this.eMail =
				    	(String)myEmail;

				    return true;
				}

			    }
			}
			return false;
		    }
		};
	}


	/**
	 * <p>Returns the user detail information customizer panel.
	 * </p>
	 *
	 * @return The user detail information customizer panel.
	 */
	private ConfigCustomizerPanel getDetailsCustomizer() {

	    return new ConfigCustomizerPanel() {

		    private final ExpressionPanel title = newExpressionPanel(
			"Job Title",
			String.class,
			true,
			UserConfig.this.title);

		    private final ExpressionPanel manager = newExpressionPanel(
			"Manager",
			String.class,
			true,
			UserConfig.this.manager);

		    private final ExpressionPanel department =newExpressionPanel(
			"Department",
			String.class,
			true,
			UserConfig.this.department);

		    private final ExpressionPanel site = newExpressionPanel(
			"Site",
			String.class,
			true,
			UserConfig.this.site);

		    private final ExpressionPanel building = newExpressionPanel(
			"Building",
			String.class,
			true,
			UserConfig.this.building);

		    private final ExpressionPanel wLocale = newExpressionPanel(
			"Written Locale",
			Locale.class,
			true,
			UserConfig.this.wLocale);

		    private final ExpressionPanel sLocale = newExpressionPanel(
			"Spoken Locale",
			Locale.class,
			true,
			UserConfig.this.sLocale);

		    {/* BEGIN INITIALIZER */

			add(
			    new JComponent[] { title, manager, department, site,
						building, wLocale, sLocale });
		    }/* END INITIALIZER */

		    @Override
		    public boolean canClose() {

			if (!parseAll()) {
				return false;
			}

			Object myTitle = title.evaluate();
			Object myMgr = manager.evaluate();
			Object myDept = department.evaluate();
			Object mySite = site.evaluate();
			Object myBld = building.evaluate();
			Object myWLocale = wLocale.evaluate();
			Object mySLocale = sLocale.evaluate();

			// Same all-or-nothing rule: the detail fields are changed only when no field evaluated
			// to ERROR.
			if (myTitle != ExpressionPanel.ERROR
				&& myMgr != ExpressionPanel.ERROR
				&& myDept != ExpressionPanel.ERROR
				&& mySite != ExpressionPanel.ERROR
				&& myBld != ExpressionPanel.ERROR
				&& myWLocale != ExpressionPanel.ERROR
				&& mySLocale != ExpressionPanel.ERROR) {

			    UserConfig.this.title = (String)myTitle;
			    UserConfig.this.manager = (String)myMgr;
			    UserConfig.this.department = (String)myDept;
			    UserConfig.this.site = (String)mySite;
			    UserConfig.this.building = (String)myBld;
			    UserConfig.this.wLocale = (Locale)myWLocale;
			    UserConfig.this.sLocale = (Locale)mySLocale;

			    return true;
			}

			return false;
		    }
		};
	}


	/**
	 * <p>Returns the user telephony information customizer panel.
	 * </p>
	 *
	 * @return The user telephony information customizer panel.
	 */
	private ConfigCustomizerPanel getTelephonyCustomizer() {

	    return new ConfigCustomizerPanel() {

		    private final ExpressionPanel primaryExt =newExpressionPanel(
			"Primary Extension",
			String.class,
			false,
			UserConfig.this.primaryExt);

			private final ExpressionPanel keypadName = newExpressionPanel(
			"Dialable Name",
			String.class,
			false,
			UserConfig.this.keypadName);

		    private final ExpressionPanel telephone = newExpressionPanel(
			"Telephone",
			String.class,
			true,
			UserConfig.this.telephone);

		    private final ExpressionPanel fax = newExpressionPanel(
			"Fax",
			String.class,
			true,
			UserConfig.this.fax);

		    private final ExpressionPanel home = newExpressionPanel(
			"Home",
			String.class,
			true,
			UserConfig.this.home);

		    private final ExpressionPanel mobile = newExpressionPanel(
			"Mobile",
			String.class,
			true,
			UserConfig.this.mobile);

		    private final ExpressionPanel pager = newExpressionPanel(
			"Pager",
			String.class,
			true,
			UserConfig.this.pager);

		    private final ExpressionPanel assocPC = newExpressionPanel(
			"Associated PC",
			String.class,
			true,
			UserConfig.this.assocPC);

		    {/* BEGIN INITIALIZER */

			add(
			    new JComponent[] { primaryExt, keypadName,telephone,fax,
								home, mobile,
								pager, assocPC });
		    }/* END INITIALIZER */

		    @Override
		    public boolean canClose() {

			if (!parseAll()) {
				return false;
			}

			Object myExt = primaryExt.evaluate();
			Object myKeypadName = keypadName.evaluate();
			Object myTel = telephone.evaluate();
			Object myFax = fax.evaluate();
			Object myHome = home.evaluate();
			Object myMobile = mobile.evaluate();
			Object myPager = pager.evaluate();
			Object myPC = assocPC.evaluate();

			// The telephony fields are committed only if every field evaluated without error.
			// Otherwise nothing is changed and the tab stays open.
			if (myTel != ExpressionPanel.ERROR
				&& myFax != ExpressionPanel.ERROR
				&& myHome != ExpressionPanel.ERROR
				&& myMobile != ExpressionPanel.ERROR
				&& myPager != ExpressionPanel.ERROR
				&& myPC != ExpressionPanel.ERROR
				&& myExt != ExpressionPanel.ERROR
				&& myKeypadName != ExpressionPanel.ERROR) {

			    UserConfig.this.primaryExt = (String)myExt;
			    // Goes through the setter so that the keypad mapping is recomputed from the name.
			    UserConfig.this.setKeypadName((String)myKeypadName);
			    UserConfig.this.telephone = (String)myTel;
			    UserConfig.this.fax = (String)myFax;
			    UserConfig.this.home = (String)myHome;
			    UserConfig.this.mobile = (String)myMobile;
			    UserConfig.this.pager = (String)myPager;
			    UserConfig.this.assocPC = (String)myPC;

			    return true;
			}

			return false;
		    }
		};
	}


	/**
	 * <p>Returns the user capabilities customizer panel.
	 * </p>
	 *
	 * @return The user capabilities customizer panel.
	 */
	private ConfigCustomizerPanel getCapabilitiesCustomizer() {

	    return new ConfigCustomizerPanel() {

		    private final ExpressionPanel isAdmin = newExpressionPanel(
			"Administrator",
			Boolean.class,
			false,
			UserConfig.this.isAdmin ? Boolean.TRUE : Boolean.FALSE);

		    private final ExpressionPanel adminLevel = newExpressionPanel(
			"Administrator Level",
			Integer.class,
			false,
			new Integer(UserConfig.this.adminLevel),
			new IntegerExpressionVetoer(1,10,true));

		    private final ExpressionPanel isSupervisor =newExpressionPanel(
			"Supervisor",
			Boolean.class,
			false,
			UserConfig.this.isSupervisor ? Boolean.TRUE : Boolean.FALSE);

		    private final ExpressionPanel isAgent = newExpressionPanel(
			"Agent",
			Boolean.class,
			false,
			UserConfig.this.isAgent ? Boolean.TRUE : Boolean.FALSE);

		    private final ExpressionPanel agentExt = newExpressionPanel(
			"Agent Extension",
			String.class,
			false,
			UserConfig.this.agentExt);

		    // The last logon is shown as a Date only for agents, because 0 would otherwise display
		    // as the epoch. A non-agent gets null, and its stored value is never read back.
		    private final ExpressionPanel agentLastLogon = newExpressionPanel(
			"Agent Last Logon",
			Date.class,
			true,
			(UserConfig.this.isAgent ?
			 new Date(UserConfig.this.agentLastLogon) : null));

		    private final ExpressionPanel isCTIClient = newExpressionPanel(
			"CTI Client",
			Boolean.class,
			false,
			UserConfig.this.isCTIClient ? Boolean.TRUE : Boolean.FALSE);

		    private final ExpressionPanel isHRClient = newExpressionPanel(
			"Historical Report",
			Boolean.class,
			false,
			UserConfig.this.isHRClient ? Boolean.TRUE : Boolean.FALSE);

		    private final ExpressionPanel reportMap = newExpressionPanel(
			"HR Package",
			Integer.class,
			false,
			new Integer(UserConfig.this.reportMap));

		    {/* BEGIN INITIALIZER */

			// The CTI client panel is built but not added, so its value shown here always equals
			// the current setting.
			add(
			    new JComponent[] { isAdmin, adminLevel, isSupervisor,
				isAgent, agentExt, agentLastLogon, isHRClient,
				reportMap });
		    }/* END INITIALIZER */

		    @Override
		    public boolean canClose() {

			if (!parseAll()) {
				return false;
			}

			Object myIsAdmin = isAdmin.evaluate();
			Object myAdminLevel = null;

			// The admin level is evaluated and stored only when the admin flag is set. Otherwise
			// the previous level is kept as it was, and a null level passes the ERROR check below.
			// The agent extension, the last logon and the report map follow the same rule under
			// their own flags.
			if (((Boolean)myIsAdmin).booleanValue()) {
				myAdminLevel = adminLevel.evaluate();
			}

			Object myIsSuper = isSupervisor.evaluate();
			Object myIsAgent = isAgent.evaluate();
			Object myAgentExt = null;
			Object myLastLogon = null;

			if (((Boolean)myIsAgent).booleanValue()) {
			    myAgentExt = agentExt.evaluate();
			    myLastLogon = agentLastLogon.evaluate();
			}

			Object myIsCTI = isCTIClient.evaluate();
			Object myIsHR = isHRClient.evaluate();
			Object myReportMap = null;

			if (((Boolean)myIsHR).booleanValue()) {
			    myReportMap = reportMap.evaluate();
			}

			if (myIsAdmin != ExpressionPanel.ERROR
				&& myAdminLevel != ExpressionPanel.ERROR
				&& myIsSuper != ExpressionPanel.ERROR
				&& myIsAgent != ExpressionPanel.ERROR
				&& myAgentExt != ExpressionPanel.ERROR
				&& myLastLogon != ExpressionPanel.ERROR
				&& myIsCTI != ExpressionPanel.ERROR
				&& myIsHR != ExpressionPanel.ERROR
				&& myReportMap != ExpressionPanel.ERROR) {

			    UserConfig.this.isAdmin = ((Boolean)myIsAdmin).
								booleanValue();

			    if (UserConfig.this.isAdmin) {
				UserConfig.this.adminLevel =
					((Integer)myAdminLevel).intValue();
			    }

			    UserConfig.this.isSupervisor =
						((Boolean)myIsSuper).
							booleanValue();

			    UserConfig.this.isAgent = ((Boolean)myIsAgent).
								booleanValue();

			    if (UserConfig.this.isAgent) {
				UserConfig.this.agentExt = (String)myAgentExt;

				if (myLastLogon != null) {
				    UserConfig.this.agentLastLogon =
						((Date)myLastLogon).getTime();
				}
			    }

			    UserConfig.this.isCTIClient =
						((Boolean)myIsCTI).
							booleanValue();

			    UserConfig.this.isHRClient =
						((Boolean)myIsHR).
							booleanValue();

			    if (UserConfig.this.isHRClient) {
				UserConfig.this.reportMap =
				    ((Integer)myReportMap).intValue();
			    }


			    return true;
			}

			return false;
		    }
		};
	}


	/**
	 * <p>Returns the phonetic pronunciations customizer panel.
	 * </p>
	 *
	 * @return The phonetic pronunciations customizer panel.
	 */
	private ConfigCustomizerPanel getAltPronunciationsCustomizer() {

	    return new ConfigCustomizerPanel() {

		// A null pronunciation array is shown as one empty row.
		private final ExpressionTable fnAltPron = newExpressionTable(
		    "First Name",
		    true,
		    new ExpressionPanel[] { newExpressionPanel(
						"First Name",
						String.class,
						false) },
		    (UserConfig.this.fnAltPron != null
		     ? new Object[][] { UserConfig.this.fnAltPron }
		     : new Object[][] { new Object[0] }));

		private final ExpressionTable mnAltPron = newExpressionTable(
		    "Middle Name",
		    true,
		    new ExpressionPanel[] { newExpressionPanel(
						"Middle Name",
						String.class,
						false) },
		    (UserConfig.this.mnAltPron != null
		     ? new Object[][] { UserConfig.this.mnAltPron }
		     : new Object[][] { new Object[0] }));

		private final ExpressionTable lnAltPron = newExpressionTable(
		    "Last Name",
		    true,
		    new ExpressionPanel[] { newExpressionPanel(
						"Last Name",
						String.class,
		    				false) },
		    (UserConfig.this.lnAltPron != null
		     ? new Object[][] { UserConfig.this.lnAltPron }
		     : new Object[][] { new Object[0] }));

		private final ExpressionTable nnAltPron = newExpressionTable(
		    "Nickname",
		    true,
		    new ExpressionPanel[] { newExpressionPanel(
						"Nickname",
						String.class,
		    				false) },
		    (UserConfig.this.nnAltPron != null
		     ? new Object[][] { UserConfig.this.nnAltPron }
		     : new Object[][] { new Object[0] }));


		{/* BEGIN INITIALIZER */

		    add(
			new JComponent[] { fnAltPron, mnAltPron, lnAltPron, nnAltPron });

		}/* END INITIALIZER */

		@Override
		public boolean canClose() {

		    if (!parseAll()) {
		    	return false;
		    }

		    // A null row clears the pronunciations to null. Otherwise the values are copied into a
		    // new String array, so the object does not share the table's array.
		    Object[] fNames = fnAltPron.evaluateAt(0);
		    Object[] mNames = mnAltPron.evaluateAt(0);
		    Object[] lNames = lnAltPron.evaluateAt(0);
		    Object[] nNames = nnAltPron.evaluateAt(0);

		    if (fNames == null)
			UserConfig.this.fnAltPron = null;
		    else {
			UserConfig.this.fnAltPron = new String[fNames.length];

			for (int i = 0; i < fNames.length; i++)
			    UserConfig.this.fnAltPron[i] = (String) fNames[i];
		    }

		    if (mNames == null)
			UserConfig.this.mnAltPron = null;
		    else {
			UserConfig.this.mnAltPron = new String[mNames.length];

			for (int i = 0; i < mNames.length; i++)
			    UserConfig.this.mnAltPron[i] = (String) mNames[i];
		    }

		    if (lNames == null)
			UserConfig.this.lnAltPron = null;
		    else {
			UserConfig.this.lnAltPron = new String[lNames.length];

			for (int i = 0; i < lNames.length; i++)
			    UserConfig.this.lnAltPron[i] = (String) lNames[i];
		    }

		    if (nNames == null)
			UserConfig.this.nnAltPron = null;
		    else {
			UserConfig.this.nnAltPron = new String[nNames.length];

			for (int i = 0; i < nNames.length; i++)
			    UserConfig.this.nnAltPron[i] = (String) nNames[i];
		    }

		    return true;
		}
	    };
	}


	/**
	 * <P>A convenient abstraction.</p>
	 */
	private abstract static class TabbedConfigCustomizerPanel
		extends JTabbedPane
		implements ConfigCustomizer {


		/**
		 * <i>Serialized Identifier</i>.
		 */
		static final long serialVersionUID = 8883415901348888L;

	}

	/**
	 * <P>Returns the customizer of this configuration.</p>
	 *
	 * @return A customizer of this configuration.
	 * @see Customizable#getCustomizer
	 */
	public JComponent getCustomizer() {

	    return new TabbedConfigCustomizerPanel() {

		    private final ConfigCustomizerPanel general =
			getGeneralCustomizer();

		    private final ConfigCustomizerPanel details =
			getDetailsCustomizer();

		    private final ConfigCustomizerPanel telephony =
			getTelephonyCustomizer();

		    private final ConfigCustomizerPanel capabilities =
			getCapabilitiesCustomizer();

		    private final ConfigCustomizerPanel altPronunciations =
			getAltPronunciationsCustomizer();

		    {/* BEGIN INITIALIZER */

			// The tab order shown to the user is independent of the order in which canClose checks
			// the tabs.
			addTab("General",general);
			addTab("Details",details);
			addTab("Telephony",telephony);
			addTab("Alternate Pronunciations",altPronunciations);
			addTab("Capabilities",capabilities);
		    }/* END INITIALIZER */

		    public boolean canClose() {

			// Tabs are checked in this order and the check stops at the first one that refuses to
			// close. The capabilities tab is checked before the pronunciations tab even though it
			// is displayed last.
			return general.canClose()
				&& details.canClose()
				&& telephony.canClose()
				&& capabilities.canClose()
				&& altPronunciations.canClose();
		    }
		};
	}


	/*------------------------------------------------------------*/
	/* BEGIN CONFIG PERSISTENT OPERATIONS                         */
	/*------------------------------------------------------------*/


	/**
	 * <P>Merges objects of this configuration.  This is not currently
	 * supported.</p>
	 */
	public void mergeObject(
		final Config src,
		final Config base,
		final Config dest)
		throws ConfigMergeException {

	    throw new ConfigMergeException("merge objects not supported");
	}


	/**
	 * <P>Imports a single object from an input record set.  Supports
	 * multiple data format version's.</p>
	 */
	public void importObject(ConfigImportRecord record)
		throws IOException, ClassNotFoundException {

	    // Record import dispatches on the schema version of the record. When the version is not
	    // the current one, the method below always throws, so setSchema is never reached on that
	    // path.
	    final int v = record.getSchema().getVersion();

	    if (v == SCHEMA.getVersion()) {
			importObjectCurrentVersion(record);

	    } else {
			importObjectIncompatibleVersion(v,record);

			// This line is reached only if the incompatible-version import returns normally.
			super.setSchema(SCHEMA);
	    }
	}


	/**
	 * <P>Exports a single object to an output record set.</p>
	 */
	public void exportObject(ConfigExportRecord record)
		throws IOException {

	    // Writes the schema columns by index. Each index must match the position of its column in
	    // SCHEMA, for example index 6 for keyPadMapping. Null strings are replaced by "" before
	    // writing, and the field itself is updated to "" as a side effect.
	    record.writeObject(USER_ID_INDEX,id);
	    // Capabilities are stored as one bitmask. For example, an admin who is also an agent is
	    // saved as 2 | 1 = 3. The CTI client flag is not part of the mask, so it is not stored in
	    // this column.
	    record.writeInt(USER_CAPS_INDEX,capToInt());
	    lastName = (lastName == null ? "" : lastName);
	    record.writeObject(LAST_NAME_INDEX,lastName);
	    firstName = (firstName == null ? "" : firstName);
	    record.writeObject(FIRST_NAME_INDEX,firstName);
	    agentExt = (agentExt == null ? "" : agentExt);
	    record.writeObject(AGENT_EXT_INDEX,agentExt);
	    primaryExt = (primaryExt == null ? "" : primaryExt);
	    record.writeObject(PRIM_EXT_INDEX,primaryExt);
	    keypadMapping = (keypadMapping == null ? "" : keypadMapping);
	    record.writeObject(KEYPAD_MAPPING_INDEX,keypadMapping);
	}


	/**
	 * <P>Imports a user configuration record in the current schema version.</p>
	 *
	 * @param record The record to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void importObjectCurrentVersion(ConfigImportRecord record)
		throws IOException, ClassNotFoundException {

	    // user id
	    id = (String)record.readObject(USER_ID_INDEX);

	    // user capabilities
	    intToCap(record.readInt(USER_CAPS_INDEX));

	    // user lastname
	    lastName = (String)record.readObject(LAST_NAME_INDEX);

	    // user firstname
	    firstName = (String)record.readObject(FIRST_NAME_INDEX);

	    // agent extension
	    agentExt = (String)record.readObject(AGENT_EXT_INDEX);

	    // primary extension
	    primaryExt = (String)record.readObject(PRIM_EXT_INDEX);

	    // keypad mapping
	    keypadMapping = (String)record.readObject(KEYPAD_MAPPING_INDEX);
	}


	/**
	 * <P>Imports a user configuration record assuming backwards
	 * compatible formats.</p>
	 *
	 * @param version The version of the assumed incompatible format.
	 * @param record The record to read from.
	 */
	private void importObjectIncompatibleVersion(int version, ConfigImportRecord record) throws IOException, ClassNotFoundException {

	    // Not Supported Yet

	    throw new IOException("unsupported schema version: " + version);
	}

	/**
	 * <P>Imports a user configuration.</p>
	 *
	 * @param in The input stream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void importObject(final ObjectInputStream in)
		throws IOException, ClassNotFoundException {

	    // The export version is read before any field. Version 2 is the current format. Version 1
	    // is the only older format accepted, and any other value raises an IOException before any
	    // further field is read.
	    final int v = in.readInt();

	    if (v == CURRENT_EXPORT_VERSION) {
		importObjectCurrentVersion(in);

	    } else {
		importObjectIncompatibleVersion(v,in);
	    }

	}


	/**
	 * <P>Exports a user configuration.</p>
	 *
	 * @param out The output stream to write to.
	 * @throws IOException
	 */
	public void exportObject(ObjectOutputStream out)
		throws IOException {

	    out.writeInt(CURRENT_EXPORT_VERSION);
	    exportObjectCurrentVersion(out);

	}


	/**
	 * <P>Imports a single user record in the current export format.</p>
	 *
	 * @param in The input stream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void importObjectCurrentVersion(final ObjectInputStream in)
		throws IOException, ClassNotFoundException {

	    // user info
	    eMail = (String)in.readObject();
	    keypadName = (String)in.readObject();
	    middleName = (String)in.readObject();
	    nickName = (String)in.readObject();

	    // telephony information
	    telephone = (String)in.readObject();
	    fax = (String)in.readObject();
	    home = (String)in.readObject();
	    mobile = (String)in.readObject();
	    pager = (String)in.readObject();
	    assocPC = (String)in.readObject();

	    // administrative information
	    title = (String)in.readObject();
	    manager = (String)in.readObject();
	    department = (String)in.readObject();
	    site = (String)in.readObject();
	    building = (String)in.readObject();
	    wLocale = (Locale)in.readObject();
	    sLocale = (Locale)in.readObject();

	    // The three numeric fields are written and read as int, int, long in this order.
	    adminLevel = in.readInt();
	    reportMap = in.readInt();
	    agentLastLogon = in.readLong();

	    // A length of -1 restores null. Any other value allocates that many entries, and a
	    // negative value other than -1 makes the array allocation throw
	    // NegativeArraySizeException.
	    int len = in.readInt();

	    if (-1 == len) {
		fnAltPron = null;

	    } else {
		fnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    fnAltPron[i] = (String)in.readObject();
		}
	    }

	    len = in.readInt();

	    if (-1 == len) {
		mnAltPron = null;

	    } else {
		mnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    mnAltPron[i] = (String)in.readObject();
		}
	    }

	    len = in.readInt();

	    if (-1 == len) {
		lnAltPron = null;

	    } else {
		lnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    lnAltPron[i] = (String)in.readObject();
		}
	    }

	    len = in.readInt();

	    if (-1 == len) {
		nnAltPron = null;

	    } else {
		nnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    nnAltPron[i] = (String)in.readObject();
		}
	    }


	    // passwords
	    this.pwd = (byte[])in.readObject();
	    this.pin = (byte[])in.readObject();

	}


	/**
	 * <P>Returns a single capabilities bitmask given the
	 * capabilities of this user.</p>
	 *
	 * @return The capabilities of this user as a bitmask.
	 */
	private int capToInt() {


	    int cap = 0;

	    if (isAdmin) {
		cap |= ADMIN_CAP;
	    }

	    if (isSupervisor) {
		cap |= SUP_CAP;
	    }

	    if (isAgent) {
		cap |= AGENT_CAP;
	    }

	    if (isHRClient) {
		cap |= HR_CAP;
	    }

		return cap;
	}


	/**
	 * <P>Sets the capabilities of this user based on a
	 * a single bitmask.</p>
	 *
	 * @param bitmask The bitmask of capabilities.
	 */
	private void intToCap(int bitmask) {

	    // Each flag is taken from its own bit, and bits outside 1, 2, 4 and 8 are ignored. For
	    // example, 12 sets supervisor and HR and clears admin and agent.
	    isAdmin = (bitmask & ADMIN_CAP) == ADMIN_CAP;
	    isSupervisor = (bitmask & SUP_CAP) == SUP_CAP;
	    isAgent = (bitmask & AGENT_CAP) == AGENT_CAP;
	    isHRClient = (bitmask & HR_CAP) == HR_CAP;
	}


	/**
	 * <P>Exports a single user record in the current export format.</p>
	 *
	 * @param out The output stream to write to.
	 * @throws IOException
	 */
	private void exportObjectCurrentVersion(final ObjectOutputStream out)
		throws IOException {

	    // user info
	    out.writeObject(eMail);
	    // The write order here must match importObjectCurrentVersion(ObjectInputStream) field for
	    // field. Inserting, removing or reordering a write shifts every later read and causes a
	    // ClassCastException or corrupt values on import.
	    out.writeObject(keypadName);
	    out.writeObject(middleName);
	    out.writeObject(nickName);

	    // telephony information
	    out.writeObject(telephone);
	    out.writeObject(fax);
	    out.writeObject(home);
	    out.writeObject(mobile);
	    out.writeObject(pager);
	    out.writeObject(assocPC);

	    // administrative information
	    out.writeObject(title);
	    out.writeObject(manager);
	    out.writeObject(department);
	    out.writeObject(site);
	    out.writeObject(building);
	    out.writeObject(wLocale);
	    out.writeObject(sLocale);

	    out.writeInt(adminLevel);
	    out.writeInt(reportMap);
	    out.writeLong(agentLastLogon);

	    // An array field is written as a length followed by its elements, with -1 standing for
	    // null. A null array and an empty array stay distinct: null is written as -1, while an
	    // empty array is written as 0 with no elements.
	    if (null == fnAltPron) {
		out.writeInt(-1);

	    } else {
		out.writeInt(fnAltPron.length);

		for (int i=0;i<fnAltPron.length;i++) {
		    out.writeObject(fnAltPron[i]);
		}
	    }

	    if (null == mnAltPron) {
		out.writeInt(-1);

	    } else {
		out.writeInt(mnAltPron.length);

		for (int i=0;i<mnAltPron.length;i++) {
		    out.writeObject(mnAltPron[i]);
		}
	    }

	    if (null == lnAltPron) {
		out.writeInt(-1);

	    } else {
		out.writeInt(lnAltPron.length);

		for (int i=0;i<lnAltPron.length;i++) {
		    out.writeObject(lnAltPron[i]);
		}
	    }

	    if (null == nnAltPron) {
		out.writeInt(-1);

	    } else {
		out.writeInt(nnAltPron.length);

		for (int i=0;i<nnAltPron.length;i++) {
		    out.writeObject(nnAltPron[i]);
		}
	    }

	    out.writeObject(pwd);
	    out.writeObject(pin);
	}


	/**
	 * <P>Imports a user configuration record assuming backwards
	 * compatible formats.</p>
	 *
	 * @param version The version of the assumed incompatible format.
	 * @param in The input stream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void importObjectIncompatibleVersion(
		final int version,
		final ObjectInputStream in)
		throws IOException, ClassNotFoundException {

	    // Version 1 differs from version 2 only in the password and PIN encoding read at the end.
	    // The preceding field sequence must stay identical to the current format.
	    if (version != 1) {
		throw new IOException("unsupported version format: " + version);
	    }
		
	    // user info
	    eMail = (String)in.readObject();
	    keypadName = (String)in.readObject();
	    middleName = (String)in.readObject();
	    nickName = (String)in.readObject();

	    // telephony information
	    telephone = (String)in.readObject();
	    fax = (String)in.readObject();
	    home = (String)in.readObject();
	    mobile = (String)in.readObject();
	    pager = (String)in.readObject();
	    assocPC = (String)in.readObject();

	    // administrative information
	    title = (String)in.readObject();
	    manager = (String)in.readObject();
	    department = (String)in.readObject();
	    site = (String)in.readObject();
	    building = (String)in.readObject();
	    wLocale = (Locale)in.readObject();
	    sLocale = (Locale)in.readObject();

	    adminLevel = in.readInt();
	    reportMap = in.readInt();
	    agentLastLogon = in.readLong();

	    int len = in.readInt();

	    if (-1 == len) {
		fnAltPron = null;

	    } else {
		fnAltPron = new String[len];
		for (int i=0;i<len;i++) {
		    fnAltPron[i] = (String)in.readObject();
		}
	    }

	    len = in.readInt();

	    if (-1 == len) {
		mnAltPron = null;

	    } else {
		mnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    mnAltPron[i] = (String)in.readObject();
		}
	    }

	    len = in.readInt();

	    if (-1 == len) {
		lnAltPron = null;

	    } else {
		lnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    lnAltPron[i] = (String)in.readObject();
		}
	    }

	    len = in.readInt();

	    if (-1 == len) {
		nnAltPron = null;

	    } else {
		nnAltPron = new String[len];

		for (int i=0;i<len;i++) {
		    nnAltPron[i] = (String)in.readObject();
		}
	    }


		// older records may hold the password and PIN as strings

	    String msg = "  id="+id+".  version="+version;
	    if( log != null ) { log.debug(DEBUG,msg); }

	    // Version 1 records may hold the password and PIN as either String or byte[]. A String is
	    // turned into bytes with the platform default charset, so the result can differ between
	    // hosts. Any other type aborts the import with a ClassCastException. A null value is not
	    // an instance of either type, so it reaches the else branch, where getClass() throws a
	    // NullPointerException.
	    Object tempPwd = in.readObject();

	    if (tempPwd instanceof String) {
			msg=".  id="+id+" password type is string";
	    	if( log != null ) { log.debug(DEBUG,msg); }

	    	pwd = ((String)tempPwd).getBytes();
		} else if (tempPwd instanceof byte[]) {
			msg=".  id="+id+" password type is byte[]";
	    	if( log != null ) { log.debug(DEBUG,msg); }

	    	pwd = ((byte[])tempPwd);
		} else {
			msg=".  id="+id+" password type is "+tempPwd.getClass().getName();
	    	if( log != null ) { log.debug(DEBUG,msg); }

	    	throw new ClassCastException("password has incompatible type: "
	    		+tempPwd.getClass().getName()
		 		+".  should be String or byte[].");

		}

	    Object tempPin = in.readObject();

	    if (tempPin instanceof String) {
			msg=".  id="+id+" pin type is string";
	    	if( log != null ) { log.debug(DEBUG,msg); }

	    	pin = ((String)tempPin).getBytes();

		} else if (tempPin instanceof byte[]) {
			msg=".  id="+id+" pin type is byte[]";
	    	if( log != null ) { log.debug(DEBUG,msg); }

	    	pin = ((byte[])tempPin);

		} else {
			msg=".  id="+id+" pin type is "+tempPin.getClass().getName();
	    	if( log != null ) { log.debug(DEBUG,msg); }

	    	throw new ClassCastException("pin has incompatible type: "
	    		+tempPin.getClass().getName()
		 		+".  should be String or byte[].");
		}
	}


	/**
	 * <P>Deserializes a serialized user.</p>
	 *
	 * @param in The input stream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {

	    final int v = in.readInt();

	    if (v == CURRENT_SERIAL_VERSION) {
			readObjectCurrentVersion(in);
	    } else {
			// Only version 2 can be deserialized. Any other leading int raises an IOException
			// before a field is read, so changing CURRENT_SERIAL_VERSION makes every stream
			// written earlier unreadable.
			readObjectIncompatibleVersion(v,in);
	    }

	    // The export-format block always follows the serial block in the stream. writeObject
	    // writes the serial version and its block, then the export version and its block, so this
	    // read order must match that write order exactly.
	    this.importObject(in);

	}


	/**
	 * <P>Serializes a serialized user.</p>
	 *
	 * @param out The output stream to write to.
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException {

	    // The serial version goes first because readObject dispatches on it before reading
	    // anything else. The order of the fields written below is the contract that
	    // readObjectCurrentVersion reads back.
	    out.writeInt(CURRENT_SERIAL_VERSION);
	    writeObjectCurrentVersion(out);
	    // Writes the export block, with its own version int, after the serial block. The
	    // serialized form therefore contains every field: the core columns from the serial block
	    // and the remaining fields from the export block.
	    this.exportObject(out);

	}


	/**
	 * <P>Reads a single user in the current serialization format.</p>
	 *
	 * @param in The input stream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObjectCurrentVersion(final ObjectInputStream in)
		throws IOException, ClassNotFoundException {

	    // user id
	    id = (String)in.readObject();

	    // user first name
	    firstName = (String)in.readObject();

	    // user last name
	    lastName = (String)in.readObject();

	    // user agent extension
	    agentExt = (String)in.readObject();		
	
	    // user primary extension
	    primaryExt = (String)in.readObject();		
	    
	    // user dialable name mapping
	    keypadMapping = (String)in.readObject();		

	    // user capabilities bitmask
	    intToCap(in.readInt());
	}


	/**
	 * <P>Writes a single user to the current version format.</p>
	 *
	 * @param out The output stream to write to.
	 * @throws IOException
	 */
	private void writeObjectCurrentVersion(final ObjectOutputStream out)
		throws IOException {

	    // user id
	    out.writeObject(id);

	    // user first name
	    out.writeObject(firstName);

	    // user last name
	    out.writeObject(lastName);

	    // user agent extension
	    out.writeObject(agentExt);
	
	    // user primary extension
	    out.writeObject(primaryExt);
	    
	    // user dialable name mapping
	    out.writeObject(keypadMapping);
	
	    // user capabilities bitmask
	    out.writeInt(capToInt());
	}


	/**
	 * <P>Reads a single user to previous version formats.</p>
	 *
	 * @param version The version of the assumed incompatible format.
	 * @param in The input stream to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObjectIncompatibleVersion(
		final int version,
		final ObjectInputStream in)
		throws IOException, ClassNotFoundException {

	    // not supported yet

	    throw new IOException("unsupported version format: " + version);
	}


}
