/*
 * Chooses a mini game implementation from the USE_SDK_MINI_GAME_TYPE config value, and keeps a
 * preference flag recording that a mini game has been opened. Types 1, 3, 4, 5 and 6 map to the
 * MiniGameAction class with the same number. A missing, empty or other value gets DefaultMiniGame.
 */
package com.seldalor.launch.minigame;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common.utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.minigame.interfaces.IMiniGame;
import com.seldalor.launch.minigame.product.DefaultMiniGame;
import com.seldalor.launch.minigame.product.MiniGameAction1;
import com.seldalor.launch.minigame.product.MiniGameAction3;
import com.seldalor.launch.minigame.product.MiniGameAction4;
import com.seldalor.launch.minigame.product.MiniGameAction5;
import com.seldalor.launch.minigame.product.MiniGameAction6;
import com.seldalor.sdk.api.UnionSdkCallback;

public class MiniGameHelper {
    public static final String USER_SDK_MINI_GAME_1 = "1";
    public static final String USER_SDK_MINI_GAME_3 = "3";
    public static final String USER_SDK_MINI_GAME_4 = "4";
    public static final String USER_SDK_MINI_GAME_5 = "5";
    public static final String USER_SDK_MINI_GAME_6 = "6";
    /**
     * Value 2 has no case in createMiniGame, so it falls through to DefaultMiniGame.
     */
    public static final String USER_CP_MINI_GAME_2 = "2";
    private static final String USE_SDK_MINI_GAME_TYPE = "USE_SDK_MINI_GAME_TYPE";
    private static final String SDK_ALREADY_OPEN_MINI_GAME = "sdk_already_open_mini_game";

    /**
     * Reads the sdk_already_open_mini_game flag. It is false until openMiniGamed stores true, and
     * no method here clears it.
     */
    public static boolean hasPlayedMiniGame(Context context){
        return PreferenceUtil.getBoolean(context,SDK_ALREADY_OPEN_MINI_GAME,false);
    }
    public static void openMiniGamed(Context context){
        PreferenceUtil.putBoolean(context,SDK_ALREADY_OPEN_MINI_GAME,true);
    }

    /**
     * 根据配置的小游戏类型返回 IMiniGame，未配置或未知类型时返回默认小游戏
     */
    public  static IMiniGame createMiniGame(Activity context, UnionSdkCallback callback) {
        // A null or empty value returns the default at once. The check must come first because a
        // switch on a null String throws NullPointerException.
        String miniGameType = XmlUtil.getStringValue(context, USE_SDK_MINI_GAME_TYPE);
        if (TextUtils.isEmpty(miniGameType)){
            return new DefaultMiniGame(context, callback);
        }
        switch (miniGameType) {
            case USER_SDK_MINI_GAME_1:
                return new MiniGameAction1(context, callback);
            case USER_SDK_MINI_GAME_3:
                return new MiniGameAction3(context, callback);
            case USER_SDK_MINI_GAME_4:
                return new MiniGameAction4(context, callback);
            case USER_SDK_MINI_GAME_5:
                return new MiniGameAction5(context, callback);
            case USER_SDK_MINI_GAME_6:
                return new MiniGameAction6(context, callback);
        }
        return new DefaultMiniGame(context, callback);
    }
}
