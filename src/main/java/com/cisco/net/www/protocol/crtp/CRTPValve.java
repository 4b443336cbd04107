package com.cisco.net.www.protocol.crtp;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;

public class CRTPValve extends ValveBase implements Mnemonics,LogLevels
{
	private static final String SERVLETNAME = "CRTPServlet";

	private static final String SERVLETCLASSNAME =
		"com.cisco.net.www.protocol.crtp.CRTPServlet";

	private Set set = null;

	private final Log log;


	/**
	 * Constructor
	 */
	public CRTPValve() {
		super();
		this.set = new HashSet();
		this.log = Log.getLog("LIB_CRTP");
	}


	/**
	 *
	 * This method registers the given prefix.
	 */
	public boolean register(String prefix) {

		boolean flag = false;
		if (prefix != null && !prefix.trim().equals("")) {
			// Prefixes are stored in lower case, and invoke lowercases the path too, so matching
			// ignores case; the stored prefix is not trimmed.
			this.set.add(prefix.toLowerCase());
			flag = true;
		}
		return flag;
	}


	/**
	 *
	 * Handle request. In CRTP valve, could be prompt, grammar or doc request.
	 * The method tries to match the prefix, and if successful (that is it is
	 * a crtp request), then it creates a wrapper if needed, and sets it to a
	 * static crtp servlet instance corresponding to the request path.
	 *
	 * @param req Processed request
	 * @param res The response to be created
	 */
	public void invoke(Request req, Response res)
		throws ServletException, IOException {

		final String servletPath = req.getServletPath();
		if (this.log.isEnabled(DEBUG)) {
			this.log.debug("*** CRTPValve => invoke(): "
				+ "servletPath = " + servletPath);
		}

		final Context ctx = req.getContext();
		Wrapper wrapper = null;

		String prefix = null;

		final String sPath = servletPath.toLowerCase();
		// HashSet gives no fixed order, so when several prefixes match, which one wins is not
		// predictable.
		for (final Iterator it = this.set.iterator(); it.hasNext(); ) {

			prefix = (String)it.next();

			if ( ! sPath.startsWith(prefix) ) {
				continue;
			}

			if (this.log.isEnabled(DEBUG)) {
				this.log.debug("*** CRTPValve => invoke(): prefix matched => " + prefix);
			}

			// The wrapper is created once per context and then reused; its URL mapping is taken
			// from the first prefix that matched.
			wrapper = (Wrapper)(ctx.findChild(SERVLETNAME));
			if (wrapper == null) {

				try {

					wrapper = ctx.createWrapper();
					wrapper.setName(SERVLETNAME);
					wrapper.setServletClass(SERVLETCLASSNAME);
					ctx.addChild(wrapper);
					ctx.addServletMappingDecoded(prefix, SERVLETNAME);

				 } catch ( final Exception ex ) {

	 			        this.log.log("CRTP_INTERCEPT_ERROR",
 					             new Object[] {"Error adding servlet: " + SERVLETNAME, ex});

	 			        // After an error is sent the request still goes down the chain, and the
	 			        // wrapper set below may be incomplete.
	 			        res.sendError( HttpServletResponse.SC_NOT_FOUND );
				 }
			}
			req.getMappingData().wrapper = wrapper;
			break;
		}

		// The next valve is the one after the manager valve, not this valve's own next.
		Services.getServices().getWebServices().getManagerValve().getNext().invoke(req, res);
	}

}
// CRTPValve
