/*
 * Declares what a provider of request parameters must offer: its Context, Config and AppContext;
 * key storage operations (clear by prefix, remove, contains, store); counters and session time;
 * and many key/value lookups returned either as single Map.Entry pairs or as whole maps. It
 * extends ParamKeys2 so implementers and callers can use its key constants unqualified, and it
 * also extends Initializer.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.config.Config;

import java.util.Map;

public interface AppInfoProvider extends ParamKeys2, Initializer {
    Context getContext();

    Config getConfig();

    AppContext getRequestInfo();

    void clearKey(String prefix);

    void removeKey(String key);

    boolean containsEntry(String prefix, String value);

    boolean storeValue(String key, String value);

    Map<String, Integer> getCounts();

    long getSessionTime();

    ParamsBuilder getStorage();

    Map.Entry<String, String> getEntry(int index, boolean privacy);

    Map.Entry<String, String> getAppEntry();

    Map.Entry<String, String> getSecondaryEntry();

    Map.Entry<String, String> getOsEntry();

    Map.Entry<String, String> getDeviceEntry();

    Map.Entry<String, String> getNetworkEntry();

    Map.Entry<String, String> getChannelEntry();

    Map.Entry<String, String> getSdkEntry();

    Map.Entry<String, String> getUserEntry();

    Map.Entry<String, String> getTimeEntry();

    Map.Entry<String, String> getBrandEntry();

    Map.Entry<String, String> getLanguageEntry();

    Map.Entry<String, String> getPrimaryEntry();

    Map.Entry<String, String> getAdEntry();

    Map.Entry<String, String> getScreenEntry();
    Map.Entry<String, String> getRegionEntry();

    Map.Entry<String, String> getVersionEntry();

    Map.Entry<String, String> getModelEntry();

    Map.Entry<String, String> getPackageEntry();

    Map<String, String> getExtras();

    Map<String, String> getAllEntries();

    Map<String, String> getEntries(int policy, boolean cached, boolean privacy);

    String getValue2(final String key);

    boolean hasFlag(int flag, boolean checkExtra);
}
