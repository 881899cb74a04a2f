/*
 * Maps an integer payment type to a newly created IPay channel object, so each call returns a
 * separate instance with its own state.
 */
package com.seldalor.pay.internal;

import com.seldalor.pay.internal.ali.AliH5Pay;
import com.seldalor.pay.internal.ali.AliPay;
import com.seldalor.pay.internal.nowpay.NowPayAliH5Pay;
import com.seldalor.pay.internal.nowpay.NowPayAliPay;
import com.seldalor.pay.internal.nowpay.NowPayMiniProgram;
import com.seldalor.pay.internal.nowpay.NowPayWechat;

public class PayFactory {
    public static IPay getPayInstance(int payType) {
        switch (payType) {
            case 1001:
                return new NowPayWechat();
            case 1002:
                return new AliH5Pay();
            case 1003:
                return new NowPayAliH5Pay();
            case 1004:
                return new NowPayAliPay();
            case 1005:
                return new AliPay();
            // Types 1002 and 1006 both return AliH5Pay, so the two codes behave identically.
            case 1006:
                return new AliH5Pay();
            case 46:
                return new NowPayMiniProgram();
            // An unknown type yields null, so callers must check the result before calling pay on
            // it.
            default:
                return null;
        }
    }
}
