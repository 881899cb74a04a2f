/*
 * Checks, under Robolectric, that starting the game registers each SDK module with AssembleEnter
 * under its assemble name, and that lifecycle and session calls made through AssembleEnter reach
 * those modules. Game.started() drives application and activity creation first. The lookups that
 * follow compare by identity with each module's singleton. Login and then logout must move
 * BaseSdkInfo's login flag both ways.
 */
package com.seldalor.dlhm_base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.http_common.BHttpProxy;
import com.seldalor.netmonitor.NetMonitor;
import com.seldalor.dlhm_addiction.AddictionProvider;
import com.seldalor.dlhm_statistic.StatisticProvider;
import com.seldalor.testing.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssembleEnterTest {

    @Test
    public void buildsTheModulesTheAssetsNameAndRelaysTheLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        // This must come before the lookups, because the modules are built and receive
        // onApplicationCreate and onCreate while the game starts.
        Activity activity = Game.started();

        assertSame(BaseSdkInfo.getInstance(), AssembleEnter.share().getSystemServiceName("base_assemble"));
        assertSame(DeviceInfo.getInstance(), AssembleEnter.share().getSystemServiceName("device_assemble"));
        assertSame(NetMonitor.getInstance(), AssembleEnter.share().getSystemServiceName("netmonitor_assemble"));
        // Only the type is checked for http_assemble, not identity as for the other names.
        assertTrue(AssembleEnter.share().getSystemServiceName("http_assemble") instanceof BHttpProxy);
        // onApplicationCreate reached a module beside base_assemble: BHttpProxy keeps the context
        assertSame(app, BHttpProxy.sGlobalContext);

        assertSame(StatisticProvider.getInstance(), AssembleEnter.share().getSystemServiceName("statistic_assemble"));
        assertSame(AddictionProvider.getInstance(), AssembleEnter.share().getSystemServiceName("addiction_assemble"));
        // onCreate reached base_assemble with the game's activity
        assertSame(activity, BaseSdkInfo.getInstance().getContext());

        // A user with nothing but a union user id set is enough here for onLoginRep to mark the
        // session as logged in.
        SdkUserInfo user = new SdkUserInfo();
        user.setUnion_user_id("u1");
        AssembleEnter.share().onLoginRep(user);
        assertTrue(BaseSdkInfo.getInstance().isLogin());
        // onLogout must clear the same flag that onLoginRep set, so the session ends logged out.
        AssembleEnter.share().onLogout();
        assertFalse(BaseSdkInfo.getInstance().isLogin());
    }
}
