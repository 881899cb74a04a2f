/*
 * Declares the callbacks a service receives as the host application and its activity move through
 * their lifecycle, plus user account events. The activity-level methods mirror the Android
 * Activity callbacks one to one, as their docs state. The application-level pair comes first:
 * attach hands over the Application object, and create takes no arguments. Login results arrive in
 * two forms, a raw SdkLoginResponse or an SdkUserInfo, and logout carries nothing.
 */
package com.seldalor.route.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;

/**
 * 服务生命周期定义
 */

public interface IServiceLifecycle {


	/********************************************************** 服务生命周期 *********************************************************/
	void onServiceApplicationAttach(Application application);

	/**
	 * 调用时机: Application#onCreate
	 */
	void onServiceApplicationCreate();

	/**
	 * 调用时机: Activity#onCreate
	 */
	void onServiceCreate(Activity activity);

	/**
	 * 调用时机: Activity#onResume
	 */
	void onServiceResume();

	/**
	 * 调用时机: Activity#onPause
	 */
	void onServicePause();

	/**
	 * 调用时机: Activity#onRestart
	 */
	void onServiceRestart();

	/**
	 * 调用时机: Activity#onStart
	 */
	void onServiceStart();

	/**
	 * 调用时机: Activity#onStop
	 */
	void onServiceStop();

	/**
	 * 调用时机: Activity#onDestroy
	 */
	void onServiceDestroy();

	/**
	 * 调用时机: Activity#onActivityResult
	 */
	void onServiceActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Receives the same arguments as Activity#onRequestPermissionsResult, where permissions and
	 * grantResults are index-aligned arrays.
	 */
	void onServiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	/*********************************************************** 用户相关 **********************************************************/

	void onOnceLogin(SdkLoginResponse loginResponse);

	void onSecondLogin(SdkUserInfo sdkUserInfo);

	void onLogout();

	void onAddictionResult(SdkUserInfo sdkUserInfo);
}
