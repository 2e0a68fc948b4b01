// Stand-in for the vivo push client (com.vivo.push) UPSNotificationMessage: the clicked notification's
// message id and skip content, built by OpenClientPushMessageReceiver.
package com.vivo.push.model;

/**
 * vivo's message also carries title, content and parameters.
 */
public class UPSNotificationMessage {
    private long msgId;
    private String skipContent;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
