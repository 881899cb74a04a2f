// Stand-in for the Kuaishou monitor SDK (com.kwai.monitor.log.TurboAgent): not served here, called members only.
// It records what it was given (config and events) so tests can read it; nothing is sent.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static TurboConfig sConfig;
    public static final List<String> EVENTS = new ArrayList<>();

    public static void init(TurboConfig config) {
        sConfig = config;
    }

    public static void onAppActive() {
        EVENTS.add("active");
    }

    public static void onRegister() {
        EVENTS.add("register");
    }

    public static void onPay(double money) {
        EVENTS.add("pay:" + money);
    }

    public static void onGameUpgradeRole(int level) {
        EVENTS.add("upgrade:" + level);
    }

    public static void onPageResume(Activity activity) {
        EVENTS.add("resume");
    }

    public static void onPagePause(Activity activity) {
        EVENTS.add("pause");
    }
}
