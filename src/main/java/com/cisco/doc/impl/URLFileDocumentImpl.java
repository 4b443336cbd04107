package com.cisco.doc.impl;

import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * A Document implementation for a Document that is mapped to a File in
 * the file system but that has an associated URL so that it can be
 * accessed via HTTP.
 */
class URLFileDocumentImpl extends FileDocumentImpl
    implements URLDocument
{
  private final String URI;

  URLFileDocumentImpl(File file, String docName, boolean isSystemDoc,
		      String localeName, Locale[] chain, String mime)
  {
    super(file, mime);

    StringBuffer buf = new StringBuffer("http://");
    buf.append(DocumentManagerImpl.localAddress);
    buf.append(':');
    buf.append(DocumentManagerImpl.servletPort);
    buf.append('/');
    if (isSystemDoc) {
      buf.append('S');
    }
    buf.append("Documents/lang");
    // Every locale in the chain is appended in order, so the chain sets the order in which
    // languages are tried; an empty chain leaves just "/lang".
    for (int i = 0; i < chain.length; i++) {
      buf.append(',').append(LocaleFormat.parseRFC1766Locale(chain[i]));
    }
    // Backslashes are turned into URL separators, and a slash is added only when the name lacks a
    // leading one, so the path never holds a doubled separator.
    docName = docName.replace('\\','/');
    if (!docName.startsWith("/")) buf.append('/');
    buf.append(docName);

    URI = buf.toString();
  }

  public String getURL() {
    if (contentType != null) {
      // The MIME type is URL-encoded because it may contain characters such as "/" and ";" that
      // have special meaning in a query string.
      return URI + "?accept=" + URLEncoder.encode(contentType);
    }
    else {
      return URI;
    }
  }

  public Document getOutputDocument() {
    return null;
  }

  public String toString() {
    return "URLFileDocument["
    +"url="+getURL()
    +","+"file="+file
    +","+"mime="+contentType
    +"]";
  }
}
