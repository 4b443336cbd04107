/*
 * Adds request-driven versions of enable, disable, validate and invalidate to the basic component
 * controller; each takes the matching request command and returns a boolean.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;

public interface CVDComponentSynchronousController
    extends CVDComponentController{
    
    boolean enable(ComponentEnableRequestCmdImpl request);
    boolean disable(ComponentDisableRequestCmdImpl request);

    boolean validate(ComponentValidateRequestCmdImpl request);
    boolean invalidate(ComponentInvalidateRequestCmdImpl request);
}
