// Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.douyin.DouYinOpenConfig): not served here, called members only.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
