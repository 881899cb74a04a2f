// Stand-in for the union host shell's com.seldalor.sdk.api.UnionSdkBridge (the host is not here): the calls the
// game's shell makes on the plug-in, as launch/InitServiceImpl implements them.
package com.seldalor.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

public interface UnionSdkBridge {

    void onApplicationAttach(Application application);

    void onApplicationCreate();

    void onCreate(Activity activity);

    void init(UnionSdkCallback callback);

    void login();

    void onLoginResponse(UnionUserInfo unionUserInfo);

    void logout();

    void pay(UnionPayInfo unionPayInfo);

    void uploadUserData(JSONObject params);

    void openRealName();

    void openAd();

    void handleExtraEvent(Activity act, String event, String[] params);

    void exit();

    void onStart();

    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
