// Stand-in for the union host shell's plug-in framework: com.seldalor.sdk.dynamic.internal.DLPluginManager.
// Internal mode only (no host shell): the named plug-in activity class is started directly with a plain Intent,
// so every such activity must be declared in the manifest.
package com.seldalor.sdk.dynamic.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DLPluginManager {
    private static final DLPluginManager INSTANCE = new DLPluginManager();

    public static DLPluginManager getInstance() {
        return INSTANCE;
    }

    public void startPluginActivity(Context context, DLIntent dlIntent) {
        Intent intent = toIntent(context, dlIntent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPluginActivityForResult(Activity activity, DLIntent dlIntent, int requestCode) {
        activity.startActivityForResult(toIntent(activity, dlIntent), requestCode);
    }

    private static Intent toIntent(Context context, DLIntent dlIntent) {
        Intent intent = new Intent(dlIntent);
        intent.setClassName(context, dlIntent.getPluginClass());
        return intent;
    }
}
