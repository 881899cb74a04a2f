// Stand-in for the union host shell's plug-in framework (dynamic-load-apk): com.seldalor.sdk.dynamic.DLBasePluginActivity.
// No host shell here: the plug-in runs "internal", every SDK screen is a real Activity and `that` / mProxyActivity are the activity itself.
package com.seldalor.sdk.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.sdk.dynamic.internal.DLPluginPackage;

public class DLBasePluginActivity extends Activity {
    /** 0 = internal (started directly), 1 = external (hosted by a proxy activity) */
    protected int mFrom = 0;
    protected Activity that = this;
    protected Activity mProxyActivity = this;
    protected DLPluginPackage mPluginPackage;

    /** Called by the host's proxy activity in external mode only. */
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        mProxyActivity = proxyActivity;
        that = proxyActivity;
        mPluginPackage = pluginPackage;
    }

    public Activity getProxyActivity() {
        return mProxyActivity;
    }

    /**
     * Always calls super; dynamic-load-apk does so only in internal mode, reading mFrom from
     * savedInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
