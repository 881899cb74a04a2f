/*
 * Holds the storage key for the customer-service contact value.
 */
package com.seldalor.dlhm_base.constants;

public class SdkCons {
    /**
     * 客服QQ KEY
     */
    public static final String KEFU_QQ_SP_KEY = "dlhm_kefu_qq";
}
