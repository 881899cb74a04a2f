// Stand-in for the bramelio payment plug-in's log switch com.bramelio.plugin.log.LogUtils (tag prefix and on/off).
package com.bramelio.plugin.log;

public class LogUtils {
    public static String configTagPrefix = "";
    public static boolean configAllowLog = false;
}
