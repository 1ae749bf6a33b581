/*
 * Holds three strings for the achievement query: type, identity and enginnerId. Each stays null
 * until its setter is called, and nothing is validated or trimmed; being Serializable, the bean
 * can be put in an Intent or Bundle.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean;

import java.io.Serializable;

/**
 * 我的业绩查询条件：类型、身份与工程师编号，按此顺序作为位置参数发送
 */
public class MyAchievementRequestBean implements Serializable {
    /** 查询类型 */
    private String type;
    /** 身份 */
    private String identity;
    /** 工程师编号 */
    private String enginnerId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getEnginnerId() {
        return enginnerId;
    }

    public void setEnginnerId(String enginnerId) {
        this.enginnerId = enginnerId;
    }
}
