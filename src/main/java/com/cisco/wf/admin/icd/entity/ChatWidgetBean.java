/*
 * Has no fields; ChatHome returns one when a widget row exists.
 */
package com.cisco.wf.admin.icd.entity;

public class ChatWidgetBean {
}
