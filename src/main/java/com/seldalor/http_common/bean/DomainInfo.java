/*
 * Keeps one shared table that maps URL prefixes to lists of replacement url/host pairs, built from
 * two JSON objects that are also saved in preferences. setDomainJson parses and stores the pair,
 * init reloads the saved pair on a later start, and getDomainBeans finds a request URL's list by
 * prefix. Each key of the second object picks an array in the first object. That key's value in
 * the second object becomes the prefix.
 */
package com.seldalor.http_common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口域名的替换列表，按url前缀查询
 */
public class DomainInfo {

    private static final String DLHM_DOMAIN_KEY = "dlhm_domain_key";
    private static final String DLHM_DOMAIN_OLD_HOST = "dlhm_domain_host";
    private static final DomainInfo INSTANCE = new DomainInfo();


    public static DomainInfo getInstance() {
        return INSTANCE;
    }

    /**
     * <p>
     * 从本地缓存读取内容
     * </p>
     * <p>
     * hostDomain 服务器包含的域名列表
     * mapHost 对服务器域名列表的url，做本地化替换
     * </p>
     */
    public void init(Context context) {
        String domainContent = PreferenceUtil.getString(context, DLHM_DOMAIN_KEY);
        String mapHostContent = PreferenceUtil.getString(context, DLHM_DOMAIN_OLD_HOST);
        try {
            // Both saved strings are needed, because parsing walks one object's keys and reads
            // arrays from the other; if either is missing, the table stays as it was.
            if (TextUtils.isEmpty(domainContent) || TextUtils.isEmpty(mapHostContent)) {
                HmLogUtils.d("cache domain is empty");
                return;
            }
            JSONObject hostDomainObject = new JSONObject(domainContent);
            JSONObject mapHostObject = new JSONObject(mapHostContent);
            parserDomain(hostDomainObject, mapHostObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 设置域名缓存
     * </p>
     */
    public void setDomainJson(Context context, JSONObject hostDomain, JSONObject mapHost) {
        // Parsing runs before saving, so the table in memory changes at once and init reloads the
        // same pair on the next start.
        if (hostDomain == null) return;
        parserDomain(hostDomain, mapHost);
        PreferenceUtil.putString(context, DLHM_DOMAIN_KEY, hostDomain.toString());
        PreferenceUtil.putString(context, DLHM_DOMAIN_OLD_HOST, mapHost.toString());
    }


    /**
     * <p>
     * 解析域名
     * </p>
     */
    private synchronized void parserDomain(JSONObject hostDomainObject, JSONObject mapHostObject) {
        try {
            // The table is rebuilt from nothing on each parse, so prefixes absent from the new
            // data stop matching.
            hostDomainLists.clear();
            Gson gson = GsonCreator.create();
            Iterator<String> it = mapHostObject.keys();
            while (it.hasNext()) {
                String mapIt = it.next();
                // Keys with no array in the host object are skipped. For example, a map object
                // {"k":"P"} with a host object {"k":[two entries]} stores prefix P with two
                // DomainBean items.
                JSONArray serverDomainArray = hostDomainObject.optJSONArray(mapIt);
                if (serverDomainArray != null) {
                    List<DomainBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < serverDomainArray.length(); i++) {
                        DomainBean payDomainBean = gson.fromJson(serverDomainArray.getString(i), DomainBean.class);
                        listBeans.add(payDomainBean);
                    }
                    hostDomainLists.put(mapHostObject.optString(mapIt), listBeans);
                }
            }
        } catch (JSONException e) {
            // A failure part way leaves in the table the prefixes already put there.
            e.printStackTrace();
        }
    }

    private Map<String, List<DomainBean>> hostDomainLists = new HashMap<>();

    /**
     * <p>
     * 获取替换的域名
     * </p>
     */
    public List<DomainBean> getDomainBeans(String curUrl) {
        // Returns null when nothing is loaded, when the URL is empty, or when no prefix matches;
        // with the example above, "P/x" returns the two entries. If several prefixes match, the
        // first one reached in HashMap order wins.
        if (hostDomainLists.size() == 0) return null;
        if (TextUtils.isEmpty(curUrl)) return null;
        Iterator<String> iterator = hostDomainLists.keySet().iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            if (curUrl.startsWith(url)) {
                return hostDomainLists.get(url);
            }
        }
        return null;
    }

    public static class DomainBean {
        public String url;
        public String host;

        public DomainBean(String url, String host) {
            this.url = url;
            this.host = host;
        }
    }
}
