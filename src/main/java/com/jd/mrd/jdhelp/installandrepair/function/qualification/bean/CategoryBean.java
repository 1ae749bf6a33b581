/*
 * Holds one category name for a certification cell, as a single string with plain accessors.
 */
package com.jd.mrd.jdhelp.installandrepair.function.qualification.bean;

/**
 * 工程师可服务的品类（上岗证页的品类认证格子）
 */
public class CategoryBean {
    /** 品类名称 */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
