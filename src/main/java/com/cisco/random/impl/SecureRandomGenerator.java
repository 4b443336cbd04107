package com.cisco.random.impl;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Single enum constant, so getInstance and INSTANCE always yield the same generator shared by
 * every caller.
 */
public enum SecureRandomGenerator {
    INSTANCE;
    private Random random = new SecureRandom();
    
    // Seed the generator (using entropy extracted from our string values)
    SecureRandomGenerator()
    {
        long seed = System.currentTimeMillis();
        
        // Drop the bits of each character into a position in the long seed
        // based on a deterministic function of its index (i % 8)
        char[] entropy = toString().toCharArray();
        for (int i=0; i<entropy.length; i++) {
            // The byte cast keeps only the low 8 bits of each char, and i % 8 cycles the shift
            // over the eight byte slots, so characters nine apart share a slot.
            long update = ((byte) entropy[i]) << (i % 8) * 8;
            seed ^= update;
        }
        // let the generator seed itself first so the extra seed only supplements it
        random.nextBytes(new byte[8]);
        // mix our seed into the generator
        random.setSeed(seed);
    };
    
    public Random getRandom() { 
     // return our initialized generator
     return this.random;    
    }
    
    public static SecureRandomGenerator getInstance() {
     return INSTANCE;
    }
}
