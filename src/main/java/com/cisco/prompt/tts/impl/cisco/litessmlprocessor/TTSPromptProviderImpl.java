/*
 * Plays SSML-style TTS prompts using only their audio elements, without synthesizing text. resolve
 * wraps the prompt in a NoTextPrompt. When that prompt is appended, it converts the TTS prompt to
 * a DOM, finds a base URL, applies the root's xml:lang as a locale override, and walks the tree.
 * Each audio element becomes a URL prompt whose child content serves as a fallback, and any
 * non-whitespace text is reported to the queue as an error. The resulting prompts are concatenated
 * in document order and appended to the queue.
 */
package com.cisco.prompt.tts.impl.cisco.litessmlprocessor;

import com.cisco.doc.URLDocument;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SubstitutePrompt;
import com.cisco.prompt.TTSDocumentPrompt;
import com.cisco.prompt.TTSDomPrompt;
import com.cisco.prompt.TTSFilePrompt;
import com.cisco.prompt.TTSPrompt;
import com.cisco.prompt.TTSPromptProvider;
import com.cisco.prompt.TTSPromptProviderException;
import com.cisco.prompt.TTSURLFilePrompt;
import com.cisco.prompt.TTSURLPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UndefinedPromptException;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TTSPromptProviderImpl extends TTSPromptProvider
{
	protected String name;
	private String ATTR_SRC = "src";
	private String ELEMENT_AUDIO = "audio";

	public TTSPromptProviderImpl() 
	{
		this.name = "NoText";
	}

	public TTSPromptProviderImpl(String providerName) throws TTSPromptProviderException 
	{
		this.name = providerName;
	}

	public boolean cleanupTTS(String callId)
	{
		return true;
	}


	/**
	 * No DOM work happens here; conversion and parsing wait until the returned prompt is appended
	 * to a queue, using the queue and context supplied then.
	 */
	public Playable resolve(TTSPrompt prompt, Locale locale, PromptContext context, PromptQueue queue) throws PromptException {
		NoTextPrompt newPrompt = new NoTextPrompt( prompt, locale );
		return newPrompt;

		
	}
	
	public static void main(String[] args)
	{
		
	}
    
    /**
     * Holds the queue, context and base URL of its current appendTo call in fields, and the
     * private helpers read those fields, so appendTo must set them before any helper runs.
     */
    public final class NoTextPrompt implements Playable {
	private TTSPrompt ttsprompt;
	private Locale locale;
	private URL url;
	private PromptContext context;
	private PromptQueue queue;
	
	public NoTextPrompt() 
	{
		super();
	}
    
	public NoTextPrompt(TTSPrompt prompt, Locale locale) {
	    super();
	    this.ttsprompt = prompt;
	    this.locale = locale;
		queue = null;
	}
	
	public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
		this.queue = queue;
		this.context = context;
		Document document = toDom();
		if (document == null) {
			return;
		}
		
		//Set the url
		url = getBaseURI( ttsprompt, document );
		if(url!=null)
			System.out.println("In NoText TTSPromptProviderImpl's resolve(): value of base uri is "+url.toExternalForm());
		else
			System.out.println("In NoText TTSPromptProviderImpl's resolve(): value of base uri is "+"null");
			
		Playable promptToBeEnqd = null;
		// Null when the document has no audio elements and no children that produce a prompt, in
		// which case nothing is appended.
		promptToBeEnqd = createPrompt(document);
		
		if (promptToBeEnqd != null) {
			promptToBeEnqd.appendTo(queue, context);
		}
	}


	private Document toDom() throws PromptException
	{
		Document doc = null;
		try
		{
			doc = TTSPromptProviderImpl.this.toDom(ttsprompt, context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The failure is reported to the queue instead of thrown, and null is returned.
			queue.handlePromptError( new UndefinedPromptException("NoTextPrompt: Error converting TTSPrompt to DOM, this prompt cannot be handled by this provider.") );
		}

		return doc;		
	}



	private URL getBaseURI( TTSPrompt prompt, Document document )
	{
		URL url = null;

		//BASE URI
		try
		{		

			Element a_root = document.getDocumentElement();
			// The root's xml:base takes precedence; if it is malformed, the exception is caught
			// and url stays null, so the source of the prompt is tried next.
			if(a_root.hasAttribute("xml:base"))
			{
				String urlString = a_root.getAttribute("xml:base");
				url = new URL(urlString);
			}
		}
		catch (Exception e)
		{
			System.out.println("NoText.TTSPromptProviderImpl: Exception getting base uri from xml:base");
			e.printStackTrace();
		}

		// Without xml:base, the base comes from where the prompt was loaded: its URL, its file
		// turned into a file URL, or a URLDocument's address. Any other prompt type leaves the
		// base null.
		if (url == null)
		{
			try
			{
				if (prompt instanceof TTSDomPrompt)
				{
					TTSDomPrompt domPrompt = (TTSDomPrompt)prompt;
					url = domPrompt.getURL();
				}
				else if (prompt instanceof TTSURLPrompt)
				{
					TTSURLPrompt urlPrompt = (TTSURLPrompt)prompt;
					url = urlPrompt.getURL();
				}
				else if ( prompt instanceof TTSFilePrompt )
				{
					TTSFilePrompt filePrompt = (TTSFilePrompt)prompt;
					File file = filePrompt.getFile();
					url = file.toURI().toURL();
				}
				else if ( prompt instanceof TTSURLFilePrompt )
				{
					TTSURLFilePrompt filePrompt = (TTSURLFilePrompt)prompt;
					File file = filePrompt.getFile();
					url = file.toURI().toURL();
				}
				else if (prompt instanceof TTSDocumentPrompt)
				{
					TTSDocumentPrompt docPrompt = (TTSDocumentPrompt)prompt;

					com.cisco.doc.Document doc = docPrompt.getDocument();
					if(doc instanceof URLDocument)
					{
						String stringUrl = ((URLDocument) doc).getURL();
						try
						{
							url = new URL(stringUrl);
						}
						catch(MalformedURLException me)
						{
							System.out.println("Exception generating URL from baseuri of TTSDocumentPrompt");
							me.printStackTrace();
						}
					}
				}
				else
				{
					System.out.println("Type of prompt is:"+prompt.getClass().getName());
				}

			}
			catch (Exception e)
			{
				System.out.println("NoText.TTSPromptProviderImpl: Exception getting base uri from TTSPrompt");
				e.printStackTrace();
			}						
		}

		return url;
	}


	/**
	 * Walks a node and its following siblings, recursing into children. The first prompt found is
	 * kept as it is; a second one turns the result into a ConcatenatedPrompt holding both, and
	 * later prompts are added to that same object. Returns null when no sibling yields a prompt.
	 */
	private Playable parseAndCreate(Node node) throws PromptException {
		ConcatenatedPrompt cPrompt = null;
		Playable currentPrompt = null;
		Playable resultPrompt = null;
		short type;

		while (node != null) {

			type = node.getNodeType();
			switch (type) {
			case Node.ELEMENT_NODE:
			{                   
				String name = node.getNodeName();
				Node child  = node.getFirstChild();

				// Children of an audio element become its fallback. If the URL prompt could not be
				// built, the fallback alone is used; with neither, the element adds nothing.
				if(name.equals(ELEMENT_AUDIO)){
					Playable mainPrompt = createURLPrompt( (Element)node );
					Playable secPrompt = parseAndCreate(child);
					if (secPrompt == null) {
						currentPrompt = mainPrompt;
					} else if (mainPrompt == null) {
						currentPrompt = secPrompt;
					} else {
						// Both exist, so the audio is wrapped together with its fallback content
						// in a SubstitutePrompt.
						currentPrompt = new SubstitutePrompt(mainPrompt, secPrompt);
					}
				}
				else{
					currentPrompt = parseAndCreate(child);
				}    
			} 
			break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE: 
			{
				currentPrompt = null;
				String value = node.getNodeValue().trim();
				// Text that is only whitespace, such as indentation between elements, is skipped.
				// Any other text is reported to the queue as an error, and the walk continues.
				if(value!=null && value.compareTo("")==0)
				{
					//NO NEED TO DO ANYTHING
				}
				else
				{
					queue.handlePromptError( new PromptException("Found non-audio element in ssml, cannot handle the following content:"+value) );
				}

			} 
			break;
			default:
				currentPrompt = null;
				break;

			} //end switch


			if (currentPrompt != null) 
			{
				if (resultPrompt == null) {
					resultPrompt = currentPrompt;
				} else if (cPrompt == null) {
					cPrompt = new ConcatenatedPrompt();
					cPrompt.add(resultPrompt);
					cPrompt.add(currentPrompt);
					resultPrompt = cPrompt;
				} else {
					cPrompt.add(currentPrompt);
				}
			}
			node = node.getNextSibling();
		} //end while
		return resultPrompt;
	}


	private Playable createURLPrompt(Element element) 
	{
		URLPrompt prompt = null;
		URL fullURL = null;
		try{
			String src = element.getAttribute(ATTR_SRC);

			//resolve the relative url here and create absolute url here
			if ( url != null)
			{
				// A relative src is resolved against the base, so "x.wav" under a base ending in
				// "/a/b.ssml" becomes "/a/x.wav"; without a base, src must be an absolute URL.
				fullURL = new URL(url, src);
			}
			else
				fullURL = new URL(src);

			prompt = new URLPrompt(fullURL, context.getLocale());
		}
		catch(Exception e)
		{
			System.out.println("Exception creating URLPrompt object");
			e.printStackTrace();
		}
		// Null when src is missing or malformed, because the exception is caught above;
		// parseAndCreate then uses only the fallback content.
		return ((Playable)prompt);
	}

	private Playable createPrompt(Document document) throws PromptException {
		Playable prompt = null;
		Element elem = document.getDocumentElement();

		// An xml:lang on the root is pushed onto the context only while the tree is parsed; the
		// finally block pops it even if parsing throws, so the context is left as it was found.
		Locale baseLocale = getLanguage(elem);
		if (baseLocale != null) {
			context.addOverride(baseLocale);
		}
		try {
			prompt = parseAndCreate(elem.getFirstChild());
		} finally {
			if (baseLocale != null) {
				context.removeOverride();
			}
		}
		return prompt;
	}

	private Locale getLanguage(Element element) 
	{
		Locale locale = null;
		String lang = null;

		try
		{
			if(element!=null && element.hasAttribute("xml:lang"))
			{
				lang = new String(element.getAttribute("xml:lang"));
				// The attribute value is parsed as an HTTP-style language tag; if parsing fails,
				// the exception is caught and null is returned, so no override is applied.
				locale = LocaleFormat.parseHttpLocale(lang);
			}
		}
		catch (Exception e)
		{
			System.out.println("NoText.TTSPromptProviderImpl: Exception getting base language");
			e.printStackTrace();
		}

		return locale;
	}
}



}
