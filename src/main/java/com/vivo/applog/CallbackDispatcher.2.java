package com.vivo.applog;

import android.text.TextUtils;

import com.vivo.applog.analytics.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackDispatcher {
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

    public List<String> eventNames = new ArrayList<>();
    public List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public CallbackDispatcher(){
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
