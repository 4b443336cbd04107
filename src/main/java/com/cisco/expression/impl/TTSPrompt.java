/*
 * Builds a TTS prompt expression node. Its first argument is the content to speak: a string, file,
 * URL, document or DOM document. It may be followed by a provider string and a gender integer or
 * gender constant. The constructor checks argument types and records, in providerId and genderId,
 * which argument positions hold the provider and gender, with -1 meaning absent. reduce converts
 * constant provider and gender arguments in place and checks the content type, preprocess enforces
 * the TTS license, and evaluate builds the matching prompt object from the evaluated arguments.
 */
package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEvaluationException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionIllegalArgumentException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;
import com.cisco.prompt.TTSDocumentPrompt;
import com.cisco.prompt.TTSDomPrompt;
import com.cisco.prompt.TTSFilePrompt;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.TTSURLPrompt;
import com.cisco.prompt.UnsupportedTTSPromptException;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;

/**
 * @exclude
 */
class TTSPrompt extends GeneratorPrompt implements Serializable {

   /** @exclude */
   static final long serialVersionUID = 102222229999222990L;

   /** @exclude */
   private static int getVersionID() {
      return 2;
   }

   /**
    * Index into args of the gender argument, or -1 when none was given; equals, hashCode and
    * serialization all include it.
    */
   private int genderId;
   /**
    * Index into args of the provider argument, or -1 when none was given.
    */
   private int providerId;

   TTSPrompt(ArgList args, int line, int col, ExpressionContext ec)
      throws ExpressionLexicalException {

      super(args, line, col, ec);

      // Both indices start unset; only the argument checks below assign them.
      genderId = providerId = -1;

      if(args.size() > 3) {
         throw new ExpressionLexicalException("too many arguments: " +
                                                args.size());
      }

      // With three arguments the positions are fixed: index 1 must be a provider string and index
      // 2 a gender, so TTS("hi", "p", 2) gives providerId 1 and genderId 2. A null-typed operand
      // is accepted at either position.
      if(args.size() > 2) {
         Object g = args.get(2);
         Class t = Expression.classOf(g);
         if(t == null) {
            genderId = 2;
         }
         else if(NodeImpl.isCompatible(Integer.class, t)) {
            genderId = 2;
         }
         else if(g instanceof GenderConstant) {
            genderId = 2;
         }
         else {
            throw new ExpressionLexicalException("invalid operand type: " +
                                                   t.getName());
         }

         Object o = args.get(1);
         t = Expression.classOf(o);
         if(t == null) {
            providerId = 1;
         }
         else if(NodeImpl.isCompatible(String.class, t)) {
            providerId = 1;
         }
         else {
            throw new ExpressionLexicalException("invalid operand type: " +
                                                   t.getName());
         }
      }
      else if(args.size() > 1) {
         Object o = args.get(1);
         Class t = Expression.classOf(o);
         if(t == null) {
            providerId = 1;
         }
         else if(NodeImpl.isCompatible(String.class, t)) {
            providerId = 1;
         }
         else if(genderId == -1 &&
                 (NodeImpl.isCompatible(Integer.class, t) ||
                  o instanceof GenderConstant)) {
            genderId = 1;
         }
         else {
            throw new ExpressionLexicalException("invalid operand type: " +
                                                   t.getName());
         }
      }

      // The content operand must have a known type compatible with one of the five supported
      // content kinds; a null-typed operand is rejected here rather than at evaluation.
      if(args.size() > 0) {
         Object o = args.get(0);
         Class t = Expression.classOf(o);
         if(t == null) {
            throw new ExpressionLexicalException("invalid null operand");
         }
         if(!NodeImpl.isCompatible(String.class, t) &&
            !NodeImpl.isCompatible(File.class, t) &&
            !NodeImpl.isCompatible(URL.class, t) &&
            !NodeImpl.isCompatible(Document.class, t) &&
            !NodeImpl.isCompatible(org.w3c.dom.Document.class, t)) {
            throw new ExpressionLexicalException("invalid operand type: " +
                                                   t.getName());
         }
      }
   }

   /**
    * Single-text form; no provider or gender can be given, so both indices stay -1.
    */
   TTSPrompt(String text, int line, int col, ExpressionContext ec)
      throws ExpressionLexicalException {

      super(text, line, col, ec);

      genderId = providerId = -1;

      if(text == null) {
         throw new ExpressionLexicalException("invalid null operand");
      }
   }

   /**
    * @exclude
    */
   public Object reduce(ExpressionContext ec) throws ExpressionException {
      try {
         // Provider and gender arguments are reduced on their own, and once they reduce to plain
         // values rather than nodes they are replaced in args by their converted Integer or String
         // form.
         if(genderId != -1) {
            Object gender = Expression.reduceOf(args.get(genderId), ec);
            if(!(gender instanceof Node)) {
               gender = (Integer)NodeImpl.convert(gender, Integer.class);
               args.set(genderId, gender);
            }
         }

         if(providerId != -1) {
            Object provider = Expression.reduceOf(args.get(providerId), ec);
            if(!(provider instanceof Node)) {
               provider = (String)NodeImpl.convert(provider, String.class);
               args.set(providerId, provider);
            }
         }

         // The content operand is checked for null and type only when args.reduce yields an array
         // of values; the node itself is returned in either case, not a built prompt.
         Object[] vv = args.reduce(ec);
         if(vv != null) {

            Object v = vv[0];
            if(v == null) {
               throw new ExpressionNullPointerException
                  ("invalid null operand", line, col);
            }
            if(!(v instanceof String) && !(v instanceof File) &&
               !(v instanceof URL) && !(v instanceof Document) &&
               !(v instanceof org.w3c.dom.Document)) {

               throw new ExpressionIllegalArgumentException
                  ("unknown operand type: " + v.getClass().getName(),
                   line, col);
            }
         }
         return this;
      }
      catch(ExpressionException e) {
         // The exception is handed this node's line and column through rethrow; if rethrow
         // returns, the same exception propagates.
         e.rethrow(line, col);
         throw e;
      }
   }

