/*
 * Variant with the icon shown that fetches the URL at init and opens the game there only for an
 * accountTest response; at login it may open the game itself for players who have never played.
 */
package com.seldalor.launch.minigame.product;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.launch.minigame.MiniGameHelper;
import com.seldalor.sdk.api.UnionSdkCallback;

public class MiniGameAction1 extends BaseMiniGameAction {

    public MiniGameAction1(Activity context, UnionSdkCallback sdkCallback) {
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
        // A cached accountTest value hooks login without opening anything here.
        if (mSdkGameUrl != null && !TextUtils.isEmpty(mSdkGameUrl.accountTest)) {
            HmLogUtils.d("mSdkGameUrl.accountTest " + mSdkGameUrl.accountTest);
            return true;
        }

        // 登录时是否可以进入游戏
        // 未玩过游戏则进游戏
        if (!MiniGameHelper.hasPlayedMiniGame(mActivity)) {
            openMiniGame(mActivity, null);
            mOpenMiniGameFromLogin = true;
            return true;
        }

        return false;
    }
}
