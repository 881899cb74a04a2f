/*
 * Serializable account entry for a selection list. Only expand has a setter, and it defaults to
 * false; game_user_id and the roles JSON text are read-only here.
 */
package com.seldalor.common.bean;

import java.io.Serializable;

/**
 * 可选择的游戏帐号
 */
public class SdkGameUserBean implements Serializable {
    private String game_user_id;
    /*角色列表 json 数组字符串*/
    private String roles;
    /*列表中是否展开*/
    private boolean expand;

    public String getGame_user_id() {
        return game_user_id;
    }

    public String getRoles() {
        return roles;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
