package com.seldalor.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.seldalor.common.utils.PreferenceUtil;
import com.seldalor.launch.InitServiceImpl;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Starts the program as the game does: the shell's application, then the game activity, which inits the SDK. */
public final class Game {

    private Game() {
    }

    /** Creates and resumes the game activity; the SDK's init starts from its onCreate. */
    public static ActivityController<GameActivity> launch() {
        // Called only for its side effect before the activity is built; the returned instance is
        // not kept.
        StandInServer.get();
        // statics: a previous test's start stays in this JVM, while Robolectric gives each test a new application
        InitServiceImpl.isInit = false;
        // Nulled so that PreferenceUtil does not keep a preferences object from an earlier test's
        // application.
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "sharedPreferences", null);
        // setup() runs create, start, post-create, resume and visible, so init has begun before
        // this returns.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Launches the game and answers the permission request as a player who allows it; waits for init. */
    public static GameActivity started() {
        GameActivity game = launch().get();
        grantPermissions(game);
        // Waits at most the 15 seconds that Looper.until allows.
        assertTrue("init", Looper.until(() -> game.has("onInitResult:true")));
        return game;
    }

    /** The system's answer to each permission request the SDK makes (Robolectric shows no system dialog). */
    public static void grantPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        // The first request is waited for up to 15 s. Later passes return at once because the last
        // request stays non-null, so the loop ends when no new request object has appeared.
        while (Looper.until(() -> shadow.getLastRequestedPermission() != null)
                && shadow.getLastRequestedPermission() != answered) {
            answered = shadow.getLastRequestedPermission();
            // Granted on the application too, so later permission checks report granted and do not
            // only see the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(answered.requestedPermissions);
            // One GRANTED result per requested permission, in the same order.
            int[] results = new int[answered.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(answered.requestCode, answered.requestedPermissions, results);
        }
    }
}
