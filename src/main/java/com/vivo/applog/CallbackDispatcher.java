package com.vivo.applog;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.p.GBC;
import com.vivo.applog.analytics.p.RP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackDispatcher {
    public CallbackList callbackList = new CallbackList();
    public ExceptionHandler adapterCallbacks = new ExceptionHandler();
    public static final String TAG = "Callbacks";
    public static GBC gbcCallback;

    public void dispatch(ReportResult result) {
        notifyGbc(result);
        callbackList.dispatch(result);
        adapterCallbacks.handle(result);
        if (result != null) {
            result.recycle();
        }
    }

    /**
     * Sends the current identifiers to the GBC callback when it accepts the change.
     */
    public void onIdsChanged(String appId, AppContext context, int changedId, ConfigImpl config) {
        GBC gbc = gbcCallback;
        if (gbc != null && gbc.onIdsChange(appId, changedId)) {
            JSONObject res = new JSONObject();
            mapToJson(res, context.getEventStore().getAllEntries());
            mapToJson(res, context.getEventStore().getEntries(changedId, config != null && config.isIdCacheEnabled(), true));
            int datatype = 1003;
            ReportResult reportResult = ReportResult.obtain().buildWithMessage(appId, datatype, res.toString());
            if (Logger.verboseLog) {
                Logger.info(TAG, "onGBCCommon appId:" + appId
                        + ", identifiers:" + changedId
                        + ", data:" + res.toString());
            }
            gbcCallback.onCallback(new RP(reportResult));
        }
    }

    public void notifyGbc(ReportResult result) {
        GBC gbc = gbcCallback;
        if (gbc != null) {
            gbc.onCallback(new RP(result));
        }
    }

    public void addCallback(Callback callback) {
        if (callback instanceof GBC) {
            gbcCallback = (GBC) callback;
        } else {
            callbackList.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        if (callback instanceof GBC) {
            gbcCallback = null;
        } else {
            callbackList.remove(callback);
        }
    }

    public void mapToJson(JSONObject jsonObject, Map<String, String> map) {
        if (map == null || jsonObject == null) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "none" : String.valueOf(entry.getValue()));
            }
        } catch (JSONException e) {
            if (Logger.verboseLog) {
                Logger.warn(TAG, "mapToJson", e);
            }
        }
    }
}
