/*
 * Flags each mini game variant answers: whether it is a mini game at all, which entries show, and
 * whether init or login may open the game.
 */
package com.seldalor.launch.minigame.interfaces;

public interface IMiniGameAction {

    boolean isMiniGame();

    /**
     * 是否有直接进入小游戏入口
     */
    boolean showMiniGameIcon();

    /**
     * 是否有小游戏列表入口
     */
    boolean showGameList();

    /**
     * 初始化时未玩过小游戏是否直接拉起游戏
     */
    boolean onInitOpenGame();

    /**
     * 初始化时是否请求小游戏地址并按需拉起游戏
     */
    boolean onInitOpenGameRw();

    /**
     * 是否拦截登录
     * true：hook login
     * false：不hook login
     */
    boolean onHookLogin();

}
