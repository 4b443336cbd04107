package com.cisco.cluster.impl.manager.tests;

import com.cisco.cluster.Element;
import com.cisco.user.User;

/**
 * The controller of a cluster element for the tests, as the system user (SystemUserStubImpl lets
 * this class have it).
 */
public class ControllerUtil {

    public static Element.Controller getController(Element element) {
        // As the system user. A null element throws NullPointerException.
        return element.getController(User.getSystemUser());
    }
}
