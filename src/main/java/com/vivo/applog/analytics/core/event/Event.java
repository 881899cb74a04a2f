/*
 * Holds one analytics event: its name, its type, a copy of the caller's parameters, extra
 * parameters, tags and delivery attributes that are set after construction. Each instance takes a
 * unique, increasing id from a shared atomic counter and records its creation time in
 * milliseconds. The identifier bit sets only gain bits, because their setters OR new values in.
 * Once setProcessed has run, the deprecated getParams hands callers an empty map unless keepParams
 * is set, while getParamsInternal still returns the stored map itself.
 */
package com.vivo.applog.analytics.core.event;

import android.text.TextUtils;

import com.vivo.applog.Logger;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 上报事件抽象类
 */
public abstract class Event {

    /**
     * 上报原子事件
     * <p>
     * UNKNOWN
     */
    public static final int EVENT_TYPE_UN_KNOW = -1;
    /**
     * 上报原子事件
     * <p>
     * SINGLE/TRACE/MONITOR/WARN
     */
    public static final int EVENT_TYPE_SINGLE = 102;
    public static final int EVENT_TYPE_TRACE = 101;
    public static final int EVENT_TYPE_MONITOR = 103;
    public static final int EVENT_TYPE_WARN = 104;

    /**
     * 原子事件上报优先级
     * <p>
     * IMMEDIATE/DELAY
     */
    public static final int ORIGIN_TYPE_IMMEDIATE = 10;
    public static final int ORIGIN_TYPE_DELAY = 11;

    /**
     * 原子事件上报类型
     * <p>
     * IMMEDIATE/DELAY
     */
    public static final int UPLOAD_TYPE_IMMEDIATE = 1;
    public static final int UPLOAD_TYPE_DELAY = 0;

    /**
     * 事件参数总长度上限（字节）
     */
    public static final int LIMIT_PARAMS_LENGTH = 25000;

    /**
     * 上报事件类型
     */
    public final int eventType;
    public final String eventName;
    /**
     * A ConcurrentHashMap, so tags can be set and read from several threads; setTag skips null
     * values and getTag and removeTag skip null keys, because this map rejects nulls.
     */
    public final Map<String, Object> tags = new ConcurrentHashMap<>(4);
    /**
     * Never null after construction: it is either a private HashMap copy or the immutable empty
     * map, so putting through getParamsInternal throws UnsupportedOperationException when the
     * constructor got no parameters.
     */
    public Map<String, String> params;
    /**
     * Bit set; setIdentifiers ORs bits in, so these setters never clear a flag once it is set.
     */
    public int identifiers = 0;
    public int overseaIdentifiers = 0;
    public int encryptedMode;
    public int originType;
    public String userId;
    public String srcId;
    // 标识该数据是否已经过业务逻辑处理
    public volatile boolean processed = false;
    // 标识是否忽略业务逻辑，保留原有参数
    public boolean keepParams = false;
    public boolean isForeground;
    public String netType;
    public String im;
    public String netName;
    public boolean appendSrc = false;
    /**
     * A plain HashMap, unlike tags; addExtParams merges into it and getExtParamsInternal returns
     * it without copying.
     */
    public final Map<String, String> extParams = new HashMap<>();

    /**
     * Shared by all events, so ids start at 1 and rise by one per instance; getAndIncrement keeps
     * them distinct across threads.
     */
    public static final AtomicInteger sIdGenerator = new AtomicInteger(1);
    /**
     * Taken once at construction; for example, the first event gets id 1 and leaves the counter at
     * 2.
     */
    public final int id = sIdGenerator.getAndIncrement();
    public final long createTime = System.currentTimeMillis();

