/*
 * Routes the SDK's statistics calls to one analytics partner chosen at startup. When the
 * application attaches, it registers an AnalysisEventObserver, reads the ANALYSIS_SDK_TYPE setting
 * and maps it to a partner through getStatisticsPlugin. Every later lifecycle, login, payment,
 * role and permission call is then forwarded to that single partner. Attach must therefore come
 * first: until it runs, or when the setting is empty or unknown, the partner stays null and every
 * forwarding method does nothing.
 */
package com.seldalor.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;
import com.seldalor.statistics.api.StatisticsService;
import com.seldalor.statistics.base.IStatisticsPartners;
import com.seldalor.statistics.event.AnalysisEventObserver;
import com.seldalor.statistics.impl.baidu.BaiDuNewStatistics;
import com.seldalor.statistics.impl.gdt.GdtStatistics;
import com.seldalor.statistics.impl.google.GoogleStatistics;
import com.seldalor.statistics.impl.iqy.IQYStatistics;
import com.seldalor.statistics.impl.jrtt.JrttStatistics;
import com.seldalor.statistics.impl.kuaishou.KuaiShouStatistics;
import com.seldalor.statistics.impl.uc.UCStatistics;
import com.seldalor.statistics.impl.vivo.VivoStatistics;

/**
 * Description: 统计分析管理类
 */
@Service(name = "statistics")
public class StatisticsServiceImpl extends ServiceLifecycleWrapper implements StatisticsService {

    /**
     * Set only in onServiceApplicationAttach; null means no partner, and each method below checks
     * it before forwarding.
     */
    private IStatisticsPartners mPartners;
    private Context mContext;

    @Override
    public void onServiceApplicationAttach(Application application) {
        //注册分析统计事件监听
        ObserverManager.getInstance().registerObserver(new AnalysisEventObserver());

        mContext = application.getApplicationContext();
        // The configured type string selects the partner and is matched case-sensitively in
        // getStatisticsPlugin.
        String statisticsType = XmlUtil.getStringValue(application, "ANALYSIS_SDK_TYPE");
        HmLogUtils.d("statisticsType==>" + statisticsType);
        // An empty or null setting skips the lookup, so mPartners keeps its null default.
        if (!TextUtils.isEmpty(statisticsType)) {
            mPartners = getStatisticsPlugin(statisticsType);
        }
        // The partner receives the Application here before any other callback, which BasePartners
        // needs so that mApplication is set when onApplicationCreate runs.
        if (mPartners != null) {
            mPartners.onApplicationAttach(application);
        }
    }

    /**
     * With a BasePartners partner this runs an interception step and then the hooked or direct
     * initialization before the partner's own setup.
     */
    @Override
    public void onServiceApplicationCreate() {
        if (mPartners != null) {
            mPartners.onApplicationCreate();
        }
    }

    @Override
    public void onServiceCreate(Activity activity) {
        if (mPartners != null) {
            mPartners.onCreate(activity);
        }
    }

    @Override
    public void onServiceResume() {
        if (mPartners != null) {
            mPartners.onResume();
        }
    }
    @Override
    public void onServiceStart() {
        if (mPartners != null) {
            mPartners.onStart();
        }
    }

    @Override
    public void onServicePause() {
        if (mPartners != null) {
            mPartners.onPause();
        }
    }

    @Override
    public void onServiceRestart() {
        if (mPartners != null) {
            mPartners.onRestart();
        }
    }

    @Override
    public void onServiceStop() {
        if (mPartners != null) {
            mPartners.onStop();
        }
    }

    @Override
    public void onServiceDestroy() {
        if (mPartners != null) {
            mPartners.onDestroy();
        }
    }

    @Override
    public void active() {
        if (mPartners != null) {
            mPartners.active();
        }
    }

    @Override
    public void register(String userID) {
        if (mPartners != null) {
            mPartners.register(userID);
        }
    }

    @Override
    public void onOnceLogin(SdkLoginResponse loginResponse) {
        // The wrapper's own handling runs first; register then reaches the partner only if one
        // exists, and a returning user's first login reports nothing here.
        super.onOnceLogin(loginResponse);
        //新用户首次登录即为注册
        if (loginResponse.isNewUser()) {
            register(loginResponse.getUnionUserId());
        }
    }

    @Override
    public void onSecondLogin(SdkUserInfo userInfo) {
        super.onSecondLogin(userInfo);
        if (mPartners != null) {
            // The first argument is the fixed string "heima", not an id taken from userInfo; the
            // user details travel in the second argument.
            mPartners.login("heima", userInfo);
        }
    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {
        if (mPartners != null) {
            mPartners.payComplete(payInfo);
        }
    }

    /**
     * For BasePartners subclasses, the role's action code picks enter server, create role or level
     * up.
     */
    @Override
    public void uploadUserData(SdkRoleInfo roleInfo) {
        if (mPartners != null) {
            mPartners.uploadUserData(roleInfo);
        }
    }

    @Override
    public void onExit() {
        if (mPartners != null) {
            mPartners.onExit();
        }
    }

    @Override
    public void onRealName(boolean isLogin) {
        if (mPartners != null) {
            mPartners.onRealName(isLogin);
        }
    }

    @Override
    public void onServiceActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPartners != null) {
            mPartners.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onServiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPartners != null) {
            mPartners.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps a configured type to a fresh partner instance by exact string match, e.g. "gdt" yields
     * a new GdtStatistics; any other value, including a different letter case, falls to the
     * default and returns null.
     */
    private IStatisticsPartners getStatisticsPlugin(String type) {
        switch (type) {
            case "gdt":
                return new GdtStatistics();
            case "google":
                return new GoogleStatistics();
            case "jrtt":
                return new JrttStatistics();
            case "baidu":
                return new BaiDuNewStatistics();
            case "uc":
                return new UCStatistics();
            case "ks":
                return new KuaiShouStatistics();
            case "iqy":
                return new IQYStatistics();
            case "vivo":
                return new VivoStatistics();
            default:
        }
        return null;
    }
}
