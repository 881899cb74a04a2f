// Stand-in for the game's WXEntryActivity (<game package>.wxapi.WXEntryActivity, a class of the game, not here):
// WeChat starts it with its answer; like the game's, it hands the answer to the SDK's login/wx/IWXAPIEventHandler.
package com.seldalor.pluginapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.login.wx.IWXAPIEventHandler;

public class WXEntryActivity extends Activity {
    private IWXAPIEventHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new IWXAPIEventHandler(this);
        mHandler.onCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent() returns this answer, not the one the activity
        // was created with.
        setIntent(intent);
        mHandler.onNewIntent(intent);
    }
}
