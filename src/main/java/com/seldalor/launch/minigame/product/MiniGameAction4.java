/*
 * Variant with both init flags on, so init always takes the fetch path: the game opens for a
 * never-played user or for an accountTest response. Login is hooked only while a cached response
 * has accountTest, without opening the game.
 */
package com.seldalor.launch.minigame.product;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.sdk.api.UnionSdkCallback;

public class MiniGameAction4 extends BaseMiniGameAction {

    public MiniGameAction4(Activity context, UnionSdkCallback sdkCallback) {
        super(context, sdkCallback);
    }

    @Override
    public boolean showMiniGameIcon() {
        return true;
    }

    @Override
    public boolean isMiniGame() {
        return true;
    }

    @Override
    public boolean onInitOpenGame() {
        return true;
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
        // Before a fetch succeeds mSdkGameUrl is null, so login is not hooked.
        if (mSdkGameUrl != null && !TextUtils.isEmpty(mSdkGameUrl.accountTest)) {
            HmLogUtils.d("mSdkGameUrl.accountTest " + mSdkGameUrl.accountTest);
            return true;
        }
        return false;
    }
}
