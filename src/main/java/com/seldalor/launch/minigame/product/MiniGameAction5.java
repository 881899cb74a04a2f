/*
 * Same flags as MiniGameAction3 except that no icon is shown: init fetches the URL and opens the
 * game only for an accountTest response, else signals the switch; login is never hooked.
 */
package com.seldalor.launch.minigame.product;

import android.app.Activity;

import com.seldalor.sdk.api.UnionSdkCallback;

public class MiniGameAction5 extends BaseMiniGameAction {

    public MiniGameAction5(Activity context, UnionSdkCallback sdkCallback) {
        super(context, sdkCallback);
    }

    @Override
    public boolean showMiniGameIcon() {
        return false;
    }

    @Override
    public boolean isMiniGame() {
        return true;
    }

    @Override
    public boolean onInitOpenGame() {
        return false;
    }

    @Override
    public boolean onInitOpenGameRw() {
        return true;
    }

    @Override
    public void onRealNameFinish(boolean success, String jsonStr) {
        // do nothing
    }

    @Override
    public boolean onHookLogin() {
        return false;
    }

}