    /**
     * eventType is stored as given and not checked against the EVENT_TYPE constants; originType,
     * userId, srcId and the network fields keep their defaults until their setters run.
     */
    public Event(String eventName, Map<String, String> params, int eventType) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.identifiers = 0;
        this.overseaIdentifiers = 0;
        this.encryptedMode = 0;
        assignmentParams(params);
    }

    /**
     * A null or empty map becomes Collections.emptyMap(); otherwise a HashMap copy is taken, so
     * later changes to the caller's map never reach the event.
     */
    private void assignmentParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            this.params = new HashMap<>(params);
        } else {
            this.params = Collections.emptyMap();
        }
    }

    /**
     * Merges into extParams, and a key already present is overwritten by the new value.
     */
    public void addExtParams(Map<String, String> extParams) {
        this.extParams.putAll(extParams);
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEncryptedMode() {
        return encryptedMode;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventType() {
        return eventType;
    }

    public Map<String, String> getExtParamsInternal() {
        return extParams;
    }

    public int getId() {
        return id;
    }

    public int getIdentifiers() {
        return identifiers;
    }

    public String getIm() {
        return im;
    }

    public String getNetName() {
        return netName;
    }

    public String getNetType() {
        return netType;
    }

    public int getOriginType() {
        return originType;
    }

    public int getOverseaIdentifiers() {
        return overseaIdentifiers;
    }

    /**
     * 获取参数监控单条参数长度是否超限
     *
     * @return boolean
     */
    public boolean isParamsIllegal() {
        // Sums the byte lengths of every non-empty key and value in the platform default charset,
        // so a non-ASCII character can count as several bytes; for example, a 10-byte key with a
        // 24,991-byte value totals 25,001 and is over the limit, while exactly 25,000 is not.
        int paramsLength = 0;
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    paramsLength += key.getBytes(Charset.defaultCharset()).length;
                }
                if (!TextUtils.isEmpty(value)) {
                    paramsLength += value.getBytes(Charset.defaultCharset()).length;
                }
            }
        }

        return paramsLength > LIMIT_PARAMS_LENGTH;
    }

    @Deprecated
    public Map<String, String> getParams() {
        // 已经处理过且keepParams为false时，返回空map
        if (!keepParams && processed) {
            // The warning is logged only when verbose logging is on; the empty map is returned
            // either way.
            if (Logger.verboseLog) {
                Logger.error("VivoData.Event", "该参数已被内部逻辑处理过，参数已被清空");
            }
            return new HashMap<>();
        }
        // Returns a copy, so the caller's edits never reach the event.
        return new HashMap<>(params);
    }

    /**
     * Returns the stored map itself and ignores processed and keepParams.
     */
    public Map<String, String> getParamsInternal() {
        return params;
    }

    public String getSrcId() {
        return srcId;
    }

    public Object getTag(String key) {
        return (key != null) ? tags.get(key) : null;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * 是否忽略业务逻辑
     */
    public boolean isKeepParams() {
        return keepParams;
    }

    public boolean isProcessed() {
        return processed;
    }

    public boolean isSrcAppend() {
        return appendSrc;
    }

    public void removeTag(String key) {
        if (key != null) {
            tags.remove(key);
        }
    }

    /**
     * Turns true into mode 1 and false into mode 2, so the constructor's 0 still means that no
     * choice was made.
     */
    public void setEncryptEnable(boolean enable) {
        if (enable) {
            encryptedMode = 1;
        } else {
            encryptedMode = 2;
        }
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    /**
     * ORs in the given bits: with identifiers at 0x1, passing 0x4 leaves 0x5, and passing 0x1
     * again changes nothing.
     */
    public void setIdentifiers(int identifiers) {
        this.identifiers = this.identifiers | identifiers;
    }

    public void setIm(String im) {
        this.im = im;
    }

    /**
     * 是否忽略业务逻辑
     */
    public void setKeepParams(boolean keepParams) {
        this.keepParams = keepParams;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    /**
     * Same OR accumulation as setIdentifiers, applied to the oversea bit set.
     */
    public void setOverseaIdentifiers(int overseaIdentifiers) {
        this.overseaIdentifiers = this.overseaIdentifiers | overseaIdentifiers;
    }

    public void setProcessed() {
        processed = true;
    }

    public void setSrcAppend(boolean srcAppend) {
        appendSrc = srcAppend;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    /**
     * A null value is dropped without removing any tag already stored under that key.
     */
    public void setTag(String key, Object value) {
        if (value != null) {
            tags.put(key, value);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Params and extParams are printed only when sensitive logging is on and show as "-"
     * otherwise; both identifier sets are printed in hex.
     */
    @Override
    public String toString() {
        return "[" + "id:" + id + "]"
                + "eventName:" + eventName + "]"
                + "[" + "originType:" + originType + "]"
                + "[" + "identifiers:" + "0x" + Integer.toHexString(identifiers) + "]"
                + "[" + "overseaIdentifiers:" + "0x" + Integer.toHexString(overseaIdentifiers) + "]"
                + "[" + "createTime:" + createTime + "]"
                + "[" + "encrypt:" + encryptedMode + "]"
                + "[" + "params:" + (Logger.sensitiveLogEnabled ? params : "-") + "]"
                + "[" + "extParams:" + (Logger.sensitiveLogEnabled ? extParams : "-") + "]";
    }

}
