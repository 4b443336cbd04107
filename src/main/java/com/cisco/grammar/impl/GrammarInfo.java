/*
 * Describes one grammar known to the grammar manager and builds, once at construction, the HTTP
 * base URI it is served under. That URI comes from GrammarManagerImpl's local address and servlet
 * port. Template wrappers are unwrapped first, and getURI appends optional accept and index query
 * parameters.
 */
package com.cisco.grammar.impl;

import com.cisco.grammar.Recognizable;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Properties;

class GrammarInfo {

	final Recognizable grammar;
	final boolean isTemplate;
	final Class clazz;
	final File lookup;
	final String name;
	final boolean isSystem;
	final String locale;
	final Locale[] locales;
	final int[] indexes;
	private String indexesS = null;
	private final String URI;
	File realFile = null;
	String realText = null;
	Properties realProps = null;
	String contentType = null;

	GrammarInfo(Recognizable grammar, Class clazz, File lookup, String name,
			boolean isSystem, String locale, Locale[] locales, int[] indexes) {
		// isTemplate is recorded before unwrapping, so the flag survives while grammar holds the
		// inner Recognizable.
		isTemplate = (grammar instanceof TemplateRecognizable);
		if (isTemplate) {
			this.grammar = ((TemplateRecognizable) grammar).grammar;
		} else {
			this.grammar = grammar;
		}
		this.clazz = clazz;
		this.lookup = lookup;
		this.name = name;
		this.isSystem = isSystem;
		this.locale = locale;
		this.locales = locales;

		StringBuffer buf = new StringBuffer("http://");
		buf.append(GrammarManagerImpl.localAddress).append(':')
			.append(GrammarManagerImpl.servletPort).append('/');
		if (isSystem) {
			buf.append('S');
		}
		// Example: a non-system grammar named " a\b.grxml" with one locale yields
		// .../Grammars/lang,<locale>/a/b.grxml. Only the local parameter is trimmed and converted,
		// so the name field keeps the raw value.
		buf.append("Grammars/lang");
		for (int i = 0; i < locales.length; i++) {
			buf.append(',').append(LocaleFormat.parseRFC1766Locale(locales[i]));
		}
		name = name.trim();
		name = name.replace('\\','/');

		if (!name.startsWith("/")) {
			buf.append('/');
		}
		buf.append(name);
		URI = buf.toString();
		this.indexes = indexes;
	}

	/**
	 * Joins the stored indexes with commas once and caches the result, then appends index when it
	 * is 0 or more. For example, indexes {2,5} with index 7 give "2,5,7", and null indexes with -1
	 * give null.
	 */
	private String getIndexes(int index) {
		StringBuffer buf = null;
		if (indexesS == null) {
			if (indexes != null) {
				buf = new StringBuffer();
				if (indexes.length > 0) {
					buf.append(indexes[0]);
				}
				for (int i = 1; i < indexes.length; i++) {
					buf.append(',').append(indexes[i]);
				}
				indexesS = buf.toString();
			} else {
				indexesS = "";
			}
		} else if (indexesS.length() > 0) {
			// an empty cached value means there are no indexes
			buf = new StringBuffer(indexesS);
		}
		if (index > -1) {
			if (buf == null) {
				buf = new StringBuffer();
			} else {
				buf.append(',');
			}
			buf.append(index);
		}
		return buf != null ? buf.toString() : null;
	}

	public String getURI() {
		return getURI(-1);
	}

	public String getURI(int index) {
		StringBuffer buf = new StringBuffer(URI);
		boolean first = true;
		if (contentType != null) {
			buf.append("?accept=").append(URLEncoder.encode(contentType));
			first = false;
		}
		String indexes = getIndexes(index);
		if (indexes != null) {
			if (first) {
				buf.append('?');
				first = false;
			} else {
				buf.append('&');
			}
			// URLEncoder turns commas into %2C, so "2,5,7" is sent as index=2%2C5%2C7, joined with
			// & after accept when a content type is set.
			buf.append("index=").append(URLEncoder.encode(indexes));
		}
		return buf.toString();
	}
}
