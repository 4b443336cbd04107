/*
 * Serializes a DOM document to indented XML text while rewriting chosen attributes whose values
 * are crtp: URLs into the URLs of the documents they resolve to. toXML resets the per-call writer
 * and indent state, then write walks the tree recursively; attributes of elements listed in the
 * elements map pass through filterCrtp, which uses resolveCrtpURL to pick prompt, grammar or
 * document resolution by the URL host. The text and a flag telling whether any crtp: value was met
 * are returned together in XMLInfo. Because the writer and indent live in instance fields, one
 * instance serves one conversion at a time.
 */
package com.cisco.net.www.protocol.crtp;

import com.cisco.app.ApplicationContext;
import com.cisco.app.ApplicationException;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.NameDocument;
import com.cisco.doc.URLDocument;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.NameGrammar;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.PromptContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DomToXmlCrtpFilter {

	/**
	 * Set once any filtered attribute starts with crtp:, even when no context is available to
	 * resolve it.
	 */
	private boolean isLocaleDependent = false;

	private ApplicationContext context = null;

	private StringWriter sw = null;

	private PrintWriter pw = null;

	private StringBuffer indent = null;

	private boolean needIndent = false;

	/**
	 * Maps an element name to a String array of attribute names to filter; attribute names are
	 * matched ignoring case.
	 */
	private Map elements = null;

	private DomToXmlCrtpFilter() {}

	public DomToXmlCrtpFilter(Map elements, ApplicationContext context) {
		if (elements == null) {
			throw new NullPointerException("null elements pointer");
		}
		this.elements = elements;
		this.context = context;
	}
	
	public XMLInfo toXML(Document doc) throws ApplicationException
	{
		this.sw = new StringWriter();
		this.pw = new PrintWriter(sw, true);
		this.isLocaleDependent = false;
		this.indent = new StringBuffer(20);
		this.needIndent = false;

		// Normalizing merges adjacent text nodes so that each text run is printed as one line.
		doc.normalize();
		write(doc);

		this.pw.close();
		return new XMLInfo(this.sw.toString(), this.isLocaleDependent);
	}

	private void write(Node node) throws ApplicationException
	{

		// Make sure we have a valid reference to a Node.
		if (node == null) {
			return;
		}

		int type = node.getNodeType();
		switch (type) {

			case Node.DOCUMENT_NODE:
				{
					Document document = (Document)node;
					// The declaration always names ISO-8859-1; characters outside ASCII are
					// escaped by normalizeAndPrint.
					println(
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
					write(document.getDoctype());
					write(document.getDocumentElement());
					break;
				}

			case Node.DOCUMENT_TYPE_NODE:
				{
					DocumentType doctype = (DocumentType)node;
					print("<!DOCTYPE ");
					print(doctype.getName());
					String publicId = doctype.getPublicId();
					String systemId = doctype.getSystemId();
					// With a public ID the output reads PUBLIC 'pub' 'sys', otherwise SYSTEM
					// 'sys'.
					if (publicId != null) {
						print(" PUBLIC '");
						print(publicId);
						print("' '");
					} else {
						print(" SYSTEM '");
					}
					print(systemId);
					print("'");
					String internalSubset = doctype.getInternalSubset();
					if (internalSubset != null) {
						println(" [");
						pushIndent();
						println(internalSubset);
						popIndent();
						print("]");
					}
					println(">");
					break;
				}

			case Node.ELEMENT_NODE:
				{
					print("<");
					String elementName = node.getNodeName();
					print(elementName);

					// A null array means the element is not in the map and all its attributes are
					// printed unchanged.
					String[] uriAttrs =
						(String[])(this.elements.get(elementName));

					// Sorting by name gives a fixed attribute order whatever order the parser
					// returns.
					Attr[] attrs = sortAttributes(node.getAttributes());
					for (int i = 0; i < attrs.length; i++) {
						Attr attr = attrs[i];
						print(" ");
						print(attr.getNodeName());
						print("=\"");

						String attrValue = null;

						if (uriAttrs == null) {
								attrValue = attr.getNodeValue();
						} else {
								attrValue = filterCrtp(attr, uriAttrs);
						}

						normalizeAndPrint(attrValue, node);
						print("\"");
					}

					Node child = node.getFirstChild();
					// An element with no children closes itself, as in <audio src="a"/>.
					if (child == null) {
						println("/>");
						break;
					}

					println(">");
					pushIndent();

					while (child != null) {
						write(child);
						child = child.getNextSibling();
					}

					popIndent();
					print("</");
					print(node.getNodeName());
					println(">");
					break;
				}

			case Node.ENTITY_REFERENCE_NODE:
				print("&");
				print(node.getNodeName());
				print(";");
				break;

			case Node.CDATA_SECTION_NODE:
				print("<![CDATA[");
				print(node.getNodeValue());
				println("]]>");
				break;

			case Node.TEXT_NODE:
				{
					normalizeAndPrint(node.getNodeValue(), node);
					println("");
					break;
				}

			case Node.PROCESSING_INSTRUCTION_NODE:
				{
					print("<?");
					print(node.getNodeName());
					String data = node.getNodeValue();
					if (data != null && data.length() > 0) {
						print(" ");
						print(data);
					}
					println("?>");
					break;
				}

			case Node.COMMENT_NODE:
				print("<!--");
				print(node.getNodeValue());
				println("-->");
				break;

			default:
				// Any other node type ends up here and aborts the whole conversion.
				throw new ApplicationException("Illegal or unexpected node type: " + type);
		}

	}

	private String filterCrtp(Attr attr, String[] uriAttrs)
					throws ApplicationException
	{

			boolean found = false;

			String attrName = attr.getNodeName();
			for (int i = 0; i < uriAttrs.length; i++) {
				  if (attrName.equalsIgnoreCase(uriAttrs[i])) {
				      found = true;
				      break;
				  }
			}

			String attrValue = attr.getNodeValue();

			if ( ! found) {
			    return attrValue;
			}

			final int CRTP_LENGTH = 5;
			if (attrValue.length()<CRTP_LENGTH || !"crtp:".equalsIgnoreCase(attrValue.substring(0, CRTP_LENGTH))) {
			    return attrValue;
			}

			//mark the output as locale dependent
			this.isLocaleDependent = true;

			// Without a context the raw crtp value is kept, though the flag has already been set.
			if (this.context == null) {
			    return attrValue;
			}

			URL crtpURL = null;
			try {
			    crtpURL = new URL(attrValue);
			} catch (MalformedURLException ex) {
			    throw new ApplicationException("DomToXMLCrtpFilter.filterCrtp(): Exception in URL.<init>", ex);
			}

			return resolveCrtpURL(crtpURL, this.context);

	}

	public static String resolveURL(URL url, ApplicationContext context)
					throws ApplicationException
	{
				String protocol = url.getProtocol();
				if ("crtp".equals(protocol)) {
					    return resolveCrtpURL(url, context);
				} else {
					    return url.toString();
				}
	}

	/**
	 * Opens the URL's connection, gives it the request context and an accept type, and asks the
	 * name object it returns for the document: hosts Prompts or SPrompts use NamePrompt with a
	 * PromptContext, Grammars or SGrammars use NameGrammar with a GrammarContext, Documents or
	 * SDocuments use NameDocument.resolve, and any other host throws.
	 */
	private static String resolveCrtpURL(URL crtpURL,
				ApplicationContext context)
				throws ApplicationException
	{

			com.cisco.net.CrtpURLConnection connection = null;
			try {
			    connection = (com.cisco.net.CrtpURLConnection)crtpURL.openConnection();
			} catch (IOException ex) {
			    throw new ApplicationException("DomToXMLCrtpFilter.filterCrtp(): Exception in URL.openConnectcion()", ex);
			}

			connection.setRequestContext(context);
			String host = crtpURL.getHost();
			Object nameObject = connection.getNameObject();
			URLDocument doc = null;
			if (host.equals("Prompts") ||
			    host.equals("SPrompts")) {

			    connection.setRequestProperty("accept", "application/ssml+xml");
			    try {
				doc = (URLDocument)((NamePrompt)nameObject).getDocument((PromptContext)context);
			    } catch (DocumentIOException ex) {
				throw new ApplicationException("DomToXMLCrtpFilter.filterCrtp(): Exception in NamePrompt.getDocument()" + ex);
			    }
			} else if (host.equals("Grammars") ||
				   host.equals("SGrammars")) {

			    connection.setRequestProperty("accept", "application/grammar+xml,application/srgs+xml,text/uri-list");

			    try {
				doc = (URLDocument)((NameGrammar)nameObject).getDocument((GrammarContext)context);
			    } catch (DocumentIOException ex) {
				throw new ApplicationException("DomToXMLCrtpFilter.filterCrtp(): Exception in NameGrammar.getDocument()" + ex);
			    }
			} else if (host.equals("Documents") ||
				   host.equals("SDocuments")) {

			    connection.setRequestProperty("accept", "application/voicexml+xml");
			    try {
				doc = (URLDocument)((NameDocument)nameObject).resolve(context);
			    } catch (IOException ex) {
				throw new ApplicationException("DomToXMLCrtpFilter.filterCrtp(): Exception in NameDocument.resolve()" + ex);
			    }
			} else {
			    throw new ApplicationException("DomToXMLCrtpFilter.filterCrtp(): Illegal repository type: " + host);
			}

			// The attribute is replaced by the URL of the resolved document.
			return doc.getURL();

	}

	/**
	 * Selection sort by attribute name with String.compareTo, so uppercase sorts first: src, Name,
	 * id come out as Name, id, src. A null map gives an empty array.
	 */
	private Attr[] sortAttributes(NamedNodeMap attrs)
	{

			int len = (attrs != null) ? attrs.getLength() : 0;
			Attr array[] = new Attr[len];
			for (int i = 0; i < len; i++) {
					array[i] = (Attr)attrs.item(i);
			}
			for (int i = 0; i < len - 1; i++) {
					String name = array[i].getNodeName();
					int index = i;
					for (int j = i + 1; j < len; j++) {
							String curName = array[j].getNodeName();
							if (curName.compareTo(name) < 0) {
									name = curName;
									index = j;
							}
					}
					if (index != i) {
							Attr temp = array[i];
							array[i] = array[index];
							array[index] = temp;
					}
			}

			return array;

	}

	private void normalizeAndPrint(String s, Node node)
	{
			int len = (s != null) ? s.length() : 0;
			for (int i = 0; i < len; i++) {
					char c = s.charAt(i);
					normalizeAndPrint(c, node);
			}
	}

	private void normalizeAndPrint(char c, Node node)
	{

			switch (c) {

							case '<':
									print("&lt;");
									break;

							case '>':
									print("&gt;");
									break;

							case '&':
									print("&amp;");
									break;

							case '"':
									print("&quot;");
									break;

							default:
									{
											final String xmlEncoding = 
												node.getOwnerDocument().getXmlEncoding();
											// In a document declaring UTF-8, 'é' (0xe9) prints as
											// is; otherwise it becomes "&#233;". A character above
											// 0xff, such as '€', always becomes "&#8364;".
											if (xmlEncoding != null &&
													xmlEncoding.equalsIgnoreCase("UTF-8") && c <= 0xff) {
													print(String.valueOf(c));
													break;
											}
					
											if (c <= 0x7f) {
													print(String.valueOf(c));
											} else {
													print("&#"+ Integer.toString(c) + ';');
											}
									}

			} // switch
	}

	/**
	 * The indent is written only at the start of a line, then the flag is cleared so the rest of
	 * the line follows directly.
	 */
	private void print(String msg) {

			if (this.needIndent) {
					this.pw.print(this.indent.toString() + msg);
					this.needIndent = false;
			} else {
					this.pw.print(msg);
			}
	}

	/**
	 * The first println before any indented line leaves the flag set, so every later line starts
	 * with the current indent; the XML declaration is the one line printed without it.
	 */
	private void println(String msg) {

			if (this.needIndent) {
					this.pw.println(this.indent.toString() + msg);
			} else {
					this.pw.println(msg);
					this.needIndent = true;
			}
	}

	private void pushIndent() {

			this.indent.append("    ");
	}

	/**
	 * Removes the four spaces pushIndent added; the check keeps the length from going negative at
	 * the top level.
	 */
	private void popIndent() {

			int len = this.indent.length();
			if (len > 0)  {
					this.indent.setLength(len - 4);
			}
	}

      /**
       * Inner class to hold the XML string together with its
       * locale dependency flag.
       */
	public static class XMLInfo {
      
		public String xml = null;
		public boolean isLocaleDependent = false;

		/**
		 * Always throws, so an XMLInfo always carries the text produced by toXML.
		 */
		private XMLInfo() {
			throw new IllegalStateException("invalid constructor");
		}//end private XMLInfo

		/**
		 * A null string is refused, so the xml field is never null for a built instance.
		 */
		public XMLInfo(String xml, boolean isLocaleDependent) {
			if (xml == null) {
				  throw new NullPointerException("invalid null xml");
			}
			this.xml = xml;
			this.isLocaleDependent = isLocaleDependent;
		}//end public XMLInfo
		
	}//end public static class XMLInfo

}
