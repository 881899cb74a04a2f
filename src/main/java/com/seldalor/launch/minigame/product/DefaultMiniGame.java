/*
 * Variant with every flag off: init signals the switch at once and, since isMiniGame is false,
 * fetches no URL; the game still opens if openMiniGame is called directly, and login is never
 * hooked.
 */
package com.seldalor.launch.minigame.product;

import android.app.Activity;

import com.seldalor.sdk.api.UnionSdkCallback;

public class DefaultMiniGame extends BaseMiniGameAction {

    public DefaultMiniGame(Activity context, UnionSdkCallback sdkCallback) {
        super(context, sdkCallback);
    }

    @Override
    public boolean isMiniGame() {
        return false;
    }

    @Override
    public boolean showMiniGameIcon() {
        return false;
    }

    @Override
    public boolean onInitOpenGame() {
        return false;
    }

    @Override
    public boolean onInitOpenGameRw() {
        return false;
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