   /**
    * @exclude
    */
   public void preprocess(ExpressionContext ec) throws ExpressionException {
      try {
         super.preprocess(ec);
         // The license is checked out only when the expression info is not already authorized. A
         // failed checkout is logged under EXPR_NOT_LICENSED with this node and its position
         // before the violation is thrown.
         if(!getInfo().isAuthorized() &&
            !ExpressionManagerImpl.license.checkout("TTS", false)) {
            ExpressionLicenseViolationException e =
               new ExpressionLicenseViolationException("TTS prompts are not" +
                                                       " licensed", line, col);
            log.log("EXPR_NOT_LICENSED", new Object[] {
                     null,
                     TTSPrompt.class.getName(),
                     this,
                     new Integer(line), new Integer(col), e });
            throw e;
         }
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   public Object evaluate(ExpressionContext ec)
      throws ExpressionException {

      try {
         Object[] vv = args.evaluate(ec);

         String provider = null;
         Integer gender = null;

         Object v = vv[0];
         if(v == null) {
            throw new ExpressionNullPointerException("invalid null operand",
                                                     line, col);
         }
         // Provider and gender stay null when their index is -1, so the prompt is built with a
         // null provider and given a null gender.
         if(providerId != -1) {
            provider = (String)NodeImpl.convert(vv[providerId], String.class);
         }
         if(genderId != -1) {
            gender = (Integer)NodeImpl.convert(vv[genderId], Integer.class);
         }

         Object o = null;
         com.cisco.prompt.TTSPrompt tts = null;

         // The runtime class of the content value picks the prompt type. The DOM form takes one
         // extra null argument and may reject the document, which is rewrapped as an evaluation
         // exception carrying the original message.
         if(v instanceof String) {
            o = new TTSTextPrompt((String)v, null, null, provider);
         }
         else if(v instanceof File) {
            o = new TTSFilePrompt((File)v, null, null, provider);
         }
         else if(v instanceof URL) {
            o = new TTSURLPrompt((URL)v, null, null, provider);
         }
         else if(v instanceof Document) {
            o = new TTSDocumentPrompt((Document)v, null, null, provider);
         }
         else if(v instanceof org.w3c.dom.Document) {
            try {
               o = new TTSDomPrompt((org.w3c.dom.Document)v,
                                    null, null, null, provider);
            }
            catch(UnsupportedTTSPromptException e) {
               throw new ExpressionEvaluationException(e.getMessage(), e);
            }
         }
         else {
            throw new ExpressionIllegalArgumentException
               ("unknown operand type: " + v.getClass().getName(),
                line, col);
         }

         // The gender is applied after construction, through the common TTS prompt type shared by
         // all five kinds.
         if(o != null) {
            ((com.cisco.prompt.TTSPrompt)o).setGender(gender);
         }
        
         return o;
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   /**
    * @exclude
    */
   public boolean equals(Object object) {
      // Both indices must match as well as the inherited state, so nodes with the same arguments
      // but a different gender or provider slot are unequal.
      if((object instanceof TTSPrompt) && super.equals(object)) {
         TTSPrompt p = (TTSPrompt)object;
         return genderId == p.genderId && providerId == p.providerId;
      }
      return false;
   }

   /**
    * @exclude
    */
   public int hashCode() {
      // With both indices -1 the two XORs cancel and the hash equals the superclass hash; genderId
      // 2 with providerId 1 flips the low bits by 3.
      return super.hashCode() ^ genderId ^ providerId;
   }

   /** @exclude */
   public String toString() {
      return "TTS[" + args + "]";
   }

   // The following methods are required for serialization.

   /** @exclude */
   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      // The leading int selects the reader: the current version 2 reads the two indices, and
      // anything else goes to the legacy path.
      int v = in.readInt();
      if(v == getVersionID()) {
         readObjectCurrentVersion(in);
      }
      else {
         readObjectIncompatibleVersion(v, in);
      }
   }

   /** @exclude */
   private void writeObject(ObjectOutputStream out) throws IOException {

      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
   }

   /** @exclude */
   private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      genderId = in.readInt();
      providerId = in.readInt();
   }

   /** @exclude */
   private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {

      out.writeInt(genderId);
      out.writeInt(providerId);
   }

   /** @exclude */
   private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      // Version 1 streams carry no indices, so they are rebuilt from the argument count: a second
      // argument is taken as the provider and gender is left unset. Any other version fails with
      // an IOException.
      switch(version) {
         case 1:
            genderId = -1;
            providerId = args.size() > 1 ? 1 : -1;
            break;

         default:
            throw new IOException("unsupported version format: " + version);
      }
   }
}
