/*
 * Holds one message as Gson or the setters fill it; messages sort oldest first by createTime and
 * clone into copies whose image list can be edited apart from the original.
 */
package com.jd.feedback.network.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback message or reply. Ordered by creation time, oldest first.
 */
public class MessageBean implements Comparable<MessageBean>, Cloneable {
    private String id;
    private String content;
    private long createTime;
    /** true for a reply from the service side, false for the user's own message. */
    private boolean reply;
    private String type;
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getImages() {
        // A missing list reads as a new empty list each time; adding to it stores nothing, so
        // setImages is the way to attach images.
        return images == null ? new ArrayList<String>() : images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public int compareTo(MessageBean other) {
        // Equal times compare as 0, so a stable sort such as Collections.sort keeps such messages
        // in their incoming order.
        return Long.compare(createTime, other.createTime);
    }

    @Override
    public MessageBean clone() {
        try {
            MessageBean copy = (MessageBean) super.clone();
            // The list is copied so changes to the clone's images do not reach the original; the
            // strings inside are shared, as they are immutable.
            copy.images = images == null ? null : new ArrayList<>(images);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
