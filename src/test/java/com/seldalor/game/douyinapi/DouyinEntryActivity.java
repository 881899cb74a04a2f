// Stand-in for the game's DouyinEntryActivity (com.seldalor.game.douyinapi.DouyinEntryActivity, the callerLocalEntry
// of the SDK's Douyin login, a class of the game, not here): like the game's, it hands Douyin's answer to login/dy/IDYAPIEventHandler.
package com.seldalor.game.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.login.dy.IDYAPIEventHandler;

/**
 * The login hands its answer to this class by package and name, so both must stay exactly as they
 * are.
 */
public class DouyinEntryActivity extends Activity {
    private IDYAPIEventHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new IDYAPIEventHandler(this);
        mHandler.onCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns Douyin's new answer rather than the
        // launching intent.
        setIntent(intent);
        mHandler.onNewIntent(intent);
    }
}
