/*
 * Plain data holder for one app entry: a display name, a package name and an integer type, each
 * read and written through a getter/setter pair with no checks on the values.
 */
package com.seldalor.launch.apputil;

public class AppInfo {

    //应用程序名称
    private String app_name;
    //应用程序包名
    private String package_name;
    //应用程序类型
    private int type;

    public String getAppName() {
        return app_name;
    }
    public void setAppName(String mAppName) {
        this.app_name = mAppName;
    }

    public String getPackageName() {
        return package_name;
    }
    public void setPackageName(String mPackageName) {
        this.package_name = mPackageName;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
