/*
 * Finds bundles for a base name and a list of locales. For each locale it tries the names with
 * variant, country and language suffixes, then the bare base name, looking first for a class of
 * that name and then asking each added loader. The bundles found are chained through parent from
 * most to least specific, and getObject, getKeys and getHierarchy walk that chain. Only the last
 * locale in the list may settle for the bare base name alone.
 */
package com.cisco.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

/**
 * A resource bundle found by class name, then through the added loaders, for each locale asked,
 * from the most specific name to the base name; each bundle found has the next less specific one as
 * its parent, and the hierarchy lists them from this one up.
 */
public abstract class ResourceBundle {
   /**
    * Loads a bundle from another source; returns null when it has none for the name.
    */
   public static interface Loader {
      public ResourceBundle load(String basename, String locale, ClassLoader loader) throws Exception;
   }

   /**
    * Shared by all callers and guarded by its own lock; loaders are asked in the order added.
    */
   private static final List loaders = new ArrayList();

   protected ResourceBundle parent = null;
   /**
    * Set only by the constructor taking a locale; getBundle sets it on no bundle itself, so format
    * falls back to the default locale when it is null.
    */
   private Locale locale = null;

   protected ResourceBundle() {
   }

   protected ResourceBundle(Locale locale) {
      this.locale = locale;
   }

   public static void addLoader(Loader loader) {
      synchronized (loaders) {
         if (!loaders.contains(loader)) {
            loaders.add(loader);
         }
      }
   }

   public static void removeLoader(Loader loader) {
      synchronized (loaders) {
         loaders.remove(loader);
      }
   }

   public static ResourceBundle getBundle(String basename) throws MissingResourceException {
      return getBundle(basename, new Locale[] { Locale.getDefault() }, defaultLoader());
   }

   public static ResourceBundle getBundle(String basename, Locale locale) throws MissingResourceException {
      return getBundle(basename, new Locale[] { locale }, defaultLoader());
   }

   public static ResourceBundle getBundle(String basename, Locale locale, ClassLoader loader)
      throws MissingResourceException {
      return getBundle(basename, new Locale[] { locale }, loader);
   }

   private static ClassLoader defaultLoader() {
      ClassLoader l = Thread.currentThread().getContextClassLoader();
      return l != null ? l : ResourceBundle.class.getClassLoader();
   }

   /**
    * Tries each locale in turn; the first that yields a bundle wins.
    */
   public static ResourceBundle getBundle(String basename, Locale[] locales, ClassLoader loader)
      throws MissingResourceException {
      if (basename == null) {
         throw new NullPointerException("invalid null bundle name");
      }
      if (loader == null) {
         loader = defaultLoader();
      }
      // Example: with locales fr_CA then en for Msgs, if neither Msgs_fr_CA nor Msgs_fr exists,
      // the first pass stops before bare Msgs and returns null, and the en pass tries Msgs_en then
      // Msgs. An empty array throws at once.
      for (int i = 0; i < locales.length; i++) {
         ResourceBundle b = getBundle(basename, locales[i], loader, i == locales.length - 1);
         if (b != null) {
            return b;
         }
      }
      throw new MissingResourceException("Can't find bundle for base name " + basename, basename, "");
   }

