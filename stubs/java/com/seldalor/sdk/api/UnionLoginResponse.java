// Stand-in for the union host shell's com.seldalor.sdk.api.UnionLoginResponse (the host is not here):
// the first login's answer handed to the game.
package com.seldalor.sdk.api;

public class UnionLoginResponse {
    private String authorizeCode;
    private String unionUserAccount;
    private String userShowName;
    private boolean newUser;
    private String unionUserId;
    private String platUserId;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public void setUnionUserId(String unionUserId) {
        this.unionUserId = unionUserId;
    }

    public void setPlatUserId(String platUserId) {
        this.platUserId = platUserId;
    }
}
