/*
 * Callback the mini game uses to let initialisation move on.
 */
package com.seldalor.launch.minigame.interfaces;

public interface IMiniGameSupport {

    void onInitRequestSwitch();

}
