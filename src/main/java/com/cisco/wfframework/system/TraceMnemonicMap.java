package com.cisco.wfframework.system;

/**
 * Names the numeric trace mnemonics that subsystems use.
 */
public final class TraceMnemonicMap
{
    private TraceMnemonicMap()
    {
    }

    public static String mnemonicToString(int mnemonic)
    {
        // Any number is accepted: 42 gives "MNEMONIC_42".
        return "MNEMONIC_" + mnemonic;
    }
}
