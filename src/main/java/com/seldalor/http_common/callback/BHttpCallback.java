package com.seldalor.http_common.callback;

import java.io.IOException;

public interface BHttpCallback {

    /**
     * SdkCallback forwards ret and the exception text to onFail.
     */
    void onFailure(int ret, IOException e);

    /**
     * <p>
     * 返回的结果</br>
     * 实现方应该是判断响应状态码【ret】，响应信息【msg】，然后提取【data】里面的信息</br></br>
     *
     * <p>
     * <b>示例</b></br>
     *
     * <p>
     * {@code   先从服务器返回的JSON中获取状态码字段：<br>
     * int retCode = json.optInt("ret");<br>
     * String msgData = json.optString("msg");<br>
     * JSONObject dataJson = json.optJSONObject("data");<br>
     * }
     *</p>
     *
     * @param jsonResponse 接口返回的数据，jsonResponse为完整的JSON数据
     */
    void onResponse(String jsonResponse);

}
