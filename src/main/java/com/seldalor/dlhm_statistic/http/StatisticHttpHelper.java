/*
 * Uploads statistic events as one POST to HM_DATA_URL_PATH and turns the reply into an SdkCallback
 * result. A single bean goes through the list path as a one-element list, and the list is sent as
 * the value of the key "click" in a TreeMap of request parameters.
 */
package com.seldalor.dlhm_statistic.http;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_statistic.bean.StatisticBean;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.callback.SdkCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class StatisticHttpHelper {
    /**
     * Assigned in StatisticProvider.registerAssemble and read on every post.
     */
    public static String HM_DATA_URL_PATH;

    public static void reportAnalysisDataSingle(StatisticBean bean, final SdkCallback callBack) {
        List<StatisticBean> lists = new ArrayList<>();
        lists.add(bean);
        reportAnalysisData(lists, callBack);
    }

    public static void reportAnalysisData(List<StatisticBean> list, final SdkCallback callBack) {
        BHttpUtil.post(HM_DATA_URL_PATH, appendEventParams(list), true, true, new BHttpCallback() {
            @Override
            public void onFailure(int httpCode, IOException e) {
                HmLogUtils.w(e.toString());
                HmLogUtils.d("网络错误～");
                callBack.onFailure(4098, new IOException("上报失败"));
            }

            @Override
            public void onResponse(String jsonStr) {
                HmLogUtils.d("record = " + jsonStr);
                try {
                    // Success needs a JSON body whose ret is the integer 1; ret 0, a missing ret
                    // or a non-JSON body all end in onFailure with code 4098, the same code a
                    // network failure gets.
                    if (new JSONObject(jsonStr).getInt("ret") == 1) {
                        HmLogUtils.d("UnionSDK analysis event success");
                        callBack.onSuccess(null);
                    } else {
                        HmLogUtils.w("UnionSDK analysis event 上报失败");
                        callBack.onFailure(4098, new IOException("上报失败"));
                    }
                } catch (Exception e) {
                    callBack.onFailure(4098, new IOException("上报失败"));
                    e.printStackTrace();
                }
            }
        });
    }

    private static Map appendEventParams(Object obj) {
        Map<String, Object> map = new TreeMap<>();
        map.put("click", obj);
        return map;
    }
}
