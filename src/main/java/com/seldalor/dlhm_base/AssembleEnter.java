/*
 * Loads SDK modules described by asset files and fans each app lifecycle and SDK event out to
 * them. On application create, init reads the dlhm_assemble asset folder and builds each listed
 * class, either through its static getInstance or through a no-arg constructor. Each module is
 * stored under the key written inside its asset file. Every lifecycle method calls the module
 * stored as "base_assemble" first, then every stored module that is not a BaseSdkInfo, in the
 * HashMap's unspecified order. Other code fetches modules by key through getSystemServiceName, so
 * onApplicationCreate must run before any lifecycle call or lookup.
 */
package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.base.common.IAssembleLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.utils.GameActivityLife;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssembleEnter implements IAssembleLifeCycle {

    /*assemble 装配文件配置路径*/
    private final static String ASSEMBLE_CONFIG_DIR = "dlhm_assemble";
    /*以单例模式启动*/
    private final static String SINGLE = "single";
    /**
     * Marks classes built as a fresh no-arg instance, coming from asset files prefixed sdk_new_.
     */
    private final static String NEW = "new";

    /*基础配置*/
    private Map<String, IAssembleLifeCycle> mAssembleConfig = new HashMap<>();
    /*配置本地服务类型*/
    private Map<String, String> clazzTypeMap = new HashMap<>();


    /**
     * The holder class is loaded on the first share() call, which creates the single instance
     * lazily and thread-safely through class initialization.
     */
    private static class AssembleEnterHolder {
        private static volatile AssembleEnter INSTANCE = new AssembleEnter();
    }

    public static AssembleEnter share() {
        return AssembleEnterHolder.INSTANCE;
    }

    /**
     * init assemble
     *
     * @param context application
     */
    public void init(Context context) {
        Map<String, String> classNames = readAssetAssemble(context);
        // Each class's failure is caught and printed on its own, so one bad entry does not stop
        // the others from loading.
        for (String clazz : classNames.keySet()) {
            try {
                IAssembleLifeCycle service = null;
                // If the mode is neither single nor new, service stays null and null is still
                // stored under that key.
                if (TextUtils.equals(classNames.get(clazz), SINGLE)) {
                    service = (IAssembleLifeCycle) newSingleInstance(clazz);
                } else if (TextUtils.equals(classNames.get(clazz), NEW)) {
                    service = (IAssembleLifeCycle) Class.forName(clazz).newInstance();
                }

                // The map key is the asset file's text, not the class name; two files with the
                // same text leave only the module processed last.
                mAssembleConfig.put(clazzTypeMap.get(clazz), service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logged at error level whatever the outcome, listing every key and module, null ones
        // included.
        HmLogUtils.e("assembleConfig:" + mAssembleConfig);
    }

    /**
     * Calls a static no-arg method named getInstance declared on the class itself, so an inherited
     * one is not found, and returns null on any failure.
     */
    private Object newSingleInstance(String clazz) {
        Class<?> clz;
        Method m = null;
        try {
            clz = Class.forName(clazz);
            m = clz.getDeclaredMethod("getInstance");
            return m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Activity activity) {
        // Calling the base module first and then skipping BaseSdkInfo instances in the loop means
        // a BaseSdkInfo stored as base_assemble is called once and before all others; every
        // lifecycle method below repeats this pattern.
        mAssembleConfig.get("base_assemble").onCreate(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onCreate(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Modules exist only after this call; calling it again re-reads the assets and replaces
        // entries that have the same key.
        init(application);

        mAssembleConfig.get("base_assemble").onApplicationCreate(application);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onApplicationCreate(application);
        }
    }

    // registerCallback
    public void openApplicationLife(Application application) {
        // Forwards background and foreground changes detected by GameActivityLife back into this
        // singleton, which fans them out like the other lifecycle calls.
        GameActivityLife gameActivityLife = new GameActivityLife(application);
        gameActivityLife.registerCallback(new GameActivityLife.IApplicationLife() {
            @Override
            public void onAppBackground() {
                AssembleEnter.share().onAppBackground();
            }

            @Override
            public void onAppForeground() {
                AssembleEnter.share().onAppForeground();
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        mAssembleConfig.get("base_assemble").onResume(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        mAssembleConfig.get("base_assemble").onPause(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        mAssembleConfig.get("base_assemble").onRestart(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onRestart(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        mAssembleConfig.get("base_assemble").onStart(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        mAssembleConfig.get("base_assemble").onStop(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        mAssembleConfig.get("base_assemble").onDestroy(activity);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Observers are notified before any module receives the result, with the three arguments
        // wrapped in an AssembleSdkActivityResult event.
        SdkEventMessage eventActivityRes = new SdkEventMessage("base_event_on_activity_result",
                new AssembleSdkActivityResult(requestCode, resultCode, data));
        SdkObserverManager.getInstance().notifyObservers(eventActivityRes);

        mAssembleConfig.get("base_assemble").onActivityResult(requestCode, resultCode, data);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As with activity results, observers get the wrapped permission result before any module
        // is called.
        SdkEventMessage eventOnPermissions = new SdkEventMessage("base_event_on_permissions_result",
                new AssembleSdkPermissionResult(requestCode, permissions, grantResults));
        SdkObserverManager.getInstance().notifyObservers(eventOnPermissions);

        mAssembleConfig.get("base_assemble").onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLogout() {
        mAssembleConfig.get("base_assemble").onLogout();

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onLogout();
        }
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        SdkRoleInfo mRoleInfo = SdkRoleInfo.build(jsonObject);
        // Only actions 1, 2, 3 and 5 pass; for example, a role JSON whose action is 4 is logged
        // and dropped before any module, the base one included, sees it.
        if (mRoleInfo.getAction() != 2
                && mRoleInfo.getAction() != 1
                && mRoleInfo.getAction() != 3
                && mRoleInfo.getAction() != 5) {
            HmLogUtils.d("base module uploadRoleInfo is other action");
            return;
        }

        mAssembleConfig.get("base_assemble").uploadUserData(jsonObject);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.uploadUserData(jsonObject);
        }
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        mAssembleConfig.get("base_assemble").onLoginRep(sdkUserInfo);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onLoginRep(sdkUserInfo);
        }
    }

    @Override
    public void onRealNameResult(boolean success, String msg) {
        mAssembleConfig.get("base_assemble").onRealNameResult(success, msg);

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onRealNameResult(success, msg);
        }
    }

    @Override
    public void onAppBackground() {
        mAssembleConfig.get("base_assemble").onAppBackground();

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onAppBackground();
        }
    }

    @Override
    public void onAppForeground() {
        mAssembleConfig.get("base_assemble").onAppForeground();

        for (IAssembleLifeCycle Object : mAssembleConfig.values()) {
            if (Object instanceof BaseSdkInfo) continue;
            Object.onAppForeground();
        }
    }

    /**
     * Returns the module stored under name, cast unchecked to the caller's type; a wrong type
     * fails with ClassCastException where the result is assigned, and an unknown name returns
     * null.
     */
    public <T> T getSystemServiceName(String name) {
        return (T) mAssembleConfig.get(name);
    }

    /**
     * 读取assets目录下的assemble配置文件
     */

    private Map<String, String> readAssetAssemble(Context context) {
        // Maps each class name to its build mode and, as a side effect, fills clazzTypeMap with
        // the file's text as that class's key. Example: an asset named sdk_single_a.b.C containing
        // base_assemble yields classNames {a.b.C: single} and clazzTypeMap {a.b.C: base_assemble}.
        Map<String, String> classNames = new HashMap<>();
        try {
            boolean flags;
            String className = "";
            String[] childFile = context.getAssets().list(ASSEMBLE_CONFIG_DIR);
            // A missing or empty folder returns an empty map, leaving no modules loaded.
            if (childFile == null || childFile.length == 0) {
                return classNames;
            }
            for (String file : childFile) {
                flags = false;
                // Files matching neither prefix are ignored.
                if (file.startsWith("sdk_single")) {
                    className = file.replace("sdk_single_", "");
                    classNames.put(className, SINGLE);
                    flags = true;
                } else if (file.startsWith("sdk_new")) {
                    className = file.replace("sdk_new_", "");
                    classNames.put(className, NEW);
                    flags = true;
                }
                if (flags) {
                    StringBuffer path = new StringBuffer(ASSEMBLE_CONFIG_DIR);
                    AssetManager assets = context.getAssets();
                    byte[] bytes = FileUtil.readFile(assets.open(path.append("/").append(file).toString()));
                    // The whole file is decoded with the platform default charset and used as-is,
                    // so trailing whitespace or a newline becomes part of the key.
                    String value = new String(bytes);
                    clazzTypeMap.put(className, value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return classNames;
    }


}
