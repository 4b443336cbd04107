package com.cisco.platform.install.iproduct;

import java.io.IOException;

/**
 * Stand-in for the platform's product inventory. This host has no inactive (other) version of
 * any product installed, so the inactive version is empty.
 */
public class Product {

    public Product() {
    }

    public String getInactiveProductVersion(String product) throws IOException {
        return "";
    }
}
