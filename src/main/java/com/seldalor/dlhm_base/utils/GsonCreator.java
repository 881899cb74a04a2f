/*
 * Builds a new Gson on each call that writes null fields and leaves characters such as < and >
 * unescaped.
 */
package com.seldalor.dlhm_base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonCreator {
    public static Gson create() {
        Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        return mGson;
    }
}
