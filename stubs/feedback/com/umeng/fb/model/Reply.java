/*
 * Stand-in for the feedback SDK: one message of a conversation.
 */
package com.umeng.fb.model;

public class Reply {
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public final String content;
    public final String conversationId;
    public final String type;
    public final long createdAt;
    public String status = STATUS_NOT_SENT;

    public Reply(String content, String conversationId, String type, long createdAt) {
        this.content = content;
        this.conversationId = conversationId;
        this.type = type;
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return type + "[" + status + "] " + content;
    }
}
