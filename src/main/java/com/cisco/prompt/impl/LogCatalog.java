/*
 * Declares the prompt manager's log vocabulary: eleven reusable parameter descriptors held in
 * static fields, and a table of log definitions that the inherited catalog machinery reads through
 * getContents. Each definition pairs a mnemonic with a severity, a short title, an operator
 * action, a longer explanation and, optionally, the parameters its messages carry. Six lifecycle
 * entries are keyed by string literals, and the remaining nineteen are keyed by the Mnemonics
 * constants, one definition per constant. The class is abstract, so a concrete subclass must
 * choose the facility mnemonic passed to the constructor.
 */
package com.cisco.prompt.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Prompt Manager log catalog definition.
 *
 * @see Mnemonics
 * @see ListLogCatalog
 */

public abstract class LogCatalog

	extends ListLogCatalog

	implements Constants, Mnemonics {


	///////////////////////////
	// Common Log Parameters //
	///////////////////////////

	/** The name of the TTS prompt provider parameter. */
	private static final LogParameter TTS_PROVIDER_NAME =
		new LogParameter("provider", "Name", "String", "The name of the TTS prompt provider");

	/** The prompt directory name parameter. */
	private static final LogParameter PROMPT_DIR_NAME =
		new LogParameter("dir", "Directory", "String", "The prompt directory name configured");

	/** The name of the prompt parameter. */
	private static final LogParameter PROMPT_NAME =
		new LogParameter("name", "Name", "String", "The name of the prompt");

	/** The template of the prompt parameter. */
	private static final LogParameter PROMPT_TEMPLATE =
		new LogParameter("template", "Template", "String", "The template of the prompt");

	/** The type of the prompt parameter. */
	private static final LogParameter PROMPT_TYPE =
		new LogParameter("type", "Type", "String", "The type of the prompt");

	/** The TTS transcription of the prompt parameter. */
	private static final LogParameter PROMPT_TRANSCRIPTION =
		new LogParameter("transcription", "Transcription", "String", "The transcription of the prompt");

	/** The prompt language. */
	private static final LogParameter PROMPT_LANGUAGE =
		new LogParameter("language", "Language", "String", "The language requested");

	/** The generated prompt parameter. */
	private static final LogParameter GENERATED_PROMPT =
		new LogParameter("generated.prompt", "Generated Prompt", "String", "The generated prompt");

	/** The generator class name parameter. */
	private static final LogParameter GENERATOR_NAME =
		new LogParameter("generator.name", "Generator Name", "String", "The classname of the generator");

	/** The generator constructor parameter. */
	private static final LogParameter GENERATOR_CTOR =
		new LogParameter("generator.ctor", "Generator Constructor", "String", "The generator constructor");

	/** The generator bundle parameter. */
	private static final LogParameter GENERATOR_BUNDLE =
		new LogParameter("bundle", "Bundle", "String", "The prompt generators bundle");


	/**
	 * Creates a catalog definition.
	 *
	 * @param facility The facility mnemonic.
	 */

	public LogCatalog(
		String  facility) {

		// Only the facility varies between subclasses; the second argument is the fixed literal
		// given here, and the locale is always US English. Subclasses cannot pass another locale,
		// so any localized text has to come from elsewhere.
		super(facility, "PROMPT_MGR", Locale.US);
	}


	/**
	 * Returns the set of log definitions. <p>
	 */

	protected LogDefinition[] getContents() {

		// Each call builds a new array and new LogDefinition objects, while the static
		// LogParameter fields are shared by many entries. Severity names such as INFO, ALERT,
		// NOTIFY, ERROR and FATAL resolve through the implemented interfaces. Where a definition
		// lists the exception reason, it is always its last parameter. A few parameters are
		// created inline and used once: the silence duration (type Long), the classname of a TTS
		// provider, and a second "type" parameter whose description differs from PROMPT_TYPE.
		// Adding a Mnemonics constant therefore also means adding its definition here, with its
		// parameter list in the order callers supply values.
		return new LogDefinition[]{

			new LogDefinition(
				"MGR_INITIALIZING",
				INFO,
				"Prompt Manager initializing",
				"No actions needed",
				"The Prompt Manager is initializing"),

			new LogDefinition(
				"MGR_IN_SERVICE",
				INFO,
				"Prompt Manager in service",
				"No actions needed",
				"The Prompt Manager is in service"),
				
			new LogDefinition(
				"MGR_PARTIAL_SERVICE",
				ALERT,
				"Prompt Manager in partial service",
				"Investigate as required",
				"The Prompt Manager is in partial service; synchronization of files with prompt repository is in progress"),	

			new LogDefinition(
				"MGR_OUT_OF_SERVICE",
				FATAL,
				"Prompt Manager in out of service",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"The Prompt Manager is out of service; prompts won't be accessible"),
				
			new LogDefinition(
				"MGR_SHUTTING_DOWN",
				NOTIFY,
				"Prompt Manager shutting down",
				"No actions needed",
				"The Prompt Manager is in the process of shutting down"),

			new LogDefinition(
				"MGR_SHUTDOWN",
				NOTIFY,
				"Prompt Manager in shutdown",
				"No actions needed",
				"The Prompt Manager has completed its shutdown"),

			new LogDefinition(
				PROMPT_FILE_SUPPORT_FAILURE,
				ERROR,
				"Prompt file support failure",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"The Prompt Manager can not register file support for user prompt files; user prompts will not be synchronized on local server",
				LogParameter.EXCEPTION_REASON),

			new LogDefinition(
				TTS_PROVIDER_FALLBACK,
				INFO,
				"Falling back to system configured TTS provider",
				"Verify and update the application",
				"The Prompt Manager failed to use the TTS prompt provider specified by the TTS prompt and is falling back to the system TTS prompt provider",
				new LogParameter[]{PROMPT_TRANSCRIPTION, PROMPT_LANGUAGE, TTS_PROVIDER_NAME,LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				GENERATOR_FALLBACK,
				INFO,
				"Falling back to system prompt generators",
				"Verify and update the application",
				"The Prompt Manager failed to use the prompt generator bundle specified by the generated prompt and is falling back to the system" +
					"prompt generators",
				new LogParameter[]{GENERATED_PROMPT, GENERATOR_CTOR, GENERATOR_BUNDLE, PROMPT_LANGUAGE,LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				UNDEFINED_GENERATOR,
				ERROR,
				"Undefined prompt generator",
				"Verify and update the application and if problem persist contact Cisco technical assistance center",
				"The Prompt Manager failed to locate a prompt generator as requested",
				new LogParameter[]{GENERATED_PROMPT, GENERATOR_CTOR, GENERATOR_BUNDLE, PROMPT_LANGUAGE,LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				INVALID_GENERATOR,
				ERROR,
				"Invalid prompt generator",
				"Verify and update the application and if problem persist contact Cisco technical assistance center",
				"The Prompt Manager failed to instantiate the rquested prompt generator",
				new LogParameter[]{GENERATED_PROMPT, GENERATOR_NAME, GENERATOR_CTOR, PROMPT_LANGUAGE,LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				NO_SYSTEM_TTS_PROVIDER,
				INFO,
				"No system TTS provider registered",
				"Verify and update the configuration",
				"There is no system TTS prompt provider currently registered"),

			new LogDefinition(
				SYSTEM_TTS_PROVIDER,
				INFO,
				"System TTS provider registered",
				"No actions needed",
				"A system TTS prompt provider has been registered",
				TTS_PROVIDER_NAME),				

			new LogDefinition(
				UNDEFINED_SILENCE_PROMPT,
				ERROR,
				"Undefined silence prompt",
				"Restart server and if problem persist contact Cisco technical assistance center",
				"A silence prompt cannot be located",
				new LogParameter[]{new LogParameter("duration", "Silence Duration", "Long", "The number of milli-seconds of silence requested"),LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				UNDEFINED_NAME_PROMPT,
				ERROR,
				"Undefined user or system prompt",
				"Verify and update the configuration",
				"A user or system prompt cannot be located",
				new LogParameter[]{PROMPT_NAME, new LogParameter("type", "Type", "String", "The type of the prompt requested"),
					PROMPT_TRANSCRIPTION, PROMPT_LANGUAGE, LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				UNDEFINED_TTS_PROMPT,
				ERROR,
				"Undefined TTS prompt",
				"Verify and update the configuration and restart server",
				"A TTS prompt cannot be generated",
				new LogParameter[]{PROMPT_NAME, PROMPT_TRANSCRIPTION, PROMPT_LANGUAGE, LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				UNDEFINED_GENERATED_PROMPT,
				ERROR,
				"Undefined generated prompt",
				"Verify and update the application and if problem persist contact Cisco technical assistance center",
				"Unable to resolve the generated prompt",
				new LogParameter[]{GENERATED_PROMPT, PROMPT_LANGUAGE, LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				INVALID_USER_DIR,
				FATAL,
				"Invalid user prompt directory configured",
				"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
				"The configured user prompt directory is invalid",
				new LogParameter[]{PROMPT_DIR_NAME, LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				INVALID_SYSTEM_DIR,
				FATAL,
				"Invalid system prompt directory configured",
				"Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
				"The configured system prompt directory is invalid",
				new LogParameter[]{PROMPT_DIR_NAME, LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				INVALID_TTS_PROVIDER,
				ERROR,
				"Invalid TTS prompt provider",
				"Verify and update the configuration",
				"The specified TTS prompt provider is invalid",
				new LogParameter[]{TTS_PROVIDER_NAME, LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				UNABLE_CREATE_TTS,
				ERROR,
				"Unable to instantiate TTS prompt provider",
				"Verify and update the configuration and restart server",
				"The specified TTS prompt provider cannot be located or instantiated",
				new LogParameter[]{TTS_PROVIDER_NAME, new LogParameter("classname", "Classname", "String", "The classname of the TTS prompt provider"), LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				UNSUPPORTED_PROMPT,
				ERROR,
				"Unsupported prompt type",
				"Verify and update the application",
				"The specified prompt type is not supported",
				new LogParameter[]{PROMPT_NAME, PROMPT_TYPE, PROMPT_LANGUAGE,LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				PROMPT_PARSING_ERROR,
				ERROR,
				"Template prompt parsing error",
				"Verify and update the application",
				"The specified error occured while parsing a template prompt",
				new LogParameter[]{PROMPT_NAME, PROMPT_TEMPLATE, PROMPT_LANGUAGE,LogParameter.EXCEPTION_REASON}),

			new LogDefinition(
				PROMPT_LEXICAL_ERROR,
				ERROR,
				"Template prompt lexical error",
				"Verify and update the application",
				"The specified lexical error occured while parsing a template prompt",
				new LogParameter[]{PROMPT_NAME, PROMPT_TEMPLATE, PROMPT_LANGUAGE,LogParameter.EXCEPTION_REASON}),			
				
			new LogDefinition(
				WEBSERVICES_ERROR,
				ERROR,
  				"Exception thrown while processing web services for Prompt",
  				"If problem persist contact Cisco Technical Assistance Center",
  				"Exception thrown while processing web services for Prompt",
  				LogParameter.EXCEPTION_REASON)				
		};
	}
}