   private static ResourceBundle getBundle(String basename, Locale locale, ClassLoader loader, boolean base) {
      List suffixes = new ArrayList();
      // A null locale leaves all three parts empty, so only the bare base name is tried.
      String lang = locale == null ? "" : locale.getLanguage();
      String country = locale == null ? "" : locale.getCountry();
      String variant = locale == null ? "" : locale.getVariant();
      if (variant.length() > 0) {
         suffixes.add("_" + lang + "_" + country + "_" + variant);
      }
      if (country.length() > 0) {
         suffixes.add("_" + lang + "_" + country);
      }
      if (lang.length() > 0) {
         suffixes.add("_" + lang);
      }
      // The base name alone is shared by every locale; it is the parent of the specific ones.
      suffixes.add("");
      ResourceBundle first = null;
      ResourceBundle last = null;
      for (int i = 0; i < suffixes.size(); i++) {
         String suffix = (String) suffixes.get(i);
         // This is not the last locale and nothing specific was found, so give up and let the next
         // locale be tried.
         if (suffix.length() == 0 && first == null && !base) {
            break;
         }
         ResourceBundle b = load(basename, suffix, loader);
         if (b != null) {
            if (first == null) {
               first = b;
            } else if (last.parent == null) {
               last.parent = b;
            }
            last = b;
            while (last.parent != null) {
               last = last.parent;
            }
         }
      }
      return first;
   }

   private static ResourceBundle load(String basename, String suffix, ClassLoader loader) {
      String name = basename + suffix;
      try {
         // The class must extend this ResourceBundle and have a no-argument constructor; any
         // failure to find or build it falls through to the loaders.
         Class c = Class.forName(name, true, loader);
         if (ResourceBundle.class.isAssignableFrom(c)) {
            return (ResourceBundle) c.getDeclaredConstructor().newInstance();
         }
      } catch (ClassNotFoundException e) {
      } catch (LinkageError e) {
      } catch (Exception e) {
      }
      Object[] ls;
      synchronized (loaders) {
         ls = loaders.toArray();
      }
      for (int i = 0; i < ls.length; i++) {
         try {
            // Loaders get the suffix, such as "_fr_CA" or "", in the locale argument.
            ResourceBundle b = ((Loader) ls[i]).load(basename, suffix, loader);
            if (b != null) {
               return b;
            }
         } catch (Exception e) {
            // A loader that fails leaves the name to the next one.
         }
      }
      return null;
   }

   protected void setParent(ResourceBundle parent) {
      this.parent = parent;
   }

   public ResourceBundle getParent() {
      return parent;
   }

   /**
    * This bundle followed by its parents.
    */
   public Enumeration getHierarchy() {
      Vector v = new Vector();
      for (ResourceBundle b = this; b != null; b = b.parent) {
         v.addElement(b);
      }
      return v.elements();
   }

   public Locale getLocale() {
      return locale;
   }

   public final Object getObject(String key) throws MissingResourceException {
      for (ResourceBundle b = this; b != null; b = b.parent) {
         // A null from handleGetObject sends the lookup on to the parent; the first non-null value
         // wins.
         Object o = b.handleGetObject(key);
         if (o != null) {
            return o;
         }
      }
      throw new MissingResourceException("Can't find resource for key " + key, getClass().getName(), key);
   }

   public final String getString(String key) throws MissingResourceException {
      return (String) getObject(key);
   }

   public final String[] getStringArray(String key) throws MissingResourceException {
      return (String[]) getObject(key);
   }

   /**
    * The resource formatted with the arguments by MessageFormat in the bundle's locale.
    */
   public String format(String key, Object[] args) throws MissingResourceException {
      // With null args the pattern is returned as stored, quotes and braces untouched; with args,
      // "{0} files" and 3 give "3 files".
      String pattern = String.valueOf(getObject(key));
      if (args == null) {
         return pattern;
      }
      Locale l = getLocale();
      return new MessageFormat(pattern, l != null ? l : Locale.getDefault()).format(args);
   }

   /**
    * The keys of this bundle and its parents.
    */
   public Enumeration getKeys() {
      // A set, so a key defined in a bundle and in its parents is returned once, in no defined
      // order.
      Set keys = new HashSet();
      for (ResourceBundle b = this; b != null; b = b.parent) {
         Enumeration e = b.handleGetKeys();
         while (e.hasMoreElements()) {
            keys.add(e.nextElement());
         }
      }
      return new Vector(keys).elements();
   }

   protected abstract Object handleGetObject(String key);

   protected abstract Enumeration handleGetKeys();
}
