/*
 * Tracks whether the app is in the foreground by counting activities that have started and not yet
 * stopped, and reports each change to one IApplicationLife. The constructor registers itself with
 * the Application. registerCallback must be called before the first activity starts, because both
 * transition handlers call the callback directly.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seldalor.common_utils.HmLogUtils;

public class GameActivityLife implements Application.ActivityLifecycleCallbacks {
    private IApplicationLife mApplicationLife;
    private Application mContext;
    /**
     * Number of activities that have passed onActivityStarted but not onActivityStopped; zero
     * means the app is in the background.
     */
    private int mForegoundCount = 0;

    public interface IApplicationLife {
        void onAppBackground();

        void onAppForeground();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public GameActivityLife(Application context) {
        this.mContext = context;
        context.registerActivityLifecycleCallbacks(this);
    }

    public void registerCallback(IApplicationLife applicationLife) {
        this.mApplicationLife = applicationLife;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        // Only the 0→1 step counts as entering the foreground. When switching screens the new
        // activity starts (1→2) before the old one stops (2→1), so no background and foreground
        // pair is reported.
        if (this.mForegoundCount == 0) {
            HmLogUtils.e("FrontAndBackManager 进入前台");
            this.mApplicationLife.onAppForeground();
        }
        this.mForegoundCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        int remaining = this.mForegoundCount - 1;
        this.mForegoundCount = remaining;
        // Reaching zero means no started activity is left. For example, pressing Home stops the
        // last one (1→0).
        if (remaining <= 0) {
            HmLogUtils.e("FrontAndBackManager 进入后台");
            this.mApplicationLife.onAppBackground();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }
}
