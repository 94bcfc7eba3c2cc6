/*
 * Message holding a single public boolean flag and nothing else.
 */
package com.evlevan.galio.com.bean;

public class MessageBean {
    public boolean flag;
}
