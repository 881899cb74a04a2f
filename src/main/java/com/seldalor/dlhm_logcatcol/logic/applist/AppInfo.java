package com.seldalor.dlhm_logcatcol.logic.applist;

/***
 * 应用实体类
 */
public class AppInfo {

    // 应用名称
    private String app_name;

    /**
     * ApplicationUtils fills only the name and package name, so type stays 0 unless a caller sets
     * it.
     */
    private int type;

    // 应用包名
    private String package_name;

    /**
     * In the collected lists this is the label from PackageManager.getApplicationLabel, not
     * ApplicationInfo.name.
     */
    public String getAppName() {
        return app_name;
    }

    public void setAppName(String mAppName) {
        app_name = mAppName;
    }


    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String mPackageName) {
        package_name = mPackageName;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
