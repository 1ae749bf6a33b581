/*
 * Gson fills state, message and the data object holding the page number and its MessageBean list;
 * the getters return empty values instead of null, so callers can read the list without checks.
 */
package com.jd.feedback.network.result;

import com.jd.feedback.network.beans.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the message calls (history and replies): one page of messages.
 */
public class MessageRequestResult {
    private String state;
    private String message;
    private FeedbackMessages data;

    public String getState() {
        return state == null ? "" : state;
    }

    public String getMessage() {
        return message;
    }

    public FeedbackMessages getData() {
        // A new empty object each time data is missing, with page 0 and an empty list.
        return data == null ? new FeedbackMessages() : data;
    }

    public static class FeedbackMessages {
        private int page;
        private List<MessageBean> list;

        public int getPage() {
            return page;
        }

        public List<MessageBean> getList() {
            return list == null ? new ArrayList<MessageBean>() : list;
        }

        public void setList(List<MessageBean> list) {
            this.list = list;
        }
    }
}
