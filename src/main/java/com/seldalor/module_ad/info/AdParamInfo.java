/*
 * A plain mutable holder that groups an app id, a position id and an integer ad type.
 */
package com.seldalor.module_ad.info;

public class AdParamInfo {
    public String adAppId;
    public String positionId;
    public int adType;
}
