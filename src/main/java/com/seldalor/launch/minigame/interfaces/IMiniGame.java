/*
 * Contract for a mini game variant: it is set up with a support hook, opens the game, and receives
 * game results and real-name outcomes.
 */
package com.seldalor.launch.minigame.interfaces;

import android.app.Activity;

import com.seldalor.common.bean.SdkGameUrl;

public interface IMiniGame extends IMiniGameAction {

    SdkGameUrl getGameUrl();

    void init(IMiniGameSupport gameSupport);

    void openMiniGame(Activity context, String[] args);

    /**
     * @param result :2: 通关; 3: 失败
     */
    void onOpenMiniGameResult(int result);

    void onRealNameFinish(boolean success, String jsonStr);

}
