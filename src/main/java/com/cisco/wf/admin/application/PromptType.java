package com.cisco.wf.admin.application;

public class PromptType {

    public static final Object FOLDER = null;
}
