/*
 * Chat message entity holding an avatar URL, sender name, content and an integer type. Equality
 * and hashing use only the type, sender name and content.
 */
package com.evlevan.galio.com.bean;

/**
 * 聊天消息实体
 */

public class TCChatEntity {

    String headUrl;

    private String grpSendName;
    private String content;
    private int    type;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * A null sender name is returned as an empty string; equals and hashCode still compare the raw
     * field.
     */
    public String getSenderName() {
        return grpSendName == null ? "" : grpSendName;
    }

    public void setSenderName(String senderName) {
        this.grpSendName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * headUrl is left out, so two messages differing only in avatar are equal; nulls are compared
     * field by field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TCChatEntity)) {
            return false;
        }

        TCChatEntity that = (TCChatEntity) o;

        if (getType() != that.getType()) {
            return false;
        }

        if (grpSendName != null ? !grpSendName.equals(that.grpSendName) : that.grpSendName != null) {
            return false;
        }
        return getContent() != null ? getContent().equals(that.getContent()) : that.getContent() == null;
    }

    /**
     * Combines the same three fields as equals with the usual multiply-by-31 fold, counting null
     * fields as 0 so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = grpSendName != null ? grpSendName.hashCode() : 0;
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        result = 31 * result + getType();
        return result;
    }
}
