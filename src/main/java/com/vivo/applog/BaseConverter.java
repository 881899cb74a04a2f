/*
 * Turns analytics events into stored EventEntity records and reads them back. buildBaseRecord
 * makes the record holding common parameters, and buildEventRecord makes one record per event;
 * both go through encryptEntity, which stores the random length it used through setPtValue. On the
 * read side, decryptEntity2 decrypts only records whose pt index is positive. extractEntityJson
 * and extractCommonParams then hand the decrypted JSON to the subclass hooks parseEntityJson and
 * parseCommonJson. buildCommonParams serves both sides: record creation uses it, and the read path
 * uses it to rebuild common parameters when a record has none or cannot be decrypted.
 */
package com.vivo.applog;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.applog.analytics.core.event.Event;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConverter implements PayloadBuilder, ParamKeys {

    public final static String TAG = "BaseConverter";

    /**
     * Creates the record holding only common parameters, built with mode 0 so identifier entries
     * are left out. It gets parent id -1 and data type 2, unlike event records, which have type 1
     * and a real parent id. If encryption throws, the plain JSON is put back and the pt index set
     * to 0, so this record is kept unencrypted, whereas buildEventRecord drops records that fail
     * to encrypt.
     */
    @Override
    public EventEntity buildBaseRecord(AppInfoProvider appInfoProvider,
                                       ConfigImpl config) {
        JSONObject common = buildCommonParams(appInfoProvider, config, 0);
        JSONObject json = new JSONObject();
        try {
            // common
            json.put("common", common);
        } catch (JSONException e) {
            if (Logger.verboseLog) {
                Logger.info(TAG, "getSessionEntity", e);
            }
        }

        String jsonStr = json.toString();
        if (Logger.sensitiveLogEnabled) {
            Logger.debug(TAG, "getSessionEntity(): " + jsonStr);
        }

        EventEntity entity = EventEntity.obtain();
        entity.setEventName("0000|000");
        entity.setParentId(-1);
        entity.setData(jsonStr);
        entity.setDataType(2);
        entity.setCreatedAt(System.currentTimeMillis());
        // Size is the byte count in the platform default charset, measured before encryption.
        entity.setDataSize(jsonStr.getBytes(Charset.defaultCharset()).length);
        entity.setOriginType(11);
        entity.setMarks(config.getIdentifiers());

        try {
            entity = encryptEntity(entity, config.isEncryptEnable());
        } catch (Exception e) {
            entity.setData(jsonStr);
            entity.setPtValue(entity.getPtType(), 0);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "encryptEntity", e);
            }
        }

        return entity;
    }

    /**
     * Builds each event in order. Events whose record comes back null (no JSON, or encryption
     * failed) are skipped, so the result can be shorter than eventList. eventList must not be
     * null.
     */
    @Override
    public final List<EventEntity> buildEventRecords(List<Event> eventList,
                                                        int parentId,
                                                        AppInfoProvider appInfoProvider,
                                                        ConfigImpl config) {
        List<EventEntity> entityList = new ArrayList<>(eventList.size());
        for (Event event : eventList) {
            EventEntity entity = buildEventRecord(event, parentId, appInfoProvider, config);
            if (entity != null) {
                entityList.add(entity);
            }
        }
        return entityList;
    }

    /**
     * A JSON already attached to the event through EventTags takes precedence over one built by
     * buildEventJson.
     */
    @Override
    public EventEntity buildEventRecord(Event event,
                                           int parentId,
                                           AppInfoProvider appInfoProvider,
                                           ConfigImpl config) {
        JSONObject eventJson = null;
        if (EventTags.getParamJson(event) != null) {
            eventJson = EventTags.getParamJson(event);
        }else {
            eventJson = buildEventJson(event, appInfoProvider, config);
        }
        //去掉核心事件字段里的自定义/通用字段
        if (eventJson != null && eventJson.has("v_com")) {
            // Removes from v_com every key that getCounts also holds; for example, v_com {a:1,b:2}
            // with getCounts keys {a} leaves {b:2}. If every key is removed, v_com itself is
            // dropped.
            try {
                JSONObject comJson = eventJson.getJSONObject("v_com");
                if (comJson != null) {
                    //去重：去掉v_com里和common重复的字段
                    for (String key : appInfoProvider.getCounts().keySet()) {
                        if (comJson.has(key)) {
                            comJson.remove(key);
                        }
                    }
                    //v_com里都为重复字段,则干脆去掉v_com
                    if (comJson.length() <= 0) {
                        eventJson.remove("v_com");
                    }
                }
            } catch (JSONException e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "getEventEntity()", e);
                }
            }
        }
        // A null eventJson yields no record, and the encryption step below is skipped.
        EventEntity entity = null;
        if (eventJson != null) {
            entity = EventEntity.obtain();
            String data = eventJson.toString();
            entity.setData(data);
            entity.setEventName(event.getEventName());
            entity.setDataType(1);
            entity.setCreatedAt(event.getCreateTime());
            entity.setDataSize(data.getBytes(Charset.defaultCharset()).length);
            entity.setOriginType(event.getOriginType());
            entity.setParentId(parentId);
            // Marks come from the overseas or domestic identifier set depending on
            // config.isOverseas(). Pt index 0 means decryptEntity2 leaves the data alone until
            // encryptEntity sets a length.
            entity.setMarks(config.isOverseas() ? event.getOverseaIdentifiers() : event.getIdentifiers());
            entity.setPtValue(1, 0);
        }
        if (entity != null) {
            try {
                // Encrypted mode 0 follows config.isEncryptEnable(), mode 1 forces encryption, and
                // any other value contributes false here.
                int encryModelId = event.getEncryptedMode();
                boolean shouldEncry = false;
                if (encryModelId == 0) {
                    shouldEncry = config.isEncryptEnable();
                } else if (encryModelId == 1) {
                    shouldEncry = true;
                }
                // Because && binds tighter than ||, encryption also happens whenever bit 4 is set
                // in the resolved identifiers and getValue2 for the app id is non-empty. For
                // example, mode 2 with identifiers 52 and a non-empty getValue2 is encrypted.
                entity = encryptEntity(entity, shouldEncry || (resolveEventIdentifier(event, config) & 4) != 0 && !TextUtils.isEmpty(appInfoProvider.getValue2(config.getAppId())));
            } catch (Exception e) {
                // An encryption failure drops the record entirely instead of storing it in plain
                // form.
                entity = null;
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "encryptEntity", e);
                }
            }
        }
        return entity;
    }

    /**
     * Returns null for a null entity, a failed decryption, empty data, or any Throwable from JSON
     * parsing or parseEntityJson; otherwise it returns the subclass result. decryptEntity2 works
     * in place, so the passed entity holds plain data afterwards.
     */
    public JSONObject extractEntityJson(EventEntity entity,
                                        EventEntity baseEntity,
                                        AppInfoProvider appInfoProvider,
                                        ConfigImpl config) {
        if (entity == null) {
            return null;
        }

        EventEntity decryEntity = null;
        try {
            decryEntity = decryptEntity2(entity);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "decryptEntity()", e);
            }
        }

        if (decryEntity == null) {
            return null;
        }

        String data = decryEntity.getData();
        JSONObject jsonObj = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject originObj = new JSONObject(data);
                jsonObj = parseEntityJson(originObj, decryEntity, baseEntity, appInfoProvider, config);
            } catch (Throwable e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "getEntityJson()", e);
                }
            }
        }

        return jsonObj;
    }

    /**
     * Uses the "common" object stored in the record, passed through parseCommonJson. A record
     * without that object, or a null or undecryptable entity, gets parameters rebuilt with the
     * given mode. If parsing the data fails, null is returned; if only parseCommonJson throws, the
     * raw common object read just before is returned.
     */
    public JSONObject extractCommonParams(EventEntity entity,
                                          AppInfoProvider appInfoProvider,
                                          ConfigImpl config,
                                          int mode) {
        JSONObject commonParams = null;
        EventEntity decryEntity = null;
        try {
            decryEntity = decryptEntity2(entity);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "decryptEntity()", e);
            }
        }

        if (decryEntity != null) {
            try {
                JSONObject originObj = new JSONObject(decryEntity.getData());
                if (originObj.has("common")) {
                    commonParams = originObj.getJSONObject("common");
                    commonParams = parseCommonJson(commonParams, decryEntity, appInfoProvider, config);

                } else {
                    commonParams = buildCommonParams(appInfoProvider, config, mode);
                }
            } catch (Exception e) {
                if (Logger.verboseLog) {
                    Logger.info(TAG, "getCommonParams", e);
                }
            }
        } else {
            commonParams = buildCommonParams(appInfoProvider, config, mode);
        }

        return commonParams;
    }

    /**
     * Writes the custom package name and, unless mode is 0, the identifier entries into the map
     * returned by getExtras, then converts that map through the provider's storage.
     */
    public JSONObject buildCommonParams(AppInfoProvider appInfoProvider,
                                        ConfigImpl config,
                                        int mode) {
        Map<String, String> extras = appInfoProvider.getExtras();

        String customPackage = config.getCustomPackageName();
        if (!TextUtils.isEmpty(customPackage)) {
            extras.put("appPackage", customPackage);
        }
        // mode 0 leaves out the identifier entries
        if (mode != 0) {
            Map<String, String> identifiers = appInfoProvider.getEntries(mode, config.isIdTransformEnabled(), true);
            appInfoProvider.getStorage().putAllMap(extras, identifiers);
        }

        return appInfoProvider.getStorage().toJson2(extras);
    }


    /**
     * Subclass hook that receives the stored common object and its decrypted record; its result is
     * what extractCommonParams returns.
     */
    public abstract JSONObject parseCommonJson(JSONObject json,
                                               EventEntity entity,
                                               AppInfoProvider appInfoProvider,
                                               ConfigImpl config
    );

    /**
     * Subclass hook that receives a whole decrypted record plus the base record; its result is
     * what extractEntityJson returns, and anything it throws makes that method return null.
     */
    public abstract JSONObject parseEntityJson(JSONObject json,
                                               EventEntity entity,
                                               EventEntity baseEntity,
                                               AppInfoProvider appInfoProvider,
                                               ConfigImpl config
    );


    /**
     * When encry is true and data is non-empty, encrypts with a fresh random length from
     * AesKeystoreCipher and stores that length with the existing pt type; empty data is left as
     * is. When encry is false, only the pt index is reset to 0. Cipher exceptions reach the
     * caller, which decides whether to keep or drop the record.
     */
    public EventEntity encryptEntity(EventEntity entity, boolean encry) throws Exception {
        if (encry) {
            String data = entity.getData();
            if (!TextUtils.isEmpty(data)) {
                long start = 0;
                if (Logger.verboseLog) {
                    start = SystemClock.elapsedRealtime();
                }
                AesKeystoreCipher aesCipher = AesKeystoreCipher.getInstance();
                int length = aesCipher.randomLength();
                if (!TextUtils.isEmpty(data)) {
                    data = aesCipher.encrypt(data, length);
                }
                if (Logger.verboseLog) {
                    long duration = SystemClock.elapsedRealtime() - start;
                    Logger.debug(TAG, "encrypt entity use time: " + duration + "ms");
                }
                entity.setData(data);
                entity.setPtValue(entity.getPtType(), length);
            }
        } else {
            entity.setPtValue(entity.getPtType(), 0);
        }
        return entity;
    }

    /**
     * Decrypts in place only when the pt index is positive and the data is non-empty, then resets
     * the index to 0 with the same pt type, so a second call does not decrypt again. Returns the
     * same object, or null for null input; cipher errors are thrown.
     */
    public final EventEntity decryptEntity2(EventEntity entity) throws Exception {
        if (entity != null) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "decrypt() protocol: " + entity.getPtValue() +", ptType: " + entity.getPtType() + ", ptIndex: " + entity.getPtIndex());
            }

            int ptType = entity.getPtType();
            int ptIndex = entity.getPtIndex();
            if (ptIndex > 0) {
                String data = entity.getData();
                if (!TextUtils.isEmpty(data)) {
                    long start = 0;
                    if (Logger.verboseLog) {
                        start = SystemClock.elapsedRealtime();
                    }
                    AesKeystoreCipher aesCipher = AesKeystoreCipher.getInstance();
                    if (!TextUtils.isEmpty(data)) {
                        data = aesCipher.decrypt(data, ptIndex);
                    }
                    if (Logger.verboseLog) {
                        long duration =  SystemClock.elapsedRealtime() - start;
                        Logger.debug(TAG, "decrypt entity use time: " + duration + "ms");
                    }
                    entity.setData(data);
                    entity.setPtValue(ptType, 0);
                }
            }
        }
        return entity;
    }

    /**
     * Takes the first non-zero marks from the base record, then the event record, then
     * config.getLegacyIdentifiers(); for example, base 0 and event 52 gives 52.
     */
    public int resolvePtType(EventEntity baseRecord, EventEntity eventRecord, ConfigImpl config) {
        int marks = 0;
        if (baseRecord != null) {
            marks = baseRecord.getMarks();
        }
        if (marks == 0 && eventRecord != null) {
            marks = eventRecord.getMarks();
        }
        if (marks == 0) {
            marks = config.getLegacyIdentifiers();
        }
        return marks;
    }

    /**
     * Picks domestic or overseas identifiers from the event, falling back to
     * config.getLegacyIdentifiers() when the event is null or its value is 0.
     */
    public int resolveEventIdentifier(Event event, ConfigImpl config) {
        int marks = 0;
        if (event != null) {
            marks = !config.isOverseas() ? event.getIdentifiers() : event.getOverseaIdentifiers();
        }
        if (marks == 0) {
            marks = config.getLegacyIdentifiers();
        }
        return marks;
    }

}
