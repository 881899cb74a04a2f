/*
 * Lifecycle and reporting contract that StatisticsServiceImpl forwards to a single partner:
 * application and activity callbacks, activity and permission results, login, and the three role
 * events that BasePartners.uploadUserData dispatches to by action code, on top of the
 * StatisticsService calls.
 */
package com.seldalor.statistics.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.statistics.api.StatisticsService;

public interface IStatisticsPartners extends StatisticsService {
    
    void onApplicationAttach(Application application);

    void onApplicationCreate();

    void onCreate(Activity activity);

    void onResume();

    void onPause();

    void onStart();

    void onRestart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void login(String userID, SdkUserInfo unionUserInfo);

    void createRole(SdkRoleInfo sdkRoleInfo);

    void upgrade(SdkRoleInfo sdkRoleInfo);

    void enterServer(SdkRoleInfo sdkRoleInfo);
}
