/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.model;

/** Who the calling app is, for the sign-in service. */
public class ClientInfo {
    private short dwAppID;
    private String appName;
    private int dwGetSig;
    private String unionId;
    private String subunionId;
    private String partner;

    public short getDwAppID() {
        return dwAppID;
    }

    public void setDwAppID(short dwAppID) {
        this.dwAppID = dwAppID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getDwGetSig() {
        return dwGetSig;
    }

    public void setDwGetSig(int dwGetSig) {
        this.dwGetSig = dwGetSig;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSubunionId() {
        return subunionId;
    }

    public void setSubunionId(String subunionId) {
        this.subunionId = subunionId;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
