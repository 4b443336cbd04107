/*
 * Once for the whole class, PromptEngine starts the engine with the prompt and grammar managers
 * and Tomcat on a port chosen at startup. The root holds one system prompt, one French user prompt
 * and one grammar, and the engine is shut down after all tests. The tests open crtp: URLs directly
 * through java.net.URL, and send the same paths over HTTP through the engine's web port.
 */
package com.cisco.net.www.protocol.crtp;

import static com.cisco.prompt.impl.PromptEngine.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.prompt.impl.PromptEngine;
import com.cisco.services.Services;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * crtp: URLs of the prompt repositories, opened directly and over HTTP through the valve, in an
 * engine with its web services on 127.0.0.1.
 */
public class CRTPServletTest {
   @BeforeClass
   public static void start() throws Exception {
      // The files array alternates a path under the root with that file's content: three files in
      // all.
      PromptEngine.start("com.cisco.prompt.impl.PromptManagerImpl,com.cisco.grammar.impl.GrammarManagerImpl",
         "com.cisco.log.facility=MIVR\ncom.cisco.tomcat.enable=true\ncom.cisco.manager.web.port=0\n",
         new String[] { "Prompts/system/en_US/gen/number/1.wav", "one", "Prompts/user/fr/hello.wav", "bonjour",
            "Grammars/user/en/zip.jrx", "\\d{5}" });
   }

   @AfterClass
   public static void stop() {
      PromptEngine.stop();
   }

   @Test
   public void crtpUrlOpensThePromptOrGrammarItNames() throws Exception {
      // SPrompts names a system prompt, and the lang,en-US segment selects the en_US folder under
      // Prompts/system.
      assertEquals("one", read(new URL("crtp:/SPrompts/lang,en-US/gen/number/1.wav").openStream()));
      // the language of the URL is looked for first
      assertEquals("bonjour", read(new URL("crtp:/Prompts/lang,fr-FR/hello.wav").openStream()));
      // The grammar is named without an extension, yet it resolves to zip.jrx under the en folder.
      assertEquals("\\d{5}", read(new URL("crtp:/Grammars/lang,en-US/zip").openStream()));
   }

   @Test
   public void crtpUrlOfAMissingPromptIsNotFound() throws Exception {
      // connect throws FileNotFoundException, but the status line can still be read as header
      // field 0.
      URLConnection c = new URL("crtp:/SPrompts/lang,en-US/gen/number/2.wav").openConnection();
      try {
         c.connect();
         fail("missing prompt connected");
      } catch (FileNotFoundException e) {
         assertEquals("CRTP/1.1 404 Not Found", c.getHeaderField(0));
      }
   }

   @Test
   public void httpRequestIsServedThroughTheValve() throws Exception {
      String base = "http://127.0.0.1:" + Services.getServices().getWebServices().getPort();
      HttpURLConnection c = (HttpURLConnection) new URL(base + "/SPrompts/lang,en-US/gen/number/1.wav").openConnection();
      assertEquals(200, c.getResponseCode());
      assertEquals("audio/wav", c.getContentType());
      assertEquals("one", read(c.getInputStream()));
      // The Last-Modified value from the first response is sent back as If-Modified-Since, and the
      // unchanged prompt then gets 304.
      long lastModified = c.getLastModified();

      c = (HttpURLConnection) new URL(base + "/SPrompts/lang,en-US/gen/number/1.wav").openConnection();
      c.setIfModifiedSince(lastModified);
      assertEquals(304, c.getResponseCode());

      // A prompt with no file gets 404 over HTTP, just as it fails through the crtp: URL.
      c = (HttpURLConnection) new URL(base + "/SPrompts/lang,en-US/gen/number/2.wav").openConnection();
      assertEquals(404, c.getResponseCode());
   }
}
