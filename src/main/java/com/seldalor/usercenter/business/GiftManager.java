/*
 * Asks the server for the user's gift state, then either opens a web coupon dialog or raises a red
 * point through the caller's callback. Red points are remembered per user in preferences as one
 * comma-joined list of action names, stored under a key built from the user id.
 * setGiftPointShowCache appends to that list, canShowPointFromCache tests it and
 * deleteRedPointCache removes an entry. The coupon page triggers that removal through its script
 * bridge.
 */
package com.seldalor.usercenter.business;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.usercenter.UserCenterHttpHelper;
import com.seldalor.usercenter.dialog.CouponDialog;

import org.json.JSONObject;

public class GiftManager {
    /**
     * 接口返回的礼包节点：1弹出礼包窗口，2只有小红点
     * 通过缓存判断小红点是否显示过
     */
    private static final String GIFT_ACTION = "gift_action";

    /**
     * 由本地缓存记录
     */
    private static final String GIFT_POINT_SHOWED_CACHE = "gift_point_showed_cache";


    /**
     * The request is asynchronous and its result is handled in the callback. A point cached
     * earlier is raised before the response is examined, so it appears even when the server
     * returns action 0. sdkUserInfo must be non-null because its ids are read both here and in the
     * callback.
     */
    public static void startCheckGift(final Context context, final SdkUserInfo sdkUserInfo, final IRedPointCallback redPointCallback) {
        UserCenterHttpHelper.requestGetGameTag(sdkUserInfo.getUnion_user_id(),
                sdkUserInfo.getPlatform_user_id(), new CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // optInt yields 0 for a missing key, so a response without "action" stops
                        // after the cached-point step, and a missing "gift_action" matches neither
                        // branch.
                        int action = jsonObject.optInt("action");
                        int giftAction = jsonObject.optInt("gift_action");
                        if (canShowPointFromCache(context, sdkUserInfo.getUnion_user_id(), GIFT_ACTION)) {
                            showPoint(redPointCallback);
                        }
                        if (action == 0) {
                            return;
                        }
                        // Example: action 1 with gift_action 1 opens the coupon dialog on
                        // gift_window_url, which is an empty string if absent. Action 1 with
                        // gift_action 2 stores GIFT_ACTION so later checks raise the point from
                        // the cache, then raises it now.
                        if (giftAction == 1) {
                            String giftWindowUrl = jsonObject.optString("gift_window_url");
                            CouponDialog.actionStart(context, giftWindowUrl);
                        } else if (giftAction == 2) {
                            GiftManager.setGiftPointShowCache(context, sdkUserInfo.getUnion_user_id(), GIFT_ACTION);
                            showPoint(redPointCallback);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        HmLogUtils.d("startCheckGift onFailure：" + msg);
                    }
                });
    }

    /**
     * redPointCallback must be non-null whenever a point is raised.
     */
    private static void showPoint(IRedPointCallback redPointCallback) {
        redPointCallback.onShowRedPoint();
    }

    /**
     * Returns true when the stored text is non-empty and contains action anywhere in it. This is a
     * substring test on the joined list. Example: stored "gift_action" with action "gift_action"
     * gives true, and nothing stored gives false.
     */
    public static boolean canShowPointFromCache(Context context, String userId, String action) {
        String cacheAction = PreferenceUtil.getString(context, getSpKey(userId));
        if (!TextUtils.isEmpty(cacheAction) && cacheAction.contains(action)) {
            return true;
        }
        return false;
    }

    /**
     * Adds action at most once. Empty storage becomes "gift_action", "a" becomes "a,gift_action",
     * and an already contained action rewrites the same value.
     */
    public static void setGiftPointShowCache(Context context, String userId, String action) {
        String old_action = PreferenceUtil.getString(context, getSpKey(userId));
        String new_action = old_action;
        if (TextUtils.isEmpty(old_action)) {
            new_action = action;
        } else if (!old_action.contains(action)) {
            new_action = old_action + "," + action;
        }
        PreferenceUtil.putString(context, getSpKey(userId), new_action);
    }

    /**
     * Rebuilds the list without the entries equal to action, keeping order: "a,gift_action,b"
     * becomes "a,b". Removing the only entry writes "". When nothing is stored, nothing is
     * written.
     */
    public static void deleteRedPointCache(Context context, String userId, String action) {
        String old_action = PreferenceUtil.getString(context, getSpKey(userId));
        if (!TextUtils.isEmpty(old_action)) {
            String newAction = "";
            String[] redActions = old_action.split(",");
            for (String s : redActions) {
                if (!TextUtils.equals(s, action)) {
                    // The first kept entry goes in without a leading comma.
                    if (TextUtils.isEmpty(newAction)) {
                        newAction = newAction + s;
                    } else {
                        newAction = newAction + "," + s;
                    }
                }
            }
            PreferenceUtil.putString(context, getSpKey(userId), newAction);
        }
    }

    /**
     * Builds one key per user, "gift_point_showed_cache_" followed by the id; a null id becomes
     * the text "null" by string concatenation.
     */
    private static String getSpKey(String userId) {
        return GIFT_POINT_SHOWED_CACHE + "_" + userId;
    }

    public interface IRedPointCallback {
        void onShowRedPoint();
    }


}
