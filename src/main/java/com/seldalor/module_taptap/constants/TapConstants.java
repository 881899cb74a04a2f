/*
 * Key names under which the TapTap client id and token are read.
 */
package com.seldalor.module_taptap.constants;

public class TapConstants {
    public static String TAP_CLIENT_ID = "TAP_CLIENT_ID";
    public static String TAP_CLIENT_TOKEN = "TAP_CLIENT_TOKEN";
}
