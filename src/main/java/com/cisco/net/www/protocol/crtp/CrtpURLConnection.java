package com.cisco.net.www.protocol.crtp;

import com.cisco.app.ApplicationContext;
import com.cisco.app.SimpleApplicationContext;
import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.NameDocument;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.NameGrammar;
import com.cisco.grammar.SimpleGrammarContext;
import com.cisco.io.ReaderInputStream;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.net.LocalInetAddress;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.SimplePromptContext;
import com.cisco.script.NameScript;
import com.cisco.services.Services;
import com.cisco.text.ThrowableFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import sun.net.www.MessageHeader;

/**
 *   A basic implementation of a CRTP URL Connection that utilizes an
 *   HTTP-like model for GET operations. <br>
 *
 *   It supports the following repository hosts (each also with an
 *   "S" prefix):
 *   <ul>
 *     <li>Prompts
 *     <li>Grammars
 *     <li>Documents
 *     <li>Scripts
 *   </ul>
 */
public class CrtpURLConnection extends com.cisco.net.CrtpURLConnection
  implements Mnemonics, LogLevels
{
  static String CONTENT_LENGTH = "content-length";
  static String CONTENT_TYPE = "content-type";
  static String CONTENT_ENCODING = "content-encoding";
  static String DATE = "date";
  static String EXPIRES = "expires";
  static String LAST_MODIFIED = "last-modified";
  static String IF_MODIFIED_SINCE = "if-modified-since";
  static String ETAG = "ETag";
  static String IF_NONE_MATCH = "If-None-Match";
  static String ACCEPT = "accept";
  static String ACCEPT_LANGUAGE = "accept-language";

  private final static String[] EXCLUDE_HEADERS = {
    "proxy-authorization",
    "authorization",
  };
  private final static String[] EXCLUDE_RESP_HEADERS = {
    "proxy-authorization",
    "authorization",
    EXPIRES,
    IF_MODIFIED_SINCE,
    IF_NONE_MATCH,
  };

  private static Log log = null;
  private static AppLocale appLocales = null;
  private static String localAddress = null;
  private static int servletPort = 8080;

  private static String encodeTime(long time) {
    Date date = new Date(time);
    // A new formatter is built on each call, because SimpleDateFormat is not thread-safe and this
    // method is static.
    SimpleDateFormat fo = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'");
    fo.setTimeZone(TimeZone.getTimeZone("GMT"));
    return fo.format(new Date(time));
  }

  public static long decodeTime(String time) {
    try {
      // Date.parse accepts the RFC 1123 form written by encodeTime. Any parse failure maps to 0,
      // which every caller treats as "no date".
      return Date.parse(time);
    }
    catch (Exception e) {
      return 0;
    }
  }

  private static void checkMessageHeader(String key, String value) {
    char LF = '\n';
    // check for LF characters
    int index;
    if ((index = key.indexOf(LF)) != -1) {
      throw new IllegalArgumentException("illegal character(s) in message header field: " + key);
    }
    // A value may contain LF only as the start of a folded continuation line, meaning LF followed
    // by a space or tab. A trailing LF, or an LF followed by any other character, is rejected. A
    // key may never contain LF.
    if (value == null) return;
    if ((index = value.indexOf(LF)) == -1) return;
    while(true) {
      index++;
       if (index < value.length()) {
         char c = value.charAt(index);
         if ((c == ' ') || (c == '\t')) {
           if ((index = value.indexOf(LF, index)) == -1) return;
           continue;
         }
       }
       throw new IllegalArgumentException("illegal character(s) in message header value: " + value);
    }
  }

  private Document doc = null;
  private InputStream is = null;
  private Exception error = null;

  private ApplicationContext context = null;
  private final MessageHeader requests = new MessageHeader();
  private final MessageHeader responses = new MessageHeader();

  private long length = -1;
  private long sentDate = 0;
  private long lastModified = 0;
  private long etag = 0;
  private String contentType = null;

  protected long ifNoneMatch = 0;

  CrtpURLConnection(URL url) throws UnknownHostException
  {
    super(url);

    if (log == null) log = Log.getLog("LIB_CRTP");
    if (appLocales == null) appLocales = new AppLocale();
    // The local address and servlet port are looked up once per class. When the web services
    // report a port of -1, 8080 is used instead.
    if (localAddress == null) {
      localAddress = LocalInetAddress.getLocalHost().
	getHostAddress();
      int myPort =
	Services.getServices().getWebServices().getPort();
      servletPort = (myPort != -1 ? myPort : 8080);
    }
    if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ")");
  }

  //-------------------------------------------------------------------------
  //- P R I V A T E   P R O T E C T E D   M A T H O D S   S E C T I O N -----
  //-------------------------------------------------------------------------

  private PromptContext wrapPromptContext(final ApplicationContext context) {
    // A null application default locale becomes the empty root locale, so the wrapper always has a
    // locale.
    final Locale defaultLocale = appLocales.getApplicationDefaultLocale();

    // A context that implements both interfaces is used as a prompt context for the map
    // operations. Otherwise its grammar side is used, and if it has neither, the wrapper's own map
    // is used.
    final PromptContext pcontext =
      context instanceof PromptContext ? (PromptContext)context : null;
    final GrammarContext gcontext =
      context instanceof GrammarContext ? (GrammarContext)context : null;

    return
      new SimplePromptContext(defaultLocale == null ? new Locale("", "") : defaultLocale) {
        public int getId() {
          return context != null ? context.getId() : super.getId();
        }
        public Object getImplId() {
          return context != null ? context.getImplId() : super.getImplId();
        }
        public Locale getLocale() {
          return context != null ? context.getLocale() : super.getLocale();
        }
        public Locale[] getLocales() {
          return context != null ? context.getLocales() : super.getLocales();
        }
        public void addOverride(Locale locale) {
          if (context != null) {
            context.addOverride(locale);
          }
          else {
            super.addOverride(locale);
          }
        }
        public void removeOverride() {
          if (context != null) {
            context.removeOverride();
          }
          else {
            super.removeOverride();
          }
        }
        public Object get(String key) {
          return (pcontext != null ? pcontext.get(key) : gcontext != null ? gcontext.get(key) : super.get(key));
        }
        public Object put(String key, Object value) {
          return (pcontext != null ? pcontext.put(key, value) : gcontext != null ? gcontext.put(key, value) : super.put(key, value));
        }
        public Object remove(String key) {
          return (pcontext != null ? pcontext.remove(key) : gcontext != null ? gcontext.remove(key) : super.remove(key));
        }
        public boolean containsKey(String key) {
          return (pcontext != null ? pcontext.containsKey(key) : gcontext != null ? gcontext.containsKey(key) : super.containsKey(key));
        }
      };
  }

  private GrammarContext wrapGrammarContext(final ApplicationContext context) {
    final Locale defaultLocale = appLocales.getApplicationDefaultLocale();

    // This is the mirror image of wrapPromptContext: the grammar side of the context is preferred.
    final GrammarContext gcontext =
      context instanceof GrammarContext ? (GrammarContext)context : null;
    final PromptContext pcontext =
      context instanceof PromptContext ? (PromptContext)context : null;

    return
      new SimpleGrammarContext(defaultLocale == null ? new Locale("", "") : defaultLocale) {
        public int getId() {
          return context != null ? context.getId() : super.getId();
        }
        public Object getImplId() {
          return context != null ? context.getImplId() : super.getImplId();
        }
        public Locale getLocale() {
          return context != null ? context.getLocale() : super.getLocale();
        }
        public Locale[] getLocales() {
          return context != null ? context.getLocales() : super.getLocales();
        }
        public void addOverride(Locale locale) {
          if (context != null) {
            context.addOverride(locale);
          }
          else {
            super.addOverride(locale);
          }
        }
        public void removeOverride() {
          if (context != null) {
            context.removeOverride();
          }
          else {
            super.removeOverride();
          }
        }
        public Object get(String key) {
          return (gcontext != null ? gcontext.get(key) : pcontext != null ? pcontext.get(key) : super.get(key));
        }
        public Object put(String key, Object value) {
          return (gcontext != null ? gcontext.put(key, value) : pcontext != null ? pcontext.put(key, value) : super.put(key, value));
        }
        public Object remove(String key) {
          return (gcontext != null ? gcontext.remove(key) : pcontext != null ? pcontext.remove(key) : super.remove(key));
        }
        public boolean containsKey(String key) {
          return (gcontext != null ? gcontext.containsKey(key) : pcontext != null ? pcontext.containsKey(key) : super.containsKey(key));
        }
      };
  }

  private ApplicationContext wrapContext(final ApplicationContext context) {
    final Locale defaultLocale = appLocales.getApplicationDefaultLocale();

    return
      new SimpleApplicationContext(defaultLocale == null ? new Locale("", "") : defaultLocale) {
        public int getId() {
          return context != null ? context.getId() : super.getId();
        }
        public Object getImplId() {
          return context != null ? context.getImplId() : super.getImplId();
        }
        public Locale getLocale() {
          return context != null ? context.getLocale() : super.getLocale();
        }
        public Locale[] getLocales() {
          return context != null ? context.getLocales() : super.getLocales();
        }
        public void addOverride(Locale locale) {
          if (context != null) {
            context.addOverride(locale);
          }
          else {
            super.addOverride(locale);
          }
        }
        public void removeOverride() {
          if (context != null) {
            context.removeOverride();
          }
          else {
            super.removeOverride();
          }
        }
      };
  }

  private static boolean contains(Collection col, String mime) {
    // check for full mime
    if (col.contains(mime)) return true;

    // check for specific mime type without specific subtype
    int index = mime.lastIndexOf('/');
    if (index == -1) {
      return col.contains("*");
    }

    // check for specific mime type - *
    mime = mime.substring(0, index + 1) + '*';
    return col.contains(mime);
  }

  private synchronized String getAccept() {
    String accept = requests.findValue(ACCEPT);
    String qaccept = null;

    // An accept value can also come from the URL query, for example "?accept=audio/wav". Only the
    // first such parameter counts.
    String query = url.getQuery();
    if (query != null) {
      query = URLDecoder.decode(query);
      StringTokenizer parser = new StringTokenizer(query, "&");
      while (parser.hasMoreTokens()) {
        String token = parser.nextToken();
        int i = token.indexOf('=');
        if (i != -1 && token.substring(0, i).equals(ACCEPT)) {
          qaccept = token.substring(i + 1);
          break;
        }
      }
    }

    if (accept == null) {
      accept = qaccept;
    }
    else if (qaccept != null) {
      HashSet mimes = new HashSet();
      StringTokenizer parser = new StringTokenizer(accept, ",");
      boolean hasStarStar = false;
      while (parser.hasMoreTokens()) {
        String mimeType = parser.nextToken();
        int i = mimeType.indexOf(';');
        if (i != -1) mimeType = mimeType.substring(0, i);
        mimeType = mimeType.trim();
        if (mimeType.equals("*/*")) {
          hasStarStar = true;
          break;
        }
        mimes.add(mimeType);
      }

      if (hasStarStar) {
        accept = qaccept + "," + accept;
      }
      else {
        String naccept = "";
        parser = new StringTokenizer(qaccept, ",");
        while (parser.hasMoreTokens()) {
          String mimeType = parser.nextToken();
          int i = mimeType.indexOf(';');
          if (i != -1) mimeType = mimeType.substring(0, i);
          mimeType = mimeType.trim();
          // Otherwise only the query types covered by the header are kept, and they are placed
          // first so they take precedence. Parameters after ';' are dropped from those kept types.
          // If none are covered, the header is used unchanged.
          if (contains(mimes, mimeType)) {
            if (naccept.equals(""))
              naccept = mimeType;
            else
              naccept = naccept + "," + mimeType;
          }
        }

        if (naccept.length() != 0) accept = naccept + "," + accept;
      }
    }

    if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - ACCEPT=" + accept);

    return accept;
  }

  private synchronized Document connectPrompt(NamePrompt np) throws FileNotFoundException {
    try {
      return np.getDocument(wrapPromptContext(context), getAccept());
    }
    catch (Exception e) {
      throw new com.cisco.io.FileNotFoundException("unable to connect to name prompt", e);
    }
  }

  private synchronized Document connectGrammar(NameGrammar ng) throws FileNotFoundException {
    try {
      return ng.getDocument(wrapGrammarContext(context), getAccept());
    }
    catch (Exception e) {
      throw new com.cisco.io.FileNotFoundException("unable to connect to name grammar", e);
    }
  }

  private synchronized Document connectDocument(NameDocument nd) throws FileNotFoundException {
    try {
      return nd.resolve(wrapContext(context));
    }
    catch (Exception e) {
      throw new com.cisco.io.FileNotFoundException("unable to connect to name document", e);
    }
  }

  private synchronized Document connectScript(NameScript ns) throws FileNotFoundException {
    try {
      return ns.getDocument();
    }
    catch (Exception e) {
      throw new com.cisco.io.FileNotFoundException("unable to connect to name script", e);
    }
  }

  private void clearHeaders() {
    responses.reset();

    responseCode = -1;
    responseMessage = null;

    length = -1;
    sentDate = 0;
    lastModified = 0;
    etag = 0;
    contentType = null;
  }

  private void calculateHeaders() {
    contentType = doc.getContentType();
    // Times are truncated to whole seconds because the header date format carries no milliseconds.
    // Example: 1700000000999 becomes 1700000000000. Comparisons with the decoded If-Modified-Since
    // are then made at the same precision.
    sentDate = (System.currentTimeMillis() / 1000) * 1000;
    length = doc.getContentLength();
    lastModified = (doc.getLastModified() / 1000) * 1000;
    // The etag keeps the untruncated millisecond value, so it can tell apart two changes made
    // within the same second.
    etag = doc.getLastModified();

    if (contentType == null) {

      //- If the source document is a file, guess the content-type
      //- based on the file name if possible.  When all else fails,
      //- just say its content/unknown.

      if (doc instanceof FileDocument) {
        contentType = URLConnection.guessContentTypeFromName(((FileDocument)doc).getFile().getName());
      }
      else if (doc instanceof AbstractDocument) {
        contentType = URLConnection.guessContentTypeFromName(((AbstractDocument)doc).getName());
      }
    }

    //- If an ifModifiedSince or ifNoneMatch header was received in
    //- the request, fill in the appropriate local data members. This
    //- will be used to determine if the document should be re-sent.

    getIfModifiedSince();           //- if-modified-since
    // Both getters parse only while connected is still false and the value is 0, so they have to
    // be called here, before connect() sets connected.
    getIfNoneMatch();               //- if-none-match

    // A document of no known type is content/unknown: guessing from the stream here would reopen
    // the connection through getInputStream() before connected is set.
    if (contentType == null) contentType = "content/unknown";
    getContentType();               //- forces others to fill-in.

    if (log.isEnabled(XDEBUG5)) {
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - CONTENT_TYPE=" + contentType);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - DATE=" + sentDate);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - EXPIRES=" + sentDate);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - LENGTH=" + length);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - LAST_MODIFIED=" + lastModified);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - ETAG=" + etag);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - IF_MODIFIED_SINCE=" + ifModifiedSince);
      log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - IF_NONE_MATCH=" + ifNoneMatch);
    }
  }

  private void fillHeaders() {
    synchronized (responses) {
      // MessageHeader treats a null key as the status line; prepend keeps it first, ahead of every
      // header added afterwards.
      responses.prepend(null, "CRTP/1.1 " + responseCode + " " + responseMessage);

      //- add sent date

      String sDate = encodeTime(sentDate);
      responses.add(DATE, sDate);
      // Expires equals Date, which marks the response as already stale, so every request asks for
      // the document again.
      responses.add(EXPIRES, sDate);

      //- add last modified

      if (lastModified != 0) {
        responses.add(LAST_MODIFIED, encodeTime(lastModified));
      }

      //- add the etag

      if (etag != 0) {
	responses.add(ETAG, String.valueOf(etag));
      }

      //- add the content length

      if (length != -1) {
        responses.add(CONTENT_LENGTH, String.valueOf(length));
      }

      //- add the content type

      if (contentType != null) {
        responses.add(CONTENT_TYPE, contentType);
      }

      //- We also want to copy any other headers received in the original
      //- request. We can not allow duplicates headers in the response that
      //- were specified in the initial request, unless it was simply a
      //- duplicate of what already exists.

      synchronized (requests) {
	String k;
	// setIfNotSet keeps the values computed above, so a request header of the same name never
	// replaces them. Authorization headers and the conditional headers are never echoed back.
	for (int i = 0 ; (k = requests.getKey(i)) != null; i++) {
	  boolean skip = false;
	  for (int j = 0; j < EXCLUDE_RESP_HEADERS.length; j++) {
	    if (k.equalsIgnoreCase(EXCLUDE_RESP_HEADERS[j])) {
	      skip = true;
	      break;
	    }
	  }
	  if (!skip) {
	    responses.setIfNotSet(k, requests.getValue(i));
	  }
	}
      }
    }
  }

  /**
   *  Returns the value of the if-modified-since header field in this object.
   *
   *  @return a number indicating the date.
   */
  public long getIfModifiedSince() {
    // Parsing happens only once and only before connect; an unparsable date decodes to 0, which
    // reads as "not set".
    if ((ifModifiedSince == 0) && !connected) {
      String ims = requests.findValue(IF_MODIFIED_SINCE);
      if (ims != null) {
        super.ifModifiedSince = decodeTime(ims);
      }
    }
    return ifModifiedSince;
  }

  /**
   *  Returns the value of the if-none-match header field in this object.
   *
   *  @return a number indicating the value to match.
   */
  public long getIfNoneMatch() {
    if ((ifNoneMatch == 0) && !connected) {
      String inm = requests.findValue(IF_NONE_MATCH);
      if (inm != null) {
        try {
          // A value that is not a plain decimal long is ignored and leaves ifNoneMatch at 0, so
          // that condition is skipped.
          ifNoneMatch = Long.parseLong(inm);
        }
        catch (Exception e) {}
      }
    }
    return ifNoneMatch;
  }

  //-------------------------------------------------------------------------
  //- P U B L I C   M E T H O D S    S E C T I O N -------------------------
  //-------------------------------------------------------------------------
  /**
   * Opens a communications link to the resource referenced by this
   * <tt>URL</tt>, if such a connection has not already been established.
   * <p>
   * If the <code>connect</code> method is called when the connection
   * has already been opened (indicated by the <code>connected</code>
   * field having the value <code>true</code>), the call is ignored.
   *
   * @exception  IOException  if an I/O error occurs while opening the connection.
   * @see        java.net.URLConnection#connected
   */

  public synchronized void connect() throws IOException {
    if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ").connect() - " + connected);

    if (!connected) {
      clearHeaders();

      doc = null;
      is = null;
      error = null;

      Object no = getNameObject();
      Document doc = null;

      try {
        if (no instanceof NamePrompt)
          doc = connectPrompt((NamePrompt)no);
        else if (no instanceof NameGrammar)
          doc = connectGrammar((NameGrammar)no);
        else if (no instanceof NameDocument)
          doc = connectDocument((NameDocument)no);
        else if (no instanceof NameScript)
          doc = connectScript((NameScript)no);
        else
          throw new MalformedURLException("unknown repository: " + url.getHost());

        // The local doc shadows the field, so this assignment is the only place the field gets the
        // resolved document; calculateHeaders() reads the field.
        this.doc = doc;

        calculateHeaders();

        // connected is set before the conditional checks, so the getters that calculateHeaders()
        // triggered have already read the request headers while connected was still false, and
        // later calls of them no longer parse the headers again.
        connected = true;

        // set to true when a document is not modified. This is true when
        // the ifNoneMatch header exists and is set to the same value as
        // the last modified else when the ifModifiedSince header is set
        // to a time at or after the last modified time.

        boolean notModified = false;
        if (ifNoneMatch != 0) {                  //- if-none-match?
          if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - IF_NONE_MATCH specified");
          // The etag is the document's last-modified time in milliseconds, not truncated. Example:
          // a document modified at 1234567 ms has etag 1234567 but lastModified 1234000.
          // If-None-Match must carry that exact number to match.
          if (ifNoneMatch == etag) {             //- if-none-match == last-modified?
            if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - IF_NONE_MATCH matched etag");
            // When both conditions are present, a matching etag is not enough on its own;
            // If-Modified-Since must also be at or after lastModified for a 304.
            if (ifModifiedSince != 0) {          //- is modified if...
              if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - IF_MODIFIED_SINCE specified");
              notModified =
                (lastModified != 0) && (ifModifiedSince >= lastModified);
            }
            else {
              notModified = true;
            }
          }
        }
        else if (ifModifiedSince != 0) {         //- is modified if...
          if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - IF_MODIFIED_SINCE specified");
          // A lastModified of 0 means the time is unknown, and then the document is always sent in
          // full.
          notModified =
            (lastModified != 0) && (ifModifiedSince >= lastModified);
        }

        if (notModified) {
	  if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - NOT MODIFIED");
          responseCode = 304;
          responseMessage = "Not Modified";
          is = new CrtpEmptyInputStream();
        }
        else if (!doInput || (length == 0)) {
	  if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - OK - EMPTY CONTENT");
          responseCode = 200;
          responseMessage = "OK";
          is = new CrtpEmptyInputStream();
        }
        else {
	  if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - OK");
          responseCode = 200;
          responseMessage = "OK";
          InputStream is = doc.getInputStream();
          // Streams that are already buffered or held in memory are not wrapped a second time.
          if (!(is instanceof BufferedInputStream) && !(is instanceof ByteArrayInputStream)) {
            is = new BufferedInputStream(is);
          }
          this.is = new CrtpInputStream(is);
        }
      }
      catch (java.lang.RuntimeException e) {
        responseCode = 500;
        responseMessage = "Internal Server Error";
        is = new CrtpInputStream(new ReaderInputStream(new StringReader(ThrowableFormat.getHtmlString(e))));
        error = e;
        if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - " +
                                              "INTERNAL SERVER ERROR", e);
        throw e;
      }
      catch (MalformedURLException e) {
        responseCode = 400;
        responseMessage = "Bad Request";
        is = new CrtpInputStream(new ReaderInputStream(new StringReader(ThrowableFormat.getHtmlString(e))));
        error = e;
        if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - " +
                                              "BAD REQUEST", e);
        throw e;
      }
      catch (FileNotFoundException e) {
        responseCode = 404;
        responseMessage = "Not Found";
        is = new CrtpInputStream(new ReaderInputStream(new StringReader(ThrowableFormat.getHtmlString(e))));
        error = e;
        if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - " +
                                              "NOT FOUND", e);
        throw e;
      }
      catch (IOException e) {
        responseCode = 500;
        responseMessage = "Internal Server Error";
        is = new CrtpInputStream(new ReaderInputStream(new StringReader(ThrowableFormat.getHtmlString(e))));
        error = e;
        if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") - " +
                                              "I/O ERROR", e);
        throw e;
      }
      finally {
        // Runs on success and on every caught failure, so the status line and headers always exist
        // even for 400, 404 and 500 responses; the response code must therefore be set before this
        // point on every path.
        fillHeaders();
      }
    }

    // Runs on every call, including calls after a successful earlier connect, so a connection that
    // failed once keeps throwing a fresh exception from each later connect(). RuntimeExceptions
    // are wrapped, and the two IOException kinds are rebuilt from their message and detail.
    if (error != null) {
      if (error instanceof java.lang.RuntimeException) {
        if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") *** internal server error", error);
        throw new java.lang.RuntimeException(error);
      }

      else if (error instanceof com.cisco.io.FileNotFoundException) {
        com.cisco.io.FileNotFoundException e = (com.cisco.io.FileNotFoundException)error;
        Throwable edetail = e.detail;
        // detail is cleared only while the message is read and then restored, so emsg holds the
        // exception's own text without whatever getMessage() would add from detail, and the stored
        // error is left unchanged.
        e.detail = null;
        String emsg = e.getMessage();
        e.detail = edetail;
	if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") *** not found", error);
        throw new com.cisco.io.FileNotFoundException(emsg, edetail);
      }

      else if (error instanceof com.cisco.io.IOException) {
        com.cisco.io.IOException e = (com.cisco.io.IOException)error;
        Throwable edetail = e.detail;
        e.detail = null;
        String emsg = e.getMessage();
        e.detail = edetail;
	if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") *** i/o exception", error);
        throw new com.cisco.io.IOException(emsg, edetail);
      }

      if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ") *** unknown error", error);
      throw new com.cisco.io.IOException(error.getMessage(), error);
    }
  }

  /**
   * Returns the <code>NameObject</code> for the resolved URL.
   *
   * @return the <code>NameObject</code> of the resolved URL.
   */
  public synchronized Object getNameObject()
  {
    if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ").getNameObject()");

    // Each repository host also has an "S"-prefixed spelling that resolves to the same kind of
    // name object. Any other host, or a malformed name, gives null, and connect() then reports 400
    // Bad Request.
    String host = url.getHost();
    try {
      if (host.equals("Prompts") || host.equals("SPrompts")) {
        return NamePrompt.create(this);
      }
      else if (host.equals("Grammars") || host.equals("SGrammars")) {
        return NameGrammar.create(this);
      }
      else if (host.equals("Documents") || host.equals("SDocuments")) {
        return NameDocument.create(this);
      }
      else if (host.equals("Scripts") || host.equals("SScripts")) {
        return NameScript.create(this);
      }
    }
    catch (MalformedURLException e) {}

    return null;
  }

  /**
   * Returns an input stream that reads from this open connection.
   *
   * @return     an input stream that reads from this open connection.
   * @exception  IOException  if an I/O error occurs while
   *              creating the input stream.
   */
  public synchronized InputStream getInputStream() throws IOException
  {
    if (!doInput) {
      throw new ProtocolException("cannot read from URLConnection if doInput=false (call setDoInput(true))");
    }

    try {
      connect();
    }
    catch (java.lang.RuntimeException e) {
      // connect() stores an error body in is before rethrowing, so a caller reading through
      // getInputStream() gets the HTML error page instead of the exception. The exception is
      // rethrown only when no stream was prepared.
      if (is == null) throw e;
    }
    catch (IOException e) {
      if (is == null) throw e;
    }

    return is;
  }

  //-------------------------------------------------------------------------
  //- E X T E N S I O N   M E T H O D S   S E C T I O N ---------------------
  //-------------------------------------------------------------------------
  /**
   *  Returns the application context associated with this request.
   *
   *  @return the application context associated with this request.
   */
  public synchronized ApplicationContext getRequestContext() {
    // The request context is fixed once the connection is made; both reading and setting it
    // afterwards throw.
    if (connected) throw new IllegalAccessError("Already connected");
    return context;
  }

  /**
   *  Sets the application context associated with this request.
   *
   *  @param context the application context for this request.
   */
  public synchronized void setRequestContext(ApplicationContext context) {
    if (connected) throw new IllegalAccessError("Already connected");
    this.context = context;
  }

  /**
   * Returns the value of the named general request property
   * for this connection.
   *
   * @param key the name of the request property.
   * @return    the value of the named general request property
   *            for this connection.
   */
  public synchronized String getRequestProperty(String key) {
    // The superclass call is made only for its connected-state check; its result is ignored and
    // the value comes from requests.
    super.getRequestProperty(key);

    if (key != null) {
      for (int i = 0; i < EXCLUDE_HEADERS.length; i++) {
	// Credentials given as request properties can be stored but are never read back.
	if (key.equalsIgnoreCase(EXCLUDE_HEADERS[i])) return null;
      }
    }

    return requests.findValue(key);
  }

  /**
   * Returns an unmodifiable Map of general request
   * properties for this connection. The Map keys
   * are Strings that represent the request-header
   * field names. Each Map value is a unmodifiable List
   * of Strings that represents the corresponding
   * field values.
   *
   * @return  a Map of the general request properties for this connection.
   */
  public synchronized Map getRequestProperties() {
    super.getRequestProperties();
    return requests.getHeaders(EXCLUDE_HEADERS);
  }

  /**
   * Sets the general request property. If a property with the
   * key already exists, overwrite its value with the
   * new value.
   *
   * @param key    the keyword by which the request is known
   *               (e.g., "<code>accept</code>").
   * @param value  the value associated with it.
   */
  public synchronized void setRequestProperty(String key, String value) {
    super.setRequestProperty(key, value);

    // LF is validated after the superclass has checked the key and before the value is stored, so
    // a rejected header never reaches requests.
    checkMessageHeader(key, value);
    requests.set(key, value);
  }

  /**
   * Adds a general request property specified by a
   * key-value pair.  This method will not overwrite
   * existing values associated with the same key.
   *
   * @param key    the keyword by which the request is known
   *               (e.g., "<code>accept</code>").
   * @param value  the value associated with it.
   */
  public synchronized void addRequestProperty(String key, String value) {
    super.addRequestProperty(key, value);

    checkMessageHeader(key, value);
    requests.add(key, value);
  }

  /**
   * Returns an unmodifiable Map of the response-header
   * field for the named key.
   *
   * @return     a Map of the header fields.
   */
  public synchronized Map getHeaderFields() {
    try {
      getInputStream();
    }
    catch (IOException e) {}

    return responses.getHeaders();
  }

  /**
   * Returns the value of the named header field.
   *
   * @param     name      the name of a header field.
   * @return    the value of the named header field, or <code>null</code>
   *            if there is no such field in the header.
   */
  public synchronized String getHeaderField(String name) {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return null;
    }

    return responses.findValue(name);
  }

  /**
   * Returns the key for the <code>n</code><sup>th</sup> header field.
   * It returns <code>null</code> if there are fewer than <code>n+1</code>fields.
   *
   * @param  n   an index, where <code>n&gt;=0</code>.
   * @return     the key for the <code>n</code><sup>th</sup> header field.
   */
  public synchronized String getHeaderFieldKey(int n) {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return null;
    }

    return responses.getKey(n);
  }

  /**
   * Returns the value for the <code>n</code><sup>th</sup> header field.
   * It returns <code>null</code> if there are fewer than
   * <code>n+1</code>fields.
   * <p>
   * This method can be used in conjunction with the
   * {@link  #getHeaderFieldKey(int) getHeaderFieldKey} method to iterate through all
   * the headers in the message.
   *
   * @param  n   an index, where <code>n&gt;=0</code>.
   * @return     the value of the <code>n</code><sup>th</sup> header field.
   * @see        java.net.URLConnection#getHeaderFieldKey(int)
   */
  public synchronized String getHeaderField(int n) {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return null;
    }

    return responses.getValue(n);
  }

  /**
   * Returns the value of the named field parsed as a number.
   * <p>
   * This form of <code>getHeaderField</code> exists because some
   * connection types (e.g., <code>http-ng</code>) have pre-parsed
   * headers. Classes for that connection type can override this method
   * and short-circuit the parsing.
   *
   * @param     name      the name of the header field.
   * @param     dflt      the default value.
   * @return    the value of the named field, parsed as an integer. The
   *                       <code>dflt</code> value is returned if the field is
   *                       missing or malformed.
   */
  public synchronized int getHeaderFieldInt(String name, int dflt) {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return dflt;
    }

    if (name.equalsIgnoreCase(CONTENT_LENGTH)) {
      // A length too large for an int is truncated by the cast.
      return (length != -1 ? (int)length : dflt);
    }

    return super.getHeaderFieldInt(name, dflt);
  }

  /**
   * Returns the value of the named field parsed as date.
   * The result is the number of milliseconds since January 1, 1970 GMT
   * represented by the named field.
   * <p>
   * This form of <code>getHeaderField</code> exists because some
   * connection types (e.g., <code>http-ng</code>) have pre-parsed
   * headers. Classes for that connection type can override this method
   * and short-circuit the parsing.
   *
   * @param     name      the name of the header field.
   * @param     dflt      a default value.
   * @return    the value of the field, parsed as a date. The value of the
   *                       <code>dflt</code> argument is returned if the field is
   *                       missing or malformed.
   */
  public synchronized long getHeaderFieldDate(String name, long dflt) {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return dflt;
    }

    if (name.equalsIgnoreCase(DATE) || name.equalsIgnoreCase(EXPIRES)) {
      return sentDate;
    }
    else if (name.equalsIgnoreCase(LAST_MODIFIED)) {
      return (lastModified != 0 ? lastModified : dflt);
    }
    else if (name.equalsIgnoreCase(ETAG)) {
      // The etag is a numeric millisecond time, so it can be returned through the date getter as
      // well.
      return (etag != 0 ? etag : dflt);
    }

    return super.getHeaderFieldDate(name, dflt);
  }

  /**
   * content type of this object.
   *
   * @return    the content type of this object.
   */
  public synchronized String getContentType() {
    if (contentType == null) {
      // getHeaderField triggers connect(), so calling this method before connecting opens the
      // connection.
      contentType = getHeaderField(CONTENT_TYPE);
    }

    if (contentType == null) {
      String ct = null;
      try {
        ct = URLConnection.guessContentTypeFromStream(getInputStream());
      }
      catch (IOException e) {}

      String ce = responses.findValue(CONTENT_ENCODING);

      if (ct == null) {
        ct = responses.findValue(CONTENT_TYPE);
      }

      // Any content-encoding other than 7bit, 8bit or binary makes the body type unknown, whatever
      // type was guessed.
      if ((ct == null) || ((ce != null) && !ce.equalsIgnoreCase("7bit") &&
                           !ce.equalsIgnoreCase("8bit") &&
                           !ce.equalsIgnoreCase("binary"))) {
        ct = "content/unknown";
      }

      contentType = ct;
    }

    return contentType;
  }

  /**
   * content length of this object.
   *
   * @return    the content length of this object.
   */
  public synchronized int getContentLength() {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return -1;
    }

    // -1 means the length is unknown. Values above Integer.MAX_VALUE are truncated by the cast.
    return (int)length;
  }

  /**
   * send date of this object.
   *
   * @return    the send date in milliseconds since January 1, 1970 GMT.
   */
  public synchronized long getDate() {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return 0;
    }

    return sentDate;
  }

  /**
   * last modified date of this object.
   *
   * @return    the last modification date in milliseconds since January 1, 1970 GMT.
   */
  public synchronized long getLastModified() {
    try {
      getInputStream();
    }
    catch (Exception e) {
      return 0;
    }

    return lastModified;
  }

  /**
   * Returns a permission object representing the permission
   * necessary to make the connection represented by this
   * object. This method returns <code>null</code> if permission
   * is not required to make the connection, or if the permission
   * has not yet been computed.
   *
   * @exception  IOException  if computing the permission requires
   *   network or file I/O and an I/O error occurs while computing
   *   it.
   */
  public synchronized Permission getPermission() throws IOException
  {
    if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "CrtpURLConnection(" + url + ").getPermission()");
    return super.getPermission();
  }

  //-------------------------------------------------------------------------
  //- I N N E R   C L A S S   S E C T I O N ---------------------------------
  //-------------------------------------------------------------------------
  class CrtpInputStream extends FilterInputStream
  {
    private boolean closed = false;

    public CrtpInputStream(InputStream is)
    {
      super(is);
    }

    public void close() throws IOException
    {
      if (!closed) {
        try {
          // The closed flag is set before super.close(), so a second close() neither closes the
          // wrapped stream again nor touches connected.
          closed = true;
          super.close();
        }
        finally {
          // Closing the stream clears connected, so the next connect() runs the whole lookup again
          // and rebuilds the headers; the flag is reset in a finally block so that a failing close
          // of the wrapped stream still re-arms the connection.
          connected = false;
        }
      }
    }
  }

  class CrtpEmptyInputStream extends InputStream
  {
    private boolean closed = false;

    public CrtpEmptyInputStream()
    {}

    public int available()
    {
      return 0;
    }

    public int read()
    {
      return -1;
    }

    public void close() throws IOException
    {
      if (!closed) {
        closed = true;
        // Closing the empty stream re-arms the connection the same way CrtpInputStream does, so a
        // 304 or empty 200 response can be re-fetched after close.
        connected = false;
      }
    }
  }
}
