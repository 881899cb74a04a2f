// Stand-in for the operators one-click login library's config (not served here): the one-click service the server
// names (onc_click_type 1 NetEase, 2 Aliyun), filled from the server's answer by launch/InitHttpHelper.
package com.operators.util;

public class OperatorsConfig {
    public int onc_click_type;
}
