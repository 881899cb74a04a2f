/*
 * Shows a non-cancelable dialog that, once its enter button is tapped, asks the host activity for
 * every permission passed in its arguments at the same time. The fragment does not get the system
 * result callback directly. It registers with the shared ObserverManager when created and reacts
 * to a "com.seldalor.onPermissionResult" event whose payload carries the request code and the
 * permissions. For each phone-state or write-storage permission in that event, it stores a
 * preference flag, can record a refusal time, and broadcasts an outcome event. When every
 * requested permission has appeared in a result, it calls afterPermission on the "init" service
 * and dismisses itself.
 */
package com.seldalor.launch.ui;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.common.bean.SdkPermissionsResult;
import com.seldalor.common.dialog.BaseDialogFragment;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.PermissionUtil;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.launch.R;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限控制弹框
 **/
public class PermissionDialogFragment extends BaseDialogFragment implements IObserver {

    /**
     * Host activity, captured in initialize. It is used both to request permissions and as the
     * context for preference writes.
     */
    private Activity that;
    
    /**
     * Permissions still waiting for a result. Entries are removed as results arrive, and an empty
     * list finishes the dialog.
     */
    private List<String> permissionList;
    private String[] permissions;
    /**
     * When true, a refusal with status 1 also stores the current unix time under
     * "dlhm_refuse_permission_time".
     */
    private boolean isOpenPermissionControl;
    private static final int PERMISSION_REQUEST_CODE = 0x3e8;       // 权限请求码
    private static final String PERMISSION_EXTRA = "permissions_extra";
    private static final String IS_OPEN_PERMISSION_CONTROL = "is_open_permission_control";

    public PermissionDialogFragment() {
    }

    /**
     * Packs the permissions and the control flag into the arguments and shows a non-cancelable
     * instance, so the dialog stays up until the results empty the pending list.
     */
    public static void actionStartAllowLossState(FragmentManager fragmentManager, String[] permissions,
                                                 boolean isOpenPermissionControl) {
        Bundle dlIntent = new Bundle();
        dlIntent.putStringArray(PERMISSION_EXTRA, permissions);
        dlIntent.putBoolean(IS_OPEN_PERMISSION_CONTROL, isOpenPermissionControl);
        PermissionDialogFragment permissionTipActivity = new PermissionDialogFragment();
        permissionTipActivity.setCancelable(false);
        permissionTipActivity.setArguments(dlIntent);
        permissionTipActivity.showAllowingStateLoss(fragmentManager, PermissionDialogFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(0, R.style.simple_dialog);
        // Runs in onCreate, before onCreateView, so the activity and the permission array are set
        // before the click listener can fire.
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dlhm_activity_permision, container, false);
        initListener(rootView);
        return rootView;
    }

    protected void initialize() {
        that = getActivity();
        permissions = getArguments().getStringArray(PERMISSION_EXTRA);
        isOpenPermissionControl = getArguments().getBoolean(IS_OPEN_PERMISSION_CONTROL, false);
        // The arguments must hold a non-empty array, and an empty array throws the same
        // NullPointerException as a missing one.
        if (null == permissions || permissions.length == 0) {
            throw new NullPointerException();
        }
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would throw on remove.
        permissionList = new ArrayList<>(Arrays.asList(permissions));

        // This registration is paired with removeObserver in onDestroy.
        ObserverManager.getInstance().registerObserver(this);
    }

    protected void initListener(View rootView) {
        rootView.findViewById(R.id.dlhm_tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The request goes through the activity, so its result reaches this fragment
                    // only as an observer event routed to update.
                    ActivityCompat.requestPermissions(that, permissions, PERMISSION_REQUEST_CODE);
            }
        });
    }

    /**
     * Only results with request code 0x3e8 (1000) are handled, and grantResults is not read; each
     * permission's status is queried again instead. For example, arguments [READ_PHONE_STATE,
     * WRITE_EXTERNAL_STORAGE] with a result listing both empty the list and finish the dialog,
     * while a result listing only one leaves the dialog open.
     */
    public void onThisRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 权限返回处理
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (String permission : permissions) {
                String onRequestPermissionResultEvent = null;
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    // Status 2 and any status other than 1 both set the never-request flag to
                    // true, and only status 1 clears it.
                    if (PermissionUtil.getPermissionStatus(that, permission) == 2) {
                        onRequestPermissionResultEvent = "dl_sdk_request_permission_refuse_imei";
                        PreferenceUtil.putBoolean(that, "dlhm_read_phone_state_never_request", true);
                    } else if (PermissionUtil.getPermissionStatus(that, permission) == 1) {
                        onRequestPermissionResultEvent = "dl_sdk_request_permission_refuse_imei";
                        if (isOpenPermissionControl) {
                            // Status 2 never records a time, and status 1 records one only when
                            // permission control is on.
                            PreferenceUtil.putString(that, "dlhm_refuse_permission_time", TimeUtil.unixTime() + "");
                        }
                        PreferenceUtil.putBoolean(that, "dlhm_read_phone_state_never_request", false);
                    } else {
                        onRequestPermissionResultEvent = "dl_sdk_request_permission_agree_imei";
                        PreferenceUtil.putBoolean(that, "dlhm_read_phone_state_never_request", true);
                    }
                } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (PermissionUtil.getPermissionStatus(that, permission) == 2) {
                        onRequestPermissionResultEvent = "dl_sdk_request_permission_refuse_save";
                        PreferenceUtil.putBoolean(that, "dlhm_storage_never_request", true);
                    } else if (PermissionUtil.getPermissionStatus(that, permission) == 1) {
                        onRequestPermissionResultEvent = "dl_sdk_request_permission_refuse_save";
                        if (isOpenPermissionControl) {
                            PreferenceUtil.putString(that, "dlhm_refuse_permission_time", TimeUtil.unixTime() + "");
                        }
                        PreferenceUtil.putBoolean(that, "dlhm_storage_never_request", false);
                    } else {
                        onRequestPermissionResultEvent = "dl_sdk_request_permission_agree_save";
                        PreferenceUtil.putBoolean(that, "dlhm_storage_never_request", true);
                    }
                }
                // Permissions other than the two handled above produce no event but are still
                // removed from the pending list below.
                if (!TextUtils.isEmpty(onRequestPermissionResultEvent)) {
                    ObserverManager.getInstance().notifyObservers(new EventMessage(onRequestPermissionResultEvent));
                }

                // 从列表移除已处理的权限
                permissionList.remove(permission);
            }

            // 处理完结束者弹框
            if (permissionList.isEmpty()) {
                // The service is looked up by the name "init" and cast to InitService. It is
                // notified before the dialog is dismissed.
                InitService initService = (InitService) Api.getSystemServiceName("init");
                initService.afterPermission();
                dismiss();
            }
        }
    }

    public void show(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    @Override
    public void update(EventMessage eventMessage) {
        // Events with any other name are ignored, and the payload is cast to SdkPermissionsResult
        // without a check.
        if (eventMessage.what.equals("com.seldalor.onPermissionResult")) {
            SdkPermissionsResult sdkPermissionsResult = (SdkPermissionsResult) eventMessage.obj;
            onThisRequestPermissionsResult(sdkPermissionsResult.requestCode, sdkPermissionsResult.permissions, sdkPermissionsResult.grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later permission events from reaching this fragment after it is
        // destroyed.
        ObserverManager.getInstance().removeObserver(this);
    }
}
