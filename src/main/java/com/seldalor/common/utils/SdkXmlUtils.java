/*
 * Reads account-binding game id settings by key through XmlUtil.
 */
package com.seldalor.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.XmlUtil;

public class SdkXmlUtils {

    /**
     * 需要绑定微信账号的游戏id
     */
    public static String useBindWechatUserAppIds(Context mContext) {
        return XmlUtil.getStringValue(mContext, "bind_wechat_user_app_id");
    }

    /**
     * 需要绑定抖音账号的游戏id
     */
    public static String useBindDouyinUserAppIds(Context mContext) {
        return XmlUtil.getStringValue(mContext, "bind_douyin_user_app_id");
    }

    /**
     * True whenever the WeChat binding id setting comes back non-null and non-empty, whatever its
     * value.
     */
    public static boolean isUseBindWechatUser(Context mContext) {
        String useBindWechatUserAppId = useBindWechatUserAppIds(mContext);
        return !TextUtils.isEmpty(useBindWechatUserAppId);
    }

}
