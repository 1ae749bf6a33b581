/*
 * Holds one list row's title and text for CommonDialog's list adapter; either may be null, and a
 * null or empty value hides that line.
 */
package com.weltetia.sdk.jdwebview.dialog;

/**
 * 列表对话框的条目
 */
public class DialogItem {
    private String title;
    private String text;

    public DialogItem() {}

    public DialogItem(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
