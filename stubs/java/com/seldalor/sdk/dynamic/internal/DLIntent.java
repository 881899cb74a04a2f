// Stand-in for the union host shell's plug-in framework: com.seldalor.sdk.dynamic.internal.DLIntent,
// an Intent naming the plug-in activity class to start.
package com.seldalor.sdk.dynamic.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    private final String mPluginClass;

    public DLIntent(Class<?> clazz) {
        mPluginClass = clazz.getName();
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
