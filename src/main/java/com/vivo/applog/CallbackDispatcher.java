/*
 * Fans each ReportResult out to three receivers in a fixed order: a single static ReportCallback
 * slot, a list of ordinary Callback objects, and an ExceptionHandler. It then recycles the result,
 * so no receiver may keep the internal object after it returns. Registration is routed by type: a
 * ReportCallback replaces the static slot, and any other Callback joins the list. onIdsChanged
 * builds a JSON snapshot of the context's stored entries and sends it straight to the slot.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.callback.ReportCallback;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackDispatcher {
    public CallbackList callbackList = new CallbackList();
    public ExceptionHandler adapterCallbacks = new ExceptionHandler();
    public static final String TAG = "Callbacks";
    /**
     * Static, so it is shared by every dispatcher instance and holds at most one callback. A later
     * addCallback with a ReportCallback replaces the earlier one.
     */
    public static ReportCallback gbcCallback;

    /**
     * The result is recycled only after all three receivers have run, so it stays valid for each
     * of them.
     */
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
        ReportCallback gbc = gbcCallback;
        // If onIdsChange returns false, the whole snapshot is skipped.
        if (gbc != null && gbc.onIdsChange(appId, changedId)) {
            JSONObject res = new JSONObject();
            // Keys from the second map overwrite those from the first. If both contain "vid", for
            // example, the value from getEntries is the one sent.
            mapToJson(res, context.getEventStore().getAllEntries());
            // The cached flag is true only when config is non-null and isIdTransformEnabled
            // returns true. A null config passes false.
            mapToJson(res, context.getEventStore().getEntries(changedId, config != null && config.isIdTransformEnabled(), true));
            int datatype = 1003;
            ReportResult reportResult = ReportResult.obtain().buildWithMessage(appId, datatype, res.toString());
            if (Logger.verboseLog) {
                Logger.info(TAG, "onGBCCommon appId:" + appId
                        + ", identifiers:" + changedId
                        + ", data:" + res.toString());
            }
            gbcCallback.onCallback(new com.vivo.applog.analytics.callback.ReportResult(reportResult));
        }
    }

    public void notifyGbc(ReportResult result) {
        ReportCallback gbc = gbcCallback;
        if (gbc != null) {
            gbc.onCallback(new com.vivo.applog.analytics.callback.ReportResult(result));
        }
    }

    public void addCallback(Callback callback) {
        if (callback instanceof ReportCallback) {
            gbcCallback = (ReportCallback) callback;
        } else {
            callbackList.register(callback);
        }
    }

    /**
     * Any ReportCallback clears the slot, even if it is not the instance that was registered.
     */
    public void removeCallback(Callback callback) {
        if (callback instanceof ReportCallback) {
            gbcCallback = null;
        } else {
            callbackList.unregister(callback);
        }
    }

    /**
     * Null values are written as "none", and keys pass through String.valueOf, so a null key
     * becomes "null". A JSONException stops the loop and keeps the entries already put.
     */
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

    /**
     * 普通回调列表（原 CallbackDispatcher.2.java）
     */
    public static class CallbackList {
        /**
         * Callbacks live in a CopyOnWriteArrayList, so register and unregister may run during
         * dispatch. Each loop then iterates over a snapshot taken when it started.
         */
        public static final String TAG = "CallbackWrapper";

        // event types 101/102/103, modes 0 (delayed) and 1 (immediate)
        private void appendTypeAndMode(int eventType,int mode,StringBuilder sb){
            if(eventType==101){
                sb.append("路径");
            }else if(eventType == 102){
                sb.append("独立");
            }else if(eventType == 103){
                sb.append("监控");
            }
            if(mode == 0){
                sb.append("延时埋点").append(" ");
            }else if(mode == 1){
                sb.append("实时埋点").append(" ");
            }
        }

        /**
         * Filled once by the constructor with four names. dispatch delivers only results whose
         * action is one of these.
         */
        public List<String> eventNames = new ArrayList<>();
        public List<Callback> callbacks = new CopyOnWriteArrayList<>();

        public CallbackList(){
            registerEventNames();
        }

        public void unregister(Callback callback){
            callbacks.remove(callback);
        }

        private void registerEventNames(){
            eventNames.add("init");
            eventNames.add("manualReport");
            eventNames.add("onDelayEvent");
            eventNames.add("onImmediateEvent");
        }

        private boolean isKnownEvent(String eventName){
            return !TextUtils.isEmpty(eventName) && eventNames.contains(eventName);
        }

        /**
         * Drops a null result, any report type above 1000, and any action that is empty or not in
         * eventNames, in that order.
         */
        public void dispatch(ReportResult result){
            if(result == null) return;
            // report types above 1000 are not passed to callbacks
            if(result.getReportType()>1000) return;
            if(!isKnownEvent(result.getAction())) return;
            StringBuilder sb = new StringBuilder();
            appendTypeAndMode(result.getEventType2(),result.getImmediate(),sb);
            sb.append(result.getAction());
            String message = result.getMessage();
            try {
                // The try surrounds the whole loop, so an exception from one callback ends
                // delivery to the callbacks after it in that dispatch.
                for(Callback callback:callbacks){
                    callback.onRespond(result.getReportType(),sb.toString(),result.getEvents(),message);
                }
            }catch (Throwable t){
                if (Logger.verboseLog) {
                    Logger.error(TAG,"callback onRespond happen Exception:"+t);
                }
            }
        }

        public void register(Callback callback){
            callbacks.add(callback);
        }
}
}
