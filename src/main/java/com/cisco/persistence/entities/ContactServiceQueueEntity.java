/*
 * Holds one contact service queue row with its id, name, selection and queue settings, a prompt
 * and a raw byte payload. The class defines only getters and no constructor, so its own code never
 * assigns these fields.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of the repository database.
 */
public class ContactServiceQueueEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so it reads 0 when unset, whereas recordid is an Integer and can read null.
     */
    private int contactservicequeueid;

    private String csqname;

    /**
     * Typed as Object, like several fields below; callers must check the runtime type before
     * casting, or a ClassCastException follows.
     */
    private Object resourcepooltype;

    private Object resourcegroupid;

    private String selectioncriteria;

    private Object skillgroupid;

    private Object servicelevel;

    private Object servicelevelpercentage;

    private Object autowork;

    private String queuealgorithm;

    private Integer recordid;

    private Object orderlist;

    private Object wrapuptime;

    private String prompt;

    private byte[] privatedata;

    public int getContactservicequeueid() {
        return contactservicequeueid;
    }

    public String getCsqname() {
        return csqname;
    }

    public Object getResourcepooltype() {
        return resourcepooltype;
    }

    public Object getResourcegroupid() {
        return resourcegroupid;
    }

    public String getSelectioncriteria() {
        return selectioncriteria;
    }

    public Object getSkillgroupid() {
        return skillgroupid;
    }

    public Object getServicelevel() {
        return servicelevel;
    }

    public Object getServicelevelpercentage() {
        return servicelevelpercentage;
    }

    public Object getAutowork() {
        return autowork;
    }

    public String getQueuealgorithm() {
        return queuealgorithm;
    }

    public Integer getRecordid() {
        return recordid;
    }

    public Object getOrderlist() {
        return orderlist;
    }

    public Object getWrapuptime() {
        return wrapuptime;
    }

    public String getPrompt() {
        return prompt;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public byte[] getPrivatedata() {
        return privatedata;
    }
}
