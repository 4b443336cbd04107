/*
 * Parses an XML resource into a map from mnemonic to LogDefinition and serves that map as a log
 * catalog. The Loader builds the resource name from the bundle base name and locale, opens it
 * through the given class loader or the system loader, and feeds it to a SAX reader. Its Handler
 * records the catalog element's facility and subfacility, plus one definition per definition
 * element with that element's nested parameters. The finished catalog answers definition lookups,
 * description lookups by key and key enumeration, all from that one map.
 */
package com.cisco.log;

import com.cisco.util.ResourceBundle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A catalog read from an XML resource named after the bundle, for example "a/b_en.xml" for
 * bundle "a.b" and locale "_en":
 * <pre>
 * &lt;catalog facility="MIVR" subfacility="LOG_MGR"&gt;
 *   &lt;definition mnemonic="M" level="ERROR" description="..." action="..." explanation="..."&gt;
 *     &lt;parameter name="Catalog" displayName="..." type="String" description="..."/&gt;
 *   &lt;/definition&gt;
 * &lt;/catalog&gt;
 * </pre>
 */
public class XMLLogCatalog extends LogCatalog {
   /**
    * Keyed by each definition's mnemonic attribute; a later definition with the same mnemonic
    * replaced an earlier one while parsing.
    */
   private final Map definitions;

   protected XMLLogCatalog(String facility, String subfacility, Map definitions) {
      super(facility, subfacility);
      this.definitions = definitions;
   }

   protected LogDefinition handleGetDefinition(String mnemonic) {
      return (LogDefinition) definitions.get(mnemonic);
   }

   /**
    * As a bundle value, a key resolves to its definition's description, or null when no definition
    * has that mnemonic.
    */
   protected Object handleGetObject(String key) {
      LogDefinition def = handleGetDefinition(key);
      return def == null ? null : def.getDescription();
   }

   protected Enumeration handleGetKeys() {
      // The keys are copied into a Vector, so the enumeration holds the keys present at call time.
      return new Vector(definitions.keySet()).elements();
   }

   /**
    * Loads XML catalogs for {@link ResourceBundle#getBundle}; a bundle without an XML resource
    * gives null.
    */
   public abstract static class Loader implements ResourceBundle.Loader {
      protected Loader() {
      }

      /**
       * Parses with the XMLReader class named by parser, or the platform's parser when null.
       */
      protected ResourceBundle load(String basename, String locale, ClassLoader loader, String parser)
         throws Exception {
         // For example, basename "a.b" and locale "_en" give "a/b_en.xml"; the locale is appended
         // as is, so it carries its own underscore or is empty.
         String resName = basename.replace('.', '/') + locale + ".xml";
         InputStream in = loader != null ? loader.getResourceAsStream(resName)
            : ClassLoader.getSystemResourceAsStream(resName);
         // A missing resource yields null rather than an exception, so the caller can go on to
         // other bundle forms.
         if (in == null) {
            return null;
         }
         try {
            // A named parser class needs a no-argument constructor and must implement XMLReader,
            // or the cast fails.
            XMLReader reader = parser != null ? (XMLReader) Class.forName(parser).getDeclaredConstructor().newInstance()
               : SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            Handler h = new Handler();
            reader.setContentHandler(h);
            // Because the handler is also the error handler, recoverable parse errors abort the
            // load.
            reader.setErrorHandler(h);
            InputSource src = new InputSource(in);
            // The system id lets relative references and parser messages resolve against the
            // resource name.
            src.setSystemId(resName);
            reader.parse(src);
            return new XMLLogCatalog(h.facility, h.subfacility, h.definitions);
         } finally {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
         }
      }
   }

   private static class Handler extends DefaultHandler {
      String facility;
      String subfacility;
      final Map definitions = new HashMap();
      /**
       * Attributes of the definition element now open, or null outside one; parms gathers its
       * parameters in document order.
       */
      private Attributes def = null;
      private final List parms = new ArrayList();

      public void startElement(String uri, String local, String qname, Attributes atts) throws SAXException {
         if ("catalog".equals(qname)) {
            facility = atts.getValue("facility");
            subfacility = atts.getValue("subfacility");
         } else if ("definition".equals(qname)) {
            // The attributes are copied because a SAX parser may reuse the Attributes object after
            // startElement returns.
            def = new org.xml.sax.helpers.AttributesImpl(atts);
            // Drops the parameters of the previous definition, including any parameter that
            // appeared outside a definition.
            parms.clear();
         } else if ("parameter".equals(qname)) {
            parms.add(new LogParameter(atts.getValue("name"), atts.getValue("displayName"),
               atts.getValue("type"), atts.getValue("description")));
         }
      }

      public void endElement(String uri, String local, String qname) throws SAXException {
         // The null check ignores a closing definition tag that has no recorded start.
         if ("definition".equals(qname) && def != null) {
            String mnemonic = def.getValue("mnemonic");
            definitions.put(mnemonic, new LogDefinition(mnemonic, toLevel(def.getValue("level")),
               def.getValue("description"), def.getValue("action"), def.getValue("explanation"),
               (LogParameter[]) parms.toArray(new LogParameter[parms.size()])));
            def = null;
         }
      }

      public void error(org.xml.sax.SAXParseException e) throws SAXException {
         // Rethrowing makes recoverable errors fatal, so a malformed catalog fails instead of
         // loading partly.
         throw e;
      }

      /**
       * Matches the exact, case-sensitive name among the LEVELS entries that are LogLevel
       * instances; a missing or unknown level attribute throws, which aborts the whole load.
       */
      private static LogLevel toLevel(String name) throws SAXException {
         for (int i = 0; i < LogLevels.LEVELS.length; i++) {
            if (LogLevels.LEVELS[i] instanceof LogLevel && LogLevels.LEVELS[i].getName().equals(name)) {
               return (LogLevel) LogLevels.LEVELS[i];
            }
         }
         throw new SAXException("invalid level: " + name);
      }
   }
}
