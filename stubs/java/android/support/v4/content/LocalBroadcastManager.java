// Stand-in for the Android support library's android.support.v4.content.LocalBroadcastManager (Google's repository only):
// an in-process broadcast; receivers whose IntentFilter matches get onReceive on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;
    private final Context mAppContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, List<IntentFilter>> mReceivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = mReceivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<>();
            mReceivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : mReceivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(mAppContext.getContentResolver()),
                            intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                        targets.add(entry.getKey());
                        // Stops at the first matching filter, so a receiver registered with
                        // several matching filters gets the intent once; the support library keeps
                        // one record per registration and calls onReceive once for each match.
                        break;
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    synchronized (LocalBroadcastManager.this) {
                        if (!mReceivers.containsKey(receiver)) continue;
                    }
                    receiver.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
