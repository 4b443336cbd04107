/*
 * Holds per-contact locale preferences and an attribute map for ContactContext implementations.
 * Locales come from a stack of overrides, newest first, laid over a fallback list that is never
 * left empty. Every locale method locks on the fallback list, and that lock also guards the
 * override list, which has no wrapper of its own. Attributes live in a separately wrapped map that
 * get, put, remove and the iterators read directly.
 */
package com.cisco.contact.impl;

import com.cisco.contact.ContactContext;
import com.cisco.util.Collections;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ContactContextImpl implements ContactContext {
    
    // ctor
    ContactContextImpl() {     
        // Seeds the fallback list with the JVM default locale at construction time, so getLocale
        // always has an element to return.
        this.fallbackLocales.add(Locale.getDefault());        
    }
    
    // ContactContext interface
    public Locale getLocale() {
        synchronized (this.fallbackLocales) {
            if (!this.overrideLocales.isEmpty())
                return (Locale) this.overrideLocales.get(0);
            else
                return (Locale) this.fallbackLocales.get(0);
        }
    }
    
    public Locale[] getLocales() { 
        synchronized (this.fallbackLocales) {
            if (this.overrideLocales.isEmpty()) {
                Locale[] l = new Locale[this.fallbackLocales.size()];
                this.fallbackLocales.toArray(l);
                return l;
            }
            else {                
                // Overrides come first, newest first, then fallbacks; e.g. overrides [fr, de] and
                // fallbacks [en] give [fr, de, en]. Duplicates across the two lists are kept.
                int fs = 0;
                int os = 0;
                fs = this.fallbackLocales.size();
                os = this.overrideLocales.size();
                Locale[] l = new Locale[fs + os];
                this.overrideLocales.toArray(l);
                for (int i = 0; i < fs; i++)
                    l[i + os] = (Locale) this.fallbackLocales.get(i);
                return l;
            }
        }
    }
    
    public void setLocale(Locale locale) {
        synchronized (this.fallbackLocales) {
            this.fallbackLocales.clear();
            if (locale != null)
                this.fallbackLocales.add(locale);
            else
                this.fallbackLocales.add(Locale.getDefault());
        }
    }
    
    public void setLocales(Locale[] locales) {
        synchronized (this.fallbackLocales) {
            this.fallbackLocales.clear();
            if (locales != null) {
                for (int i = 0; i < locales.length; i++) {
                    // Null entries and repeats are dropped, so [en, null, en, fr] stores [en, fr];
                    // a null or all-null array falls back to the default locale below.
                    if (locales[i] != null && !this.fallbackLocales.contains(locales[i]))
                        this.fallbackLocales.add(locales[i]);
                }
            }
            if (this.fallbackLocales.isEmpty())
                this.fallbackLocales.add(Locale.getDefault());
        }
    }
    
    public void addOverride(Locale locale) {
        if (locale == null) 
            throw new IllegalArgumentException("Invalid null locale");
        synchronized (this.fallbackLocales) {
            // Inserting at index 0 makes the latest override the one getLocale returns;
            // removeOverride pops that same element and does nothing when the stack is empty.
            this.overrideLocales.add(0, locale);
        }
    }
    
    public void removeOverride() {
        synchronized (this.fallbackLocales) {
            if (!this.overrideLocales.isEmpty()) 
                this.overrideLocales.remove(0);
        }
    }
    
    public Object get(String key) { return this.values.get(key); }
    
    public Object put(String key, Object value) { return this.values.put(key, value); }
    
    public Object remove(String key) { return this.values.remove(key); }
    
    public boolean containsKey(String key) { return this.values.containsKey(key); }
    
    public boolean isEmpty() { return this.values.isEmpty(); }
    
    public Iterator keys() { 
        synchronized (this.values) {
            return new SerializableIterator(this.values.keySet().iterator());
        }
    }
    
    public Iterator iterator() {
        synchronized (this.values) {
            // Each entry is wrapped in a ContactContext.Entry view that reads its key and value
            // from the underlying map entry when asked, rather than copying them.
            return new SerializableIterator(new FilterIterator(this.values.entrySet().iterator(),
                                                               new Filter() {
                public Object filter(Object o) {
                    final Map.Entry e = (Map.Entry) o;
                    return new ContactContext.Entry() {
                        public String getKey() { return (String) e.getKey(); }
                        public Object getValue() { return e.getValue(); }
                    };
                }
                            }));
        }
    }
    
    // instance data members
    private final List overrideLocales = new ArrayList(4);
    private final List fallbackLocales = Collections.synchronizedList(new ArrayList(4));
    private final Map values = Collections.synchronizedMap(new HashMap(25));

}
