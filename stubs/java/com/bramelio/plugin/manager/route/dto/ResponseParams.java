// Stand-in for the bramelio (ipaynow-style) payment plug-in's result object, not served by Maven Central.
// Only the fields the SDK reads.
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
    /** 00 成功, 01 失败, 02 用户取消, 03 未知 */
    public String respCode;
    public String errorCode;
    public String respMsg;

    public ResponseParams(String respCode, String errorCode, String respMsg) {
        this.respCode = respCode;
        this.errorCode = errorCode;
        this.respMsg = respMsg;
    }
}
