/*
 * Checks BHttpUtil.post against StandInServer. The request reaches the URL's host with the common
 * parameter sections, such as other.sdk_type and game.package_name, added to the JSON body. The
 * callback reports either ok with the answer's content or fail with a code and message. The phone
 * lookup is run for three inputs: a registered number, an unknown number and a malformed number.
 */
package com.seldalor.http_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldalor.http_common.callback.SdkCallback;
import com.seldalor.stub.server.Backend;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BHttpUtilTest {

    private static final String URL = "https://member.sdk-platform.example/v2/api/register/isTelHadregisted";

    /**
     * Filled by the anonymous callback and read by the assertions, so it holds the outcome of the
     * last post only.
     */
    private final StringBuilder result = new StringBuilder();

    private void post(String tel) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", tel);
        // Clearing before each post lets result.length() > 0 signal that this post's callback has
        // run.
        result.setLength(0);
        BHttpUtil.post(URL, params, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                result.append("ok:").append(json.optString("content"));
            }

            @Override
            public void onFail(int code, String msg) {
                result.append("fail:").append(code).append(':').append(msg);
            }
        });
        // post returns only after one callback has appended, so each call behaves synchronously
        // for the test.
        assertTrue(Looper.until(() -> result.length() > 0));
    }

    @Test
    public void postsJsonWithTheCommonParamsAndTellsSuccessFromFailure() throws Exception {
        StandInServer server = StandInServer.get();
        Game.started();
        // Registering the number in Backend makes the server answer that it is registered.
        Backend.PHONES.put("13800000000", "acc");

        post("13800000000");
        assertEquals("ok:registed", result.toString());
        StandInServer.Call call = server.callsTo("/v2/api/register/isTelHadregisted").get(0);
        assertEquals("member.sdk-platform.example", call.host);
        // These sections were not put in params, so BHttpUtil adds them to every body.
        assertEquals("2", call.params.getJSONObject("other").getString("sdk_type"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                call.params.getJSONObject("game").getString("package_name"));

        post("13900000000");
        assertEquals("ok:unregisted", result.toString());

        post("12");
        // A two-digit number takes the onFail path with code 0 and the server's format message.
        assertEquals("fail:0:手机号格式错误", result.toString());
    }
}
