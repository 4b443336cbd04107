package com.cisco.doc.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.DocumentManager;
import com.cisco.doc.FileDocument;
import com.cisco.doc.SystemDocument;
import com.cisco.doc.URLDocument;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * An internal implementation of the SystemDocument, FileDocument and
 * URLDocument interfaces.  This document will appear in the
 * system scope.
 */
class SystemFileURLDocument extends SystemDocument
                            implements FileDocument, URLDocument {
  /**
   * Left unchanged so that streams written by earlier builds of this class still deserialize; the
   * CURRENT_VERSION integer is used instead to reject data this class cannot read.
   */
  static final long serialVersionUID = -8084734003434728999L;

  /* Current version mechanism for objects to be serialized
   * increment when you have an incompatible change that will
   * cause the object not to be deserializable correctly.
   */
  private static final int CURRENT_VERSION = 1;

  /**
   * Get the version id
   *
   * @return the version for the object
   */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  // Document implementation
  // ///////////////////////////////////////////////////////////////////////////

  protected SystemFileURLDocument() {
  }

  public SystemFileURLDocument(String name, String contentType,
			       Locale locale, DocumentManager mgr)
  {
    super(name, contentType, locale, mgr);
  }

  /**
   * The file is found by resolving the document in its current context and locale; returns null
   * when resolution fails or the result is not a FileDocument.
   */
  public File getFile() {
    try {
      Document doc = resolve0(context, locale);
      if (doc instanceof FileDocument) {
	return ((FileDocument) doc).getFile();
      }
      else {
	return null;
      }
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Builds a "crtp:" URL from the context's HTTP locales and the document name, for example
   * "crtp:/SDocuments/lang,en-us/prompts/a.wav". The locale override is pushed first and must be
   * popped on every exit path, or later lookups on the shared context would keep this locale.
   */
  public String getURL() {
    String result;
    try {
      if (context == null) {
	context = AbstractDocument.createContext();
      }

      if (locale != null) {
	context.addOverride(locale);
      }

      StringBuffer urlString = new StringBuffer();

      String httpLocale =
	LocaleFormat.formatHttpLocales(context.getLocales());
      if (httpLocale.length() > 0) {
	urlString.append("/lang");
	urlString.append(",");
	urlString.append(httpLocale);
      }
      String doc = getName();
      doc = doc.replace('\\', '/');
      if (!doc.startsWith("/")) {
	urlString.append('/');
      }
      urlString.append(doc);
      // The "S" prefix marks the system scope; UserFileURLDocument builds "crtp:/Documents"
      // instead.
      URL url = new URL("crtp:/SDocuments" + urlString);
      result = url.toString();
    }
    catch (MalformedURLException e) {
      if (locale != null) {
	context.removeOverride();
      }

      try {
	Document doc = resolve0(context, locale);
	if (doc instanceof URLDocument) {
	  return ((URLDocument) doc).getURL();
	}
	else {
	  return null;
	}
      }
      catch (IOException e2) {
	return null;
      }
    }
    catch (Throwable t) {
      if (locale != null) {
	context.removeOverride();
      }
      throw t;
    }
    if (locale != null) {
      context.removeOverride();
    }
    return result;
  }

  public Document getOutputDocument() {
    try {
      Document doc = resolve0(context, locale);
      if (doc instanceof URLDocument) {
	return ((URLDocument) doc).getOutputDocument();
      }
      else {
	return null;
      }
    }
    catch (IOException e) {
      return null;
    }
  }

  public boolean equals(Object obj) {
    // Requires the same concrete class, so a user document whose fields are otherwise equal is
    // never equal to a system one.
    return ((obj instanceof SystemFileURLDocument) && super.equals(obj));
  }

  public String toString() {
    return "SystemFileURLDocument[" + "name=" + name + "," + "mime="
        + contentType + "]";
  }

  // serialization methods
  // ///////////////////////////////////////////////////////////////

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    // read the current version number
    int version = in.readInt();
    // Any version other than CURRENT_VERSION fails with an IOException rather than being read
    // partly.
    if (version == getVersionID()) {
      // handle the current version
      readObjectCurrentVersion(in);
    }
    else {
      // handle the incompatible version
      readObjectIncompatibleVersion(version, in);
    }
  }

  /**
   * The version int is written before any other data of this class; readObject reads it first, so
   * the two must stay in the same order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // always write the current version identifier
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * Deseralizes the current version of this object
   *
   * @param in  the input stream
   * @throws java.io.IOException  general input output exception
   * @throws java.lang.ClassNotFoundException  caused by default serialization
   */
  private void readObjectCurrentVersion(ObjectInputStream in) throws
      IOException, ClassNotFoundException {
  }

  /**
   * Serializes the current version of this object
   *
   * @param out  the output stream
   * @throws java.io.IOException  general input output exception
   */
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws
      IOException {
  }

  /**
   * Deserialization of an incompatible version of this object.
   * Throws an exception because the version is not one that this implementation
   * knows how to process.
   * @param version  the version identifier of the serialized object data
   * @param in  the input stream
   * @throws java.io.IOException  general input output exception
   * @throws java.lang.ClassNotFoundException  caused by default serialization
   */
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
