package com.cisco.expression.impl;

import java.io.File;

/**
 * Starts the engine with the expression manager in the folder args[0], then runs the main of
 * the parser args[1] (expr or arg_list) on the other arguments.
 */
public class MainLauncher {

   public static void main(String[] args) throws Throwable {
      Engine.start(new File(args[0]), Engine.LOG + "," + Engine.EXPR);
      // args[0] and args[1] are used here. The rest go to the parser. Fewer than 2 arguments give
      // a negative array size.
      String[] rest = new String[args.length - 2];
      System.arraycopy(args, 2, rest, 0, rest.length);
      // Any value other than arg_list runs the expr parser.
      if (args[1].equals("arg_list")) {
         arg_list_parser.main(rest);
      } else {
         expr_parser.main(rest);
      }
   }
}
