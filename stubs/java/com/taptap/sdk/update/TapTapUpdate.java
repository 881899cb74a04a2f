// Stand-in for TapTap SDK v4's com.taptap.sdk.update.TapTapUpdate (not served here): called members only.
// The real one asks the TapTap store for a forced update of this game; here there is no store, so none is found.
// It keeps how many checks were asked for, as the store would see them.
package com.taptap.sdk.update;

public class TapTapUpdate {
    public static int checks;

    public static void checkForceUpdate() {
        checks++;
    }
}
