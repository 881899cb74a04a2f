/*
 * Wraps a VCustomCondition and returns its IMEI, or an empty string when nothing is wrapped or the
 * wrapped call throws an Exception.
 */
package com.vivo.applog;

public class ImeiConditionWrapper extends VCustomCondition {
    public VCustomCondition wrapped;

    public ImeiConditionWrapper(VCustomCondition vCustomCondition) {
        wrapped = vCustomCondition;
    }

    @Override
    public String getImei() {
        try {
            if (wrapped != null) {
                return wrapped.getImei();
            }
        } catch (Exception e) {
        }
        return "";
    }

}
