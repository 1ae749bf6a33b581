/*
 * Extends the outlet login result with the engineer's number and two flags, needFaceRegister and
 * needPunch, so status, desc and the bound device list come from the base class.
 */
package com.jd.mrd.menu.login.bean;

/**
 * 工程师登录结果
 */
public class LoginResponseDto extends WebsiteLoginResponseDto {
    private String engineerNo;
    /**
     * Primitive booleans, so a flag the server omits reads as false.
     */
    private boolean needFaceRegister;
    private boolean needPunch;

    public String getEngineerNo() {
        return engineerNo;
    }

    public void setEngineerNo(String engineerNo) {
        this.engineerNo = engineerNo;
    }

    public boolean isNeedFaceRegister() {
        return needFaceRegister;
    }

    public void setNeedFaceRegister(boolean needFaceRegister) {
        this.needFaceRegister = needFaceRegister;
    }

    public boolean isNeedPunch() {
        return needPunch;
    }

    public void setNeedPunch(boolean needPunch) {
        this.needPunch = needPunch;
    }
}
