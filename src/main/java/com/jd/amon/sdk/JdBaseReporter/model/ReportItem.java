/*
 * Plain mutable holder with no checks; both fields stay null until their setters run, and the id
 * is kept as text rather than a number.
 */
package com.jd.amon.sdk.JdBaseReporter.model;

/**
 * One stored report row: its row id (used for range deletes once sent) and its serialized data.
 */
public class ReportItem {
    private String id;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
