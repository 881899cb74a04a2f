// Stand-in for the union host shell's com.seldalor.sdk.api.UnionSdkCallback (the host is not here): the results the
// plug-in reports back to the game.
package com.seldalor.sdk.api;

public interface UnionSdkCallback {

    void onInitResult(boolean success, String msg);

    void onLoginResult(boolean success, String msg, UnionLoginResponse response);

    void onLogoutResult();

    void onPayResult(boolean success, String msg);

    void onAdResult(boolean success, String msg);

    void onExitGame();

    void onRealNameResult(boolean success, String msg);

    void onOpenMiniGameResult(int result);
}
