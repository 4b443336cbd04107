/*
 * Runs each parser's main through MainLauncher on a temporary file of expressions and checks the
 * text that comes back for the count of parsed statements and for the computed values.
 */
package com.cisco.expression.impl;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parsers' own mains parse the expressions of the file given and print their values.
 */
public class ParserMainsTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Builds MainLauncher's arguments: a fresh temporary folder for the engine, then the parser
    * name, then the parser's own arguments moved two places along.
    */
   private String run(String parser, String... args) throws Exception {
      File root = tmp.newFolder();
      String[] all = new String[args.length + 2];
      all[0] = root.getAbsolutePath();
      all[1] = parser;
      System.arraycopy(args, 0, all, 2, args.length);
      return Engine.run(new String[0], MainLauncher.class, all);
   }

   @Test
   public void mainsPrintTheValuesOfTheExpressions() throws Exception {
      File file = tmp.newFile("statements.expr");
      try (FileWriter w = new FileWriter(file)) {
         w.write("int a = 2;\nreturn a * 21 + arraya[1];\n");
      }
      String out = run("expr", file.getAbsolutePath());
      assertTrue(out, out.contains("Number of statements parsed: 2"));
      assertTrue(out, out.contains("\n54\n"));

      File expr = tmp.newFile("one.expr");
      try (FileWriter w = new FileWriter(expr)) {
         w.write("test.method(true, 3) + 6 * 7");
      }
      out = run("arg_list", "-parser", "expr", expr.getAbsolutePath());
      // 6 * 7 is 42, and it is appended to the method's string result ending in -i-3, which gives
      // -i-342.
      assertTrue(out, out.contains("\nmethod-param-b-true-i-342\n"));
   }
}
