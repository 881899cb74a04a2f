/*
 * Hooks into a network client found by reflection and reports its results through BaseIntercept.
 * startMonitor fetches the client's singleton, builds a dynamic proxy for its dispatcher callback
 * interface and registers it with addResultDispatcher, after which each onSuccess or onFail call
 * reaches VolleyInvocationHandler.
 */
package com.seldalor.netmonitor.intercept;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.netmonitor.helper.Reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class VolleyHelper extends BaseIntercept {

    @Override
    public void startMonitor() {
        super.startMonitor();
        setupVolleyDispatcher();
    }

    private void setupVolleyDispatcher() {
        try {
            String className = "com.dalan.union.dl_common.network.NetworkClient";
            Object realObj = Reflection.on(className).method("getInstance").call();

            VolleyInvocationHandler volleyhandler = new VolleyInvocationHandler();

            Class volleyCallbackClass = Class.forName("com.dalan.union.dl_common.network.interfaces.HttpDispatcherCallback");

            Object proxyRealObj = Proxy.newProxyInstance(volleyhandler.getClass().getClassLoader(), new Class[]{volleyCallbackClass}, volleyhandler);

            Reflection.on(className).bind(realObj).method("addResultDispatcher", volleyCallbackClass).call(proxyRealObj);
        } catch (Exception e) {
            HmLogUtils.d("volley intercept fail ...");
        }
    }

    /**
     * Routes proxied callbacks. onSuccess takes the URL from args[0] and the JSON reply from
     * args[1], while onFail takes the URL from args[0] and the exception from args[2]. No request
     * parameters are available, so null is passed, and every call returns null.
     */
    class VolleyInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                HmLogUtils.d("VolleyInvocationHandler invoke " + method.getName());
                if (method.getName().equals("onSuccess")) {
                    String url = (String) args[0];
                    JSONObject paramDataObj = (JSONObject) args[1];
                    handlerResponseJSONObject(url, null, paramDataObj);
                } else if (method.getName().equals("onFail")) {
                    String url = (String) args[0];
                    Exception e = (Exception) args[2];
                    handlerNetException(url, null, e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
