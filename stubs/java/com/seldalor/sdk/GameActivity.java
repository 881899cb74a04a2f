// Stand-in for the game (the union shell's host activity, not here): it calls the plug-in as a game does, forwards its
// lifecycle, and keeps what its UnionSdkCallback receives. After a successful first login it makes the second login
// (onLoginResponse) with the union's answer, as the game does once its server has checked the authorize code.
package com.seldalor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionSdkBridge;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameActivity extends Activity implements UnionSdkCallback {

    /** What the callback received, in order, as "name:arg:arg". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public UnionLoginResponse loginResponse;

    private UnionSdkBridge bridge() {
        return SdkHostApplication.bridge();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the game's own screen (the SDK's IM window lays itself over it)
        setContentView(new android.widget.FrameLayout(this));
        bridge().onCreate(this);
        bridge().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bridge().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bridge().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        bridge().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bridge().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bridge().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        bridge().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean has(String prefix) {
        for (String r : received) if (r.startsWith(prefix)) return true;
        return false;
    }

    @Override
    public void onInitResult(boolean success, String msg) {
        received.add("onInitResult:" + success + ":" + msg);
    }

    @Override
    public void onLoginResult(boolean success, String msg, UnionLoginResponse response) {
        received.add("onLoginResult:" + success + ":" + msg);
        loginResponse = response;
        if (success && response != null) {
            UnionUserInfo userInfo = new UnionUserInfo();
            userInfo.setUnion_user_id(response.getUnionUserId());
            userInfo.setAccess_token(response.getAuthorizeCode());
            bridge().onLoginResponse(userInfo);
        }
    }

    @Override
    public void onLogoutResult() {
        received.add("onLogoutResult");
    }

    @Override
    public void onPayResult(boolean success, String msg) {
        received.add("onPayResult:" + success + ":" + msg);
    }

    @Override
    public void onAdResult(boolean success, String msg) {
        received.add("onAdResult:" + success + ":" + msg);
    }

    @Override
    public void onExitGame() {
        received.add("onExitGame");
    }

    @Override
    public void onRealNameResult(boolean success, String msg) {
        received.add("onRealNameResult:" + success + ":" + msg);
    }

    @Override
    public void onOpenMiniGameResult(int result) {
        received.add("onOpenMiniGameResult:" + result);
    }
}
