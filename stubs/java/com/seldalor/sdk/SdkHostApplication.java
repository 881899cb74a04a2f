// Stand-in for the union shell's Application (the host shell is not here): it takes the plug-in's registered
// "init" service as its UnionSdkBridge and hands it the application's start, as the shell does.
package com.seldalor.sdk;

import android.app.Application;

import com.seldalor.route.Api;
import com.seldalor.sdk.api.UnionSdkBridge;

public class SdkHostApplication extends Application {

    public static UnionSdkBridge bridge() {
        return (UnionSdkBridge) Api.getSystemServiceName("init");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the plug-in's modules need the application context, which attachBaseContext does not have yet
        bridge().onApplicationAttach(this);
        bridge().onApplicationCreate();
    }
}
