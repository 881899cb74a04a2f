/*
 * Builds error-log entries for failed network calls and uploads them to NET_REPORT_URL, with
 * NetCacheDao as a retry store. A first-time report is saved to the cache if it fails, whether
 * from a transport error, a reply whose status is not true, or a reply that cannot be parsed.
 * reportCacheInfo later posts up to five cached entries and deletes each one the server accepts. A
 * cached entry that fails again stays in the table and is not added a second time.
 */
package com.seldalor.netmonitor.helper;

import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.utils.ParamsUtils;
import com.seldalor.netmonitor.entity.ElogEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetReportHelper {
    static Gson gson = new Gson();
    public static String NET_REPORT_URL = "";
    /**
     * Copied into each entry when the entry is built, so a later change does not affect entries
     * that already exist.
     */
    public static String sTraceId = "";

    public static void reportNetInfo(String url, String errorTitle, String errorDetail) {
        reportNetInfo(url, null, errorTitle, errorDetail);
    }

    public static void reportNetInfo(String url, String oData, String errorTitle, String errorDetail) {
        ElogEntity elogEntity = new ElogEntity();
        elogEntity.level = "error";
        elogEntity.type = "sdk";
        elogEntity.sub_type = "net_monitor";
        elogEntity.desc = "服务情况监控";
        // log_at is whole seconds as text, e.g. 12345678 ms becomes "12345"; together with url it
        // forms the cache key.
        elogEntity.log_at = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("requestUrl", url);
        map.put("errorTitle", errorTitle);
        map.put("errorDetail", errorDetail);
        // commonData is the shared request params when oData is empty, the parsed map when oData
        // is valid JSON, and the raw string when Gson throws JsonParseException.
        if (TextUtils.isEmpty(oData)) {
            map.put("commonData", ParamsUtils.getCommonParams());
        } else {
            try {
                map.put("commonData", gson.fromJson(oData, Map.class));
            } catch (JsonParseException e) {
                map.put("commonData", oData);
            }
        }
        elogEntity.data = map;
        elogEntity.trace_id = sTraceId;
        elogEntity.url = url;
        reportRequest(elogEntity, false);
    }

    private static void reportRequest(ElogEntity elogEntity, boolean isCacheReport) {
        // With no upload URL the entry is neither sent nor cached, so it is lost.
        if (TextUtils.isEmpty(NET_REPORT_URL)) {
            HmLogUtils.e("report url is null!!!");
            return;
        }
        BHttpUtil.post(NET_REPORT_URL, elogEntity.buildMap(), false, new BHttpCallback() {
            @Override
            public void onFailure(int i, IOException e) {
                HmLogUtils.d("reportNetInfo 上报失败 ->" + i);
                reportNetInfoFail(elogEntity, isCacheReport);
            }

            @Override
            public void onResponse(String s) {
                HmLogUtils.d("reportNetInfo 上报成功 ->" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing status reads as false, so such a reply counts as a failure.
                    boolean status = jsonObject.optBoolean("status");
                    if (!status) {
                        reportNetInfoFail(elogEntity, isCacheReport);
                        return;
                    }
                    if (isCacheReport) {
                        // 删除缓存数据
                        NetCacheDao.getInstance().delete(elogEntity.url, elogEntity.log_at);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    reportNetInfoFail(elogEntity, isCacheReport);
                }
            }
        });
    }

    public static void reportCacheInfo() {
        List<ElogEntity> elogEntities = NetCacheDao.getInstance().queryLast5Recode();
        if (elogEntities != null && elogEntities.size() > 0) {
            for (ElogEntity elogEntity : elogEntities) {
                reportRequest(elogEntity, true);
            }
        }
    }

    /**
     * Only first-time reports are cached; retries from the cache skip this step, so a retry never
     * adds a second copy of its own row.
     */
    private static void reportNetInfoFail(ElogEntity elogEntity, boolean isCacheReport) {
        if (!isCacheReport) {
            HmLogUtils.d("cache fail net info");
            NetCacheDao.getInstance().add(elogEntity);
        }
    }

    /**
     * Every value becomes its string form, with each escaped slash "\/" turned into "/"; invalid
     * JSON is rethrown as an unchecked RuntimeException.
     */
    private static Map<String, Object> jsonStr2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key).replace("\\/", "/");
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
