package com.cisco.prompt.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Prompt Manager log mnemonics.
 *
 * @see LogCatalog
 * @see com.cisco.log.LogDefinition
 */
 

public interface Mnemonics 

	extends LogMnemonics, Constants {


	/** Prompt file Support Failure identifier. */
	String PROMPT_FILE_SUPPORT_FAILURE = "PROMPT_FILE_SUPPORT_FAILURE";	

	/** Invalid TTS prompt provider identifier. */
	String INVALID_TTS_PROVIDER = "INVALID_TTS_PROVIDER";

	/** Unable to instantiate TTS prompt provider identifier. */
	String UNABLE_CREATE_TTS = "UNABLE_CREATE_TTS";

	/** Invalid user prompt directory configured identifier. */
	String INVALID_USER_DIR = "INVALID_USER_DIR";		
	
	/** Invalid system prompt directory configured identifier. */
	String INVALID_SYSTEM_DIR = "INVALID_SYSTEM_DIR";	

	/** System tts provider registered identifier. */
	String SYSTEM_TTS_PROVIDER = "SYSTEM_TTS_PROVIDER";

	/** System tts provider not registered identifier. */
	String NO_SYSTEM_TTS_PROVIDER = "NO_SYSTEM_TTS_PROVIDER";		

	/** Undefined user or system prompt. */
	String UNDEFINED_NAME_PROMPT = "UNDEFINED_NAME_PROMPT";

	/** Undefined TTS prompt. */
	String UNDEFINED_TTS_PROMPT = "UNDEFINED_TTS_PROMPT";

	/** Undefined silence prompt. */
	String UNDEFINED_SILENCE_PROMPT = "UNDEFINED_SILENCE_PROMPT";

	/** Undefined generated prompt. */
	String UNDEFINED_GENERATED_PROMPT = "UNDEFINED_GENERATED_PROMPT";
	
	/** TTS prompt provider falling back to default. */
	String TTS_PROVIDER_FALLBACK = "TTS_PROVIDER_FALLBACK";

	/** Prompt generator resource bundle falling back to system bundle. */
	String GENERATOR_FALLBACK = "GENERATOR_FALLBACK";
	
	/** Undefined generator. */
	String UNDEFINED_GENERATOR = "UNDEFINED_GENERATOR";

	/** Invalid generator. */
	String INVALID_GENERATOR = "INVALID_GENERATOR";

	/** Unsupported prompt type. */
	String UNSUPPORTED_PROMPT = "UNSUPPORTED_PROMPT";

	/** Template prompt parsing error. */ 
	String PROMPT_PARSING_ERROR =  "PROMPT_PARSING_ERROR";

	/** Template prompt lexical error. */	
	String PROMPT_LEXICAL_ERROR =  "PROMPT_LEXICAL_ERROR";

	/** Exception thrown while processing WEB SErvices */
  String WEBSERVICES_ERROR= "WEBSERVICES_ERROR";		
}
