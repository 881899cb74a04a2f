/*
 * Adds one key=value pair to a URL, joining with "&" if a "?" is already present and with "?"
 * otherwise.
 */
package com.seldalor.common_utils.common;

public class UrlUtils {
    public static String appendParams(String url, String paramKey, String paramValue) {
        if (url.contains("?")) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        return url + paramKey + "=" + paramValue;
    }
}
