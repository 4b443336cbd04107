/*
 * Shared Playable constants for building spoken numbers and symbols from system prompt files. Each
 * SystemPrompt takes a path built from "gen", a category folder and a file stem, joined with
 * File.separator so it suits the host platform, plus a second string argument. The fields are
 * static final members of an interface, so they are created once when the interface is initialized
 * and the same instances are shared by every user. Several constants share a second argument and
 * differ only in the file stem, so each picks its own recording.
 */
package com.cisco.prompt.impl.gen;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * interface containing pre-defined Playables constants
 */
public interface Constants
{
    /**
     * The two silences differ only in the value passed to SilencePrompt, 250 and 500; no file is
     * involved.
     */
    public static final Playable SILENCE25 = new SilencePrompt(250);
    public static final Playable SILENCE50 = new SilencePrompt(500);
    
    /**
     * Symbol prompts each use their own category folder: math, number and char.
     */
    public static final Playable EQUALS = 
        new SystemPrompt("gen" + File.separator + 
                         "math" + File.separator + "equals", "equals");
    public static final Playable POINT = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "point", "point");
    public static final Playable COMMA = 
        new SystemPrompt("gen" + File.separator + 
                         "char" + File.separator + "comma", "comma");
    
    /**
     * POINT_D1 and POINT_D2 share the second argument "point" with POINT but point at separate
     * files, point_d1 and point_d2.
     */
    public static final Playable POINT_D1 = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "point_d1", "point");
    public static final Playable POINT_D2 = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "point_d2", "point");
    
    
    public static final Playable OH = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "oh", "oh");
    /**
     * The number folder holds one file per value, named after the digits: on a platform with "/"
     * as separator ZERO resolves to gen/number/0.
     */
    public static final Playable ZERO = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "0", "zero");
    public static final Playable ONE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1", "one");
    public static final Playable TWO = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "2", "two");
    public static final Playable THREE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "3", "three");
    public static final Playable FOUR = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "4", "four");
    public static final Playable FIVE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "5", "five");
    public static final Playable SIX = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "6", "six");
    public static final Playable SEVEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "7", "seven");
    public static final Playable EIGHT = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "8", "eight");
    public static final Playable NINE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "9", "nine");
    /**
     * TEN reuses the same pattern with file stem 10.
     */
    public static final Playable TEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "10", "ten");        
    /**
     * Same second argument as TWO but file stem 2_d1, so it is a separate recording from TWO.
     */
    public static final Playable TWO_D1 = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "2_d1", "two");
    /**
     * The teens use stems 11 to 19 in the same number folder.
     */
    public static final Playable ELEVEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "11", "eleven");
    public static final Playable TWELVE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "12", "twelve");
    public static final Playable THIRTEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "13", "thirteen");
    public static final Playable FOURTEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "14", "fourteen");
    public static final Playable FIFTEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "15", "fifteen");
    public static final Playable SIXTEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "16", "sixteen");
    public static final Playable SEVENTEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "17", "seventeen");
    public static final Playable EIGHTEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "18", "eighteen");
    public static final Playable NINETEEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "19", "nineteen");
    /**
     * Every value from 20 to 31 has its own file rather than being built from tens and units.
     */
    public static final Playable TWENTY = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "20", "twenty");        
    public static final Playable TWENTYONE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "21", "twentyone");
    public static final Playable TWENTYTWO = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "22", "twentytwo");
    public static final Playable TWENTYTHREE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "23", "twentythree");
    public static final Playable TWENTYFOUR = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "24", "twentyfour");
    public static final Playable TWENTYFIVE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "25", "twentyfive");
    public static final Playable TWENTYSIX = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "26", "twentysix");
    public static final Playable TWENTYSEVEN = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "27", "twentyseven");
    public static final Playable TWENTYEIGHT = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "28", "twentyeight");
    public static final Playable TWENTYNINE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "29", "twentynine");
    public static final Playable THIRTY = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "30", "thirty");        
    /**
     * 31 is the last value with its own file in this set.
     */
    public static final Playable THIRTYONE = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "31", "thirtyone");
                         
    /**
     * This group reuses the second arguments of ZERO to NINE, with stems carrying the suffix gen,
     * 0gen to 9gen.
     */
    public static final Playable ZERO_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "0gen", "zero");
    public static final Playable ONE_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1gen", "one");
    public static final Playable TWO_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "2gen", "two");
    public static final Playable THREE_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "3gen", "three");
    public static final Playable FOUR_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "4gen", "four");
    public static final Playable FIVE_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "5gen", "five");
    public static final Playable SIX_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "6gen", "six");
    public static final Playable SEVEN_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "7gen", "seven");
    public static final Playable EIGHT_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "8gen", "eight");
    public static final Playable NINE_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "9gen", "nine");
                         
    /**
     * This group also reuses the second arguments of ZERO to NINE, with stems 0d1 to 9d1; these
     * differ from 2_d1 used by TWO_D1.
     */
    public static final Playable ZERO_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "0d1", "zero");
    public static final Playable ONE_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1d1", "one");
    public static final Playable TWO_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "2d1", "two");
    public static final Playable THREE_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "3d1", "three");
    public static final Playable FOUR_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "4d1", "four");
    public static final Playable FIVE_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "5d1", "five");
    public static final Playable SIX_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "6d1", "six");
    public static final Playable SEVEN_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "7d1", "seven");
    public static final Playable EIGHT_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "8d1", "eight");
    public static final Playable NINE_D = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "9d1", "nine");
        
    /**
     * Two files for the value one, stems 1_m and 1_f, with second arguments that differ by a
     * marker in parentheses.
     */
    public static final Playable ONE_M = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1_m", "one (male)");               
    public static final Playable ONE_F = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1_f", "one (female)");               
    
    /**
     * HUNDRED uses stem 100 in the number folder.
     */
    public static final Playable HUNDRED = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "100", "hundred");
        
    /**
     * THOUSAND and THOUSAND_G share the second argument "thousand" and differ only in stems 1000
     * and 1000gen.
     */
    public static final Playable THOUSAND = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1000", "thousand");
    public static final Playable THOUSAND_G = 
        new SystemPrompt("gen" + File.separator + 
                         "number" + File.separator + "1000gen", "thousand");
    /**
     * The only constant taken from the ordinals folder, with stem 1000ord.
     */
    public static final Playable THOUSANDTH = 
        new SystemPrompt("gen" + File.separator + 
                         "ordinals" + File.separator + "1000ord", "thousandth");
    
    /**
     * Indexed by digit value 0 to 9, so NUMBER[7] is SEVEN, which resolves to gen/number/7. Any
     * index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static final Playable NUMBER[] =
    {
        ZERO,							   
        ONE,  
        TWO,  
        THREE,
        FOUR, 
        FIVE, 
        SIX,	  										    
        SEVEN,												    
        EIGHT,												   
        NINE 												  
    };
}
