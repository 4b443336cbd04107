package com.cisco.License.flexlm;

/**
 * Stand-in for the FlexLM licence server's refusal: a licence that can't be read or is refused.
 */
public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
