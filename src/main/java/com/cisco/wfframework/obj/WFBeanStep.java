package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * A workflow step made from a step bean: the bean is what the editor and subsystems see.
 */
public abstract class WFBeanStep extends WFStep
{
    private static final long serialVersionUID = 1L;

    /**
     * May be null; getDescription allows for it.
     */
    private final com.cisco.wfapi.step.WFStep bean;

    protected WFBeanStep(com.cisco.wfapi.step.WFStep bean)
    {
        this.bean = bean;
    }

    public com.cisco.wfapi.step.WFStep getBean()
    {
        return bean;
    }

    public String getDescription()
    {
        // Without a bean, falls back to the label or the type name.
        return (bean != null) ? bean.getDescription() : super.getDescription();
    }

    protected abstract int executeImpl(WFWorkflowTask task) throws WFExecutionException;
}
