/*
 * Keeps a user's recorded spoken name as a WAV file in /common/crs/user_config, named after the
 * user id. An integer payload is kept in the shared mutable properties under the key
 * "<id>.payload". refresh0 clears the name, then populateData reads the whole file into a byte
 * array. It wraps the bytes in an AudioDocumentImpl with a default AudioFormat and sets it with
 * the stored payload, which defaults to 1. commit0 calls writeToDatastore. That method deletes the
 * file when the name is null; otherwise it records the payload and copies the audio stream into
 * the file. Both hooks require a bound user, and I/O failures surface as UserIOException.
 */
package com.cisco.user.impl;

import com.cisco.audio.AudioFormat;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;
import com.cisco.wf.media.AudioDocumentImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSpokenNameCapabilityImpl extends SpokenNameCapability 
	implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics
{
	/**
	 * Suffix of the per-user property key, e.g. id u42 gives "u42.payload", whose value is passed
	 * to setName along with the audio.
	 */
	protected static final String PAYLOAD= "payload";

	private static Log log=Log.getLog("USER_MGR"); 
	
	protected static final String TYPE="File Spoken Name Capability";


/** Constructors
 */
	public FileSpokenNameCapabilityImpl() { super(TYPE);}

///////////////////////////////////////////////////////
//                Abstract Method(s)                 //
///////////////////////////////////////////////////////
/*
 * Hook for refresh0()
 */
	protected void  refresh0() throws UserException
	{
		log.debug("FileSpokenNameCapabilityImpl.refresh0() called");
		if (getUser() == null) //api violation
			throw new IllegalStateException("FileSpokenNameCapabilityImpl.refresh0() - user is null");
		resetData();
		populateData(getUser().getId());
	}

/*
 * Hook for commit0()
 */
	protected void commit0() throws UserException
	{
		log.debug("FileSpokenNameCapabilityImpl.commit0() called");
		if (getUser() == null) //api violation
			throw new IllegalStateException("FileSpokenNameCapabilityImpl.commit0() -  user is null in this capability");
		writeToDatastore();
	}


/**
 * helper methods
 */
	protected void writeToDatastore() throws UserException
	{
		log.debug("FileSpokenNameCapabilityImpl.writeToDataStore() called");
		// Same path that populateData reads, e.g. id u42 gives
		// "/common/crs/user_config/u42_SpokenName.wav".
		String fileName= "/common/crs/user_config/"+getUser().getId()+"_SpokenName.wav";
		
		// A null name means the recording was cleared. The file is removed if present, and the
		// payload property is left as it is.
		if (getName() == null)
		{
			File f=new File(fileName);
			try {
				if (f.exists())
					f.delete();
			} catch (Exception e) {
				throw new UserIOException("FileSpokenNameCapabilityImpl.writeToDataStore() - "+e.toString());
			}
		} else {
			// The payload is stored as decimal text, e.g. 3 becomes "3". It is set before the file
			// is written, so it is recorded even if the copy below fails.
			String payloadKey=getUser().getId()+'.'+PAYLOAD;
			log.debug("FileSpokenNameCapabilityImpl.writeToDataStore() - writing <key,val> = <"+payloadKey+','+getPayload()+'>');
			FileUserManagerImpl.mutableProperties.setProperty(payloadKey, ""+getPayload());

			FileOutputStream writer=null;
			try {
				InputStream reader= getName().getInputStream();
				writer= new FileOutputStream(fileName);
				int c;
				// Copies the audio one byte at a time, so the file holds the document's bytes as they are.
				while ((c=reader.read()) != -1)
					writer.write(c);	
			} catch (IOException e) {
				throw new UserIOException("FileSpokenNameCapabilityImpl.writeToDataStore() - "+e.toString());
			} finally {
				// The stream is closed in finally, whether or not the copy succeeded. A close
				// failure is only logged, so it cannot replace the copy's own exception.
				try {
					if (writer != null)
						writer.close();
				} catch (IOException e3) {
					log.debug("FileSpokenNameCapabilityImpl.writeToDataStore() - could not close FileOutputStream "+e3);
				}
			}
		}
			              
	}
	
    protected void resetData()
	{
		// Payload 1 here matches the default that getPayloadFromDataStore returns when nothing is
		// stored.
		setName(1, null);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void populateData(String id) throws UserException
	{
		// Populate the member variables with the values from the datastore.
		int payload= getPayloadFromDataStore(id);
		
		// Path is built from the id argument, as the stub calls this before it sets the user.
		String fileName= "/common/crs/user_config/"+id+"_SpokenName.wav";
		File f=new File(fileName);
		byte[] byteArray=null;
		
		long fileSize=0L;
		
		FileInputStream inputStream=null;
		try {
			// A missing file is not an error: fileSize stays 0 and the stream stays null, so an
			// empty audio document is built.
			if (f.exists()) {
				inputStream= new FileInputStream(f); 
				fileSize= f.length();
			}
		} catch (Exception e1) {
			throw new UserIOException("FileSpokenNameCapabilityImpl.populateData() - "+e1.toString());
		}
		// The array is sized to the whole file, so one read call is expected to fetch every byte.
		byteArray= new byte[Long.valueOf(fileSize).intValue()];
		int bytesRead=0;
		
		try {
			if (inputStream != null)
				bytesRead= inputStream.read(byteArray);
		} catch (IOException e1) {
			throw new UserIOException("FileSpokenNameCapabilityImpl.populateData() - "+e1.toString());	
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e2) {
				log.debug("FileSpokenNameCapabilityImpl.writeToDataStore() - could not close InputStream "+e2);
			}						
		}
		// A single read that returns fewer bytes than the file length is treated as failure, not
		// retried. For a missing file, both values are 0 and the check passes.
		if (bytesRead != fileSize)
			throw new UserIOException("FileSpokenNameCapabilityImpl.populateData() - entire file was not read correctly");
		
		AudioDocumentImpl array=null;
		// construct an AudioDocument from byteArray
		try {
			// The document is initialized, filled with exactly the bytes read and closed before it
			// is handed to setName.
			array= new AudioDocumentImpl();
			array.initialize(new AudioFormat());
			array.append(byteArray, 0, bytesRead);							 
			array.close();
		} catch (Exception e2) {
			throw new UserIOException("FileSpokenNameCapabilityImpl.populateData() - "+e2.toString());	
		}
		setName(payload, array);
	}

	/**
	 * Returns 1 when no value is stored; otherwise it parses the text as a decimal int, e.g. "3"
	 * gives 3. Non-numeric text propagates NumberFormatException to the caller.
	 */
	protected static int getPayloadFromDataStore(String id) throws NumberFormatException
	{
		String payloadStr=      FileUserManagerImpl.getValFromDatastore(id, PAYLOAD, true);
		if (payloadStr == null) // no payload stored - use default
			return 1;
		int payload=1;
		try {
			payload= Integer.valueOf(payloadStr).intValue();	
		} catch (NumberFormatException e) {
			throw e;
		}
		return payload;
	}
	
}
