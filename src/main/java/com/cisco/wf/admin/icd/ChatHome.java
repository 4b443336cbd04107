package com.cisco.wf.admin.icd;

public class ChatHome {

    public static ChatHome getInstance() {
        return null;
    }

    public com.cisco.wf.admin.icd.entity.ChatWidgetBean getChatWidgetByID(int arg0) {
        return null;
    }
}
