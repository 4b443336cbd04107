/*
 * Presents a script stored as a real file as a URL document. The file and content type are taken
 * from the ScriptInfo when it is built, the URL is the ScriptInfo's current URI, and the modified
 * time is the later of the real file's and the lookup file's.
 */
package com.cisco.script.impl;

import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.cisco.doc.util.FileDocumentImpl;

class URLFileDocumentImpl extends FileDocumentImpl implements URLDocument {
   static final long serialVersionUID = 2323723723727323306L;

   private final ScriptInfo info;

   // private constructor to overwrite the default no arg one
   private URLFileDocumentImpl() {
      throw new IllegalStateException("invalid constructor");
   }

   URLFileDocumentImpl(final ScriptInfo info) {
      super(info.realFile, info.getContentType());
      this.info = info;
   }

   public String getURL() {
      return this.info.getURI();
   }

   public Document getOutputDocument() {
      return null;
   }

   public long getLastModified() {
      long rlm = super.getLastModified();
      long llm;

      if(this.info.lookup != null) {
         llm = this.info.lookup.lastModified();
      } else {
         llm = this.info.fwlookup.lastModified();
      }

      // For example, a real file time of 1000 and a lookup time of 2000 give 2000.
      return rlm >= llm? rlm : llm;
   }

   public String toString() {
      return "URLFileDocument[url=" + this.info.getURI() + ",file=" + this.info.realFile + ",mime=" + this.contentType + ']';
   }
}
