/*
 * Asks the contact's call control channel for a supervised transfer and turns the outcome into an
 * int code. OK means the channel call returned. BUSY, RNA, INVALID or UNKNOWN come from the reason
 * of a ChannelExecutionException. ApplicationException and WFExecutionException propagate
 * unchanged, and any other exception is wrapped in a WFExecutionException.
 */
package com.cisco.unity;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.wfapi.WFExecutionException;

/**
 * Perform a supervised call transfer.
 */
public class ConsultTransfer {
	public static final int OK = 0;
	public static final int BUSY = 1;
	public static final int INVALID = 2;
	public static final int RNA = 3;
	public static final int UNKNOWN = 4;

	public static int consultTransfer(Contact contact, String dest, long timeout) throws WFExecutionException {
    	try {
			CallControlChannel ccChannel = (CallControlChannel) contact.getChannel(CallControlChannel.class);
			if (ccChannel == null) {
				throw new ChannelUnsupportedException("no call control channel");
			}
			// A destination with no '>' is trimmed and gets one appended, so " 1234 " becomes
			// "1234>". A destination that already contains '>' is passed on exactly as given.
			int index = dest.indexOf('>');
			if (index == -1) {
				dest = dest.trim();
				dest += ">";
			}
			ccChannel.consultTransfer(dest, timeout, 2);
			return OK;
    	} catch (ChannelExecutionException e) {
			switch (e.getReason()) {
				case 4: return BUSY;
				case 5: return RNA;
				case 6: return INVALID;
			    default: return UNKNOWN;
			}
    	} catch (ApplicationException e) {
    		throw e;
    	} catch (WFExecutionException e) {
    		throw e;
    	} catch (Exception e) {
    		throw new WFExecutionException("could not transfer call", e);
    	}
	}
}
