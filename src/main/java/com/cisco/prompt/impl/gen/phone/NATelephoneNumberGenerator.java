package com.cisco.prompt.impl.gen.phone;

/**
 * North America style telephone number generator that will parse the telephone number
 * matching the standard numbering plan
 */
public class NATelephoneNumberGenerator extends GenericTelephoneNumberGenerator {
    @Override
    /**
     * {@inheritDoc}
     */
    public String preProcess(String tel) {
        /*
         * Insert dashes from the right side: after the last four characters,
         * then every three characters; five-character numbers stay whole
         *
         * 12345----->12345
         * 1234567--->123-4567
         * 12345678-->1-234-5678
         */
        StringBuffer buf = new StringBuffer();
        
        char[] cnum = tel.toCharArray();
        
        // A five-character number gets no dash, because the first dash would come after five
        // characters, when the loop has ended.
        int next = (cnum.length == 5) ? 5 : 4;
        
        int digits = 0;
        
        // Counts from the right end, so any leading extra digits form the first group.
        for (int i = cnum.length - 1; i >= 0; i--) {
            char c = cnum[i];
            
            if (digits == next) {
                buf.append('-');
                
                next += 3;
            }
            
            buf.append(c);
            
            digits++;
        }
        
        return buf.reverse().toString();
    }
    
    @Override
    /**
     * {@inheritDoc}
     * 
     * <p>Each dash-delimited group of the form digit-0-0 is rewritten as 'h' followed by the digit,
     * so that it is read as hundreds</p>
     */
    public String postProcess(String tel) {
        char[] cnum = tel.toCharArray();
        
        // Dashes are added at both ends so that every group, including the first and the last, is
        // bounded by a dash.
        String temp = '-' + tel + '-';
        
        // Index i in temp points at the "00" and maps to index i - 1 in cnum because of the added
        // leading dash.
        for (int i = temp.indexOf("00-"); i != -1; i = temp.indexOf("00-", i + 2)) {
            /*
             * The group must start right after a dash (or at the beginning) with a digit
             */
            if (i > 1) {
                if (Character.isDigit(cnum[i - 2])) {
                    // Only a three-character group such as "-800-" is rewritten, giving "h8"
                    // followed by the remaining "0"; longer groups are left alone.
                    if (temp.charAt(i - 2) == '-') {
                        cnum[i - 1] = cnum[i - 2];
                        
                        cnum[i - 2] = 'h';
                    }
                }
            }
        }
        
        return new String(cnum);
    }
}
