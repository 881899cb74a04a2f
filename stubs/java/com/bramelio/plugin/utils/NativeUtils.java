// Stand-in for the bramelio payment plug-in's com.bramelio.plugin.utils.NativeUtils: the keys and server addresses live in
// its native library libplugin_phone.so, which is not here (PluginConfig loads it first and falls back to "" when it fails).
package com.bramelio.plugin.utils;

public class NativeUtils {
    public static native String getContent(String key);
}
