// Stand-in for the union host shell's com.seldalor.sdk.api.UnionUserInfo (the host is not here):
// the union's second-login answer the game passes back to the plug-in.
package com.seldalor.sdk.api;

public class UnionUserInfo {
    private String union_user_id;
    private String access_token;
    private int union_realname_type;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getUnion_realname_type() {
        return union_realname_type;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realname_type = union_realname_type;
    }
}
