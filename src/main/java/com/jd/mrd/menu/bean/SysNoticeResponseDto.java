/*
 * A response holder for one notice with three text fields. SysMsgAdapter binds these, one row per
 * notice, into title, time and content views. createTime is shown as received, with no parsing or
 * reformatting.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * One system notice sent to the engineer (NoticeJsfService.sysNoticeList).
 */
public class SysNoticeResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
