/*
 * Starts the prompt engine once for the whole class, with a one-line property that selects
 * cisco.litessmlprocessor as the TTS provider, and stops it after the last test. The tests then
 * check three paths. In the first, the provider turns plain text into a speak document. In the
 * second, a speak document whose audio elements become URL prompts in a queue. In the third, plain
 * text appended to a queue is refused.
 */
package com.cisco.prompt.tts.impl.cisco.litessmlprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptManager;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SimplePromptContext;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.impl.PromptEngine;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * TTS prompts through the system TTS prompt provider the prompt manager is set with.
 */
public class TTSPromptProviderImplTest {
   /**
    * Shared en-US context. The first test expects its locale to come out as the xml:lang value
    * en-US on the speak element.
    */
   private static final PromptContext US = new SimplePromptContext(Locale.US);

   @BeforeClass
   public static void start() throws Exception {
      // The second argument is a properties text that picks the provider. The cast in the first
      // test relies on the manager handing back that provider.
      PromptEngine.start("com.cisco.prompt.impl.PromptManagerImpl",
         "com.cisco.prompt.tts.provider=cisco.litessmlprocessor\n", new String[0]);
   }

   @AfterClass
   public static void stop() {
      PromptEngine.stop();
   }

   @Test
   public void textBecomesItsSsmlDocument() throws Exception {
      TTSPromptProviderImpl p = (TTSPromptProviderImpl) PromptManager.getManager().getTTSPromptProvider(null);
      Element speak = p.toDom(new TTSTextPrompt("hello world"), US).getDocumentElement();
      assertEquals("speak", speak.getTagName());
      assertEquals("en-US", speak.getAttribute("xml:lang"));
      assertEquals("hello world", speak.getTextContent());
   }

   @Test
   public void audioElementsPlayTheirUrlsAgainstTheBase() throws Exception {
      PromptQueue q = new PromptQueue();
      new TTSTextPrompt("<speak xml:base=\"http://127.0.0.1/p/\"><audio src=\"hi.wav\"/>"
         + "<audio src=\"http://127.0.0.1/q/bye.wav\"/></speak>", null, null, "no.such.provider").appendTo(q, US);
      // Exactly one queued prompt per audio element, kept in document order.
      assertEquals(2, q.size());
      assertEquals("http://127.0.0.1/p/hi.wav", ((URLPrompt) q.getPrompts().get(0)).getURL().toString());
      assertEquals("http://127.0.0.1/q/bye.wav", ((URLPrompt) q.getPrompts().get(1)).getURL().toString());
   }

   @Test
   public void textThatIsNotAudioIsRefused() throws Exception {
      try {
         new TTSTextPrompt("hello world").appendTo(new PromptQueue(), US);
         fail("text played");
      } catch (PromptException e) {
         // The message is also used as the assertion's failure text. It must quote the refused
         // text.
         assertTrue(e.getMessage(), e.getMessage().contains("hello world"));
      }
   }
}
