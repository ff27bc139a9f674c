/*
 * Stand-in for the feedback SDK: a sync "sends" the replies not yet sent on the caller's thread,
 * then reports the developers' replies, of which there are none here.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {

    private final String id = UUID.randomUUID().toString();
    private final List<Reply> replyList = new ArrayList<Reply>();
    private OnChangeListener onChangeListener;

    public String getId() {
        return id;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void addReply(Reply reply) {
        replyList.add(reply);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replyList) {
            if (Reply.STATUS_NOT_SENT.equals(reply.status)) {
                reply.status = Reply.STATUS_SENT;
                sent.add(reply);
            }
        }
        listener.onSendUserReply(sent);
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }

    public interface OnChangeListener {
        void onChange();
    }
}
