/*
 * Holds two integer codes for one role, read against the values in the class comment. Both default
 * to 0, which for roleCode already means engineer.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * 账号的一个角色：roleCode 0 工程师，1 网点；status 200 可用，450 锁定
 */
public class InitRoleResponseDto implements Serializable {
    private int roleCode;
    private int status;

    public int getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(int roleCode) {
        this.roleCode = roleCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
