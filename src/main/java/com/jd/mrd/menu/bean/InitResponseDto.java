/*
 * Wraps the account's role list, which stays null until it is set or filled by parsing.
 */
package com.jd.mrd.menu.bean;

import java.util.List;

/**
 * 初始化结果：账号的角色
 */
public class InitResponseDto {
    private List<InitRoleResponseDto> roleList;

    public List<InitRoleResponseDto> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<InitRoleResponseDto> roleList) {
        this.roleList = roleList;
    }
}
