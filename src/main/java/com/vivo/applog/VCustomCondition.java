/*
 * Base class for conditions supplied by the caller; getImei returns an empty string unless a
 * subclass overrides it.
 */
package com.vivo.applog;

public abstract class VCustomCondition {

    /**
     * 获取Imei
     *
     * @return Imei值
     */
    public String getImei() {
        return "";
    }

}
