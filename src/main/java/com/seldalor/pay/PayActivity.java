/*
 * Hosts a web checkout page inside a plugin activity and links it to native payment handlers. On
 * start it reads the pay info and anti-addiction extras, sets up a WebView with a JavaScript
 * bridge named UnionSDK, and loads either the remote pay URL from the init service's spirit info
 * or a bundled local page. A WebView load error also falls back to the local page. The page gets
 * order parameters from the bridge, then calls pay with the server's reply; the bridge stores the
 * order number, caches a summary through PayDao and passes the content to an IPay chosen by
 * payment type. Results reach the game through InitService.payResult, either straight from the
 * IPay callback or after an order-state query.
 */
package com.seldalor.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.annotation.EventPoint;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.bean.SdkSpiritInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.api.LoginService;
import com.seldalor.pay.internal.IPay;
import com.seldalor.pay.internal.PayFactory;
import com.seldalor.route.Api;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.statistics.api.StatisticsService;
import com.seldalor.support.activity.DlhmBaseSdkActivity;
import com.seldalor.support.utils.CommonJsInterfaceExtend;
import com.seldalor.usercenter.api.UserCenterService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends DlhmBaseSdkActivity {

  /**
   * Bundled page loaded when the spirit info has no pay URL, when the page asks for it, or when
   * the WebView reports a load error.
   */
  private static final String LOCAL_PAY_PATH = "file:///android_asset/sdkPay/index.html";
  private static final String IS_FIRST_OPEN_PAY = "is_first_open_pay";
  /**
   * Handler picked in the bridge's pay call; onActivityResult forwards to it, so it has to stay
   * set while an external payment screen is open.
   */
  private IPay pay;
  private SdkPayInfo mPayInfo;
  /**
   * Order number from the page's pay call; it stays empty until then, so onResume skips the status
   * query before a payment has started.
   */
  private String mCurDalanOrderSn;
  private WebView mWebView;
  private PayDao payDao;
  private InitService initService;
  private String antiNotify;
  /**
   * Defaults to -1 when the extra is missing; isRealName allows payment at once for any value
   * except 0.
   */
  private int user_anti_type;


  public static void actionStart(Context context, SdkPayInfo payInfo) {
    // A type of -1 means isRealName never runs the real-name check for a launch through this
    // overload.
    actionStart(context, payInfo, -1, "");
  }

  public static void actionStart(Context context, SdkPayInfo payInfo, int userAntiType, String antiNotify) {
    // Starts through the plugin manager; the extra keys must match the ones initialize reads.
    DLIntent dlIntent = new DLIntent(PayActivity.class);
    dlIntent.putExtra("pay_info", payInfo);
    dlIntent.putExtra("userAntiType", userAntiType);
    dlIntent.putExtra("antiNotify", antiNotify);
    DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
  }


  @Override
  protected int getLayoutId() {
    return R.layout.dlhm_activity_pay;
  }

  @EventPoint(event = "dl_sdk_pay_pager_open_all",
          onceEvent = "dl_sdk_pay_pager_open_first",
          onceKey = IS_FIRST_OPEN_PAY)
  @Override
  protected void initialize(Bundle savedInstanceState) {
    that.setTitle("paypaypaypay");
    payDao = new PayDao(that);
    HmLogUtils.e("initialize startPay classloader: " + SdkPayInfo.class.getClassLoader());

    // Must be set before loadPayPage, because transferUrl reads union_extend from it.
    mPayInfo = (SdkPayInfo) getIntent().getSerializableExtra("pay_info");
    mWebView = (WebView) findViewById(R.id.webView);
    initService = (InitService) Api.getSystemServiceName("init");
    initWebView();
    loadPayPage();
    // 防沉迷提示文案
    antiNotify = getIntent().getStringExtra("antiNotify");
    // 防沉迷类型，默认 -1
    user_anti_type = getIntent().getIntExtra("userAntiType", -1);

    // Fires on every open, while the once variant is keyed by IS_FIRST_OPEN_PAY, the same key as
    // the annotation's onceKey.
    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_pager_open_all", ""));
    ObserverManager.getInstance().notifyObserversOnce(IS_FIRST_OPEN_PAY, new EventMessage("dl_sdk_pay_pager_open_first", ""));
  }

  @Override
  protected void initListener() {

  }

  private void initWebView() {
    CookieManager.getInstance().setAcceptCookie(true);
    WebViewUtil.initSetting(mWebView);
    // 互通SDK注入
    mWebView.addJavascriptInterface(new JSBridge(mWebView), "UnionSDK");
    mWebView.setBackgroundColor(Color.TRANSPARENT);
    mWebView.setWebViewClient(new PayWebViewClient(mWebView));
    mWebView.setWebChromeClient(new CommonWebChromeClient(that));
  }


  private void loadPayPage() {
    InitService initService = (InitService) Api.getSystemServiceName("init");
    SdkSpiritInfo spiritInfo = initService.getSpiritInfo();

    // An empty spirit pay value gives an empty loadUrl and the local page; a value P with
    // union_extend 3 loads P?product_count_limit=3.
    String loadUrl = TextUtils.isEmpty(spiritInfo.pay) ? "" : transferUrl(spiritInfo.pay);
    if (!TextUtils.isEmpty(loadUrl)) {
      HmLogUtils.d("load pay url:" + loadUrl);
      WebViewUtil.loadUrlTimeStamp(mWebView, loadUrl);
    } else {
      loadNativePay();
    }
    // Sent for both the remote and the local branch.
    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_start_load_pay_web_url"));
  }

  /**
   * 支付url拼上商品数量限制
   *
   * @param url - 支付url
   * @return 支付url
   */
  private String transferUrl(String url) {
    return url + "?product_count_limit=" + mPayInfo.getUnion_extend();
  }

  private void loadNativePay() {
    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_use_local_html"));
    // Posted to the UI thread because the JS bridge calls this from its background thread and the
    // WebView client calls it from the error callback.
    ThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mWebView.loadUrl(LOCAL_PAY_PATH);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    if (TextUtils.isEmpty(mCurDalanOrderSn))
      return;
    // For type 1005 the status is queried from the IPay callbacks, not here.
    if (mPayInfo.getPay_type() == 1005) {
      // 该支付方式不在这里查询订单状态
    } else {
      // With failed false, an unpaid order only closes the activity and sends no failure to the
      // game.
      queryPayStatus(false, null);
    }
  }

  /**
   * @param failed 支付已回调失败：订单未支付时再把失败回调给游戏
   */
  private void queryPayStatus(final boolean failed, final String failMsg) {
    // Asks the server for the state of mCurDalanOrderSn. If paid, it deletes the cached record,
    // posts an event, reports payComplete to statistics and success to the game, then closes. If
    // unpaid or the query fails, it reports failMsg only when failed is true, and it closes in
    // every case.
    HmLogUtils.d("queryPayStatus");
    PayHttpHelper.getPayState(mCurDalanOrderSn, new CommonCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean aBoolean) {
        if (aBoolean) {
          // 成功之后删除本次支付的缓存数据
          payDao.delete(mCurDalanOrderSn);
          ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_pay_suc"));

          StatisticsService statisticsService = (StatisticsService) Api.getSystemServiceName("statistics");
          statisticsService.payComplete(mPayInfo);
          // 回调给游戏
          InitService initService = (InitService) Api.getSystemServiceName("init");
          initService.payResult(true, "支付成功");
          UiUtil.showShortToast(mProxyActivity, "支付成功");
          finish();
        } else if (failed) {
          initService.payResult(false, failMsg);
        }
        finish();
      }

      @Override
      public void onFailure(String msg) {
        HmLogUtils.e("查询订单失败==>" + msg);
        if (failed) {
          initService.payResult(false, failMsg);
        }
        finish();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // pay stays null until the page's pay call has chosen a handler.
    if (pay != null) {
      pay.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Back only closes the screen and reports no result to the game.
   */
  public void onBackPressed() {
    finish();
  }


  private class JSBridge extends CommonJsInterfaceExtend {

    public JSBridge(WebView webView) {
      // Sets the field inherited from CommonJsInterfaceExtend, which clearWebCache reads.
      mWebview = webView;
    }

    @JavascriptInterface
    public void close() {
      HmLogUtils.i("JS 调起 close");
      finish();
    }

    @JavascriptInterface
    public String getPaymentInfo() {
      HmLogUtils.i("JS 调起 getPaymentInfo");
      // Serializes the whole pay info with Gson, including pay_type once the pay call has set it.
      String json = GsonCreator.create().toJson(mPayInfo);
      HmLogUtils.i("getPaymentInfo =  " + json);
      return json;
    }

    @JavascriptInterface
    public String getPayRequestParams() {
      HmLogUtils.i("JS 调起 getPayRequestParams");
      LoginService loginService = (LoginService) Api.getSystemServiceName("login");
      SdkUserInfo userInfo = loginService.getUserInfo();
      // Built from the logged-in user and the pay info; the page gets the map that
      // BHttpUtil.appendParams returns, as JSON.
      Map<String, Object> orderParams = new HashMap<>();
      orderParams.put("game_user_id", userInfo.getUnion_user_id());
      orderParams.put("plat_user_id", userInfo.getPlatform_user_id());          // 平台ID
      orderParams.put("cp_trade_sn", mPayInfo.getOut_trade_no());                // CP 订单号
      orderParams.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));                    // 总价
      orderParams.put("callback_url", mPayInfo.getAsync_callback_url());       // 游戏支付回调地址
      orderParams.put("product_id", mPayInfo.getProduct_id());
      orderParams.put("product_name", mPayInfo.getProduct_name());
      orderParams.put("currency_code", mPayInfo.getCurrency_code());
      // extra_data is added only when extend is non-empty.
      if (!TextUtils.isEmpty(mPayInfo.getExtend())) {
        orderParams.put("extra_data", mPayInfo.getExtend());
      }
      Map<String, Object> requestParams = BHttpUtil.appendParams(orderParams, true, true);

      String json = GsonCreator.create().toJson(requestParams);
      HmLogUtils.i("getPayRequestParams :  " + json);
      return json;
    }

    @JavascriptInterface
    public void pay(final String json) {
      HmLogUtils.i("JS 调起 pay ", json);
      ThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // content: order_sn, payment_type_id
          try {
            // Expects {"ret":1,"content":{"order_sn":...,"payment_type_id":...}}; any other ret
            // reports msg as a failure, and a parse exception is only printed, with no result
            // reported.
            JSONObject jsonObject = new JSONObject(json);
            int ret = jsonObject.optInt("ret");
            if (ret == 1) {
              JSONObject content = jsonObject.optJSONObject("content");
              int paymentTypeId = content.optInt("payment_type_id");
              mCurDalanOrderSn = content.optString("order_sn");
              // The type is stored before caching, so the cached record and the 1005 checks in the
              // callbacks see the chosen type.
              mPayInfo.setPay_type(paymentTypeId);
              // 缓存数据
              cacheOrderSn();
              // An id the factory does not map gives null, and the game gets a failure that names
              // the id.
              pay = PayFactory.getPayInstance(paymentTypeId);
              if (pay != null) {
                pay.pay(that, content, new CommonCallback<Object>() {
                  @Override
                  public void onSuccess(Object o) {
                    HmLogUtils.e("支付成功...");
                    // For type 1005 a success callback is confirmed by querying the order state,
                    // not reported straight away.
                    if (mPayInfo.getPay_type() == 1005) {
                      queryPayStatus(false, null);
                      return;
                    }

                    initService.payResult(true, String.valueOf(o));
                  }

                  @Override
                  public void onFailure(String msg) {
                    if (mPayInfo.getPay_type() == 1005) {
                      // 以订单状态为准：已支付回调成功，未支付回调失败
                      queryPayStatus(true, msg);
                      finish();
                      return;
                    }
                    initService.payResult(false, msg);
                  }
                });
              } else {
                initService.payResult(false, "没有该支付方式：" + paymentTypeId);
              }
            } else {
              String msg = jsonObject.optString("msg");
              initService.payResult(false, msg);
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      });
    }

    private void cacheOrderSn() {
      // Caches a copy whose out_trade_no is the server order number, the same value that
      // queryPayStatus later passes to payDao.delete.
      SdkPayInfo sdkPayInfo = new SdkPayInfo();
      sdkPayInfo.setOut_trade_no(mCurDalanOrderSn);
      sdkPayInfo.setTotal_charge(mPayInfo.getTotal_charge());
      sdkPayInfo.setProduct_id(mPayInfo.getProduct_id());
      sdkPayInfo.setProduct_name(mPayInfo.getProduct_name());
      sdkPayInfo.setProduct_amount(mPayInfo.getProduct_amount());
      sdkPayInfo.setRole_id(mPayInfo.getRole_id());
      sdkPayInfo.setRole_name(mPayInfo.getRole_name());
      sdkPayInfo.setServer_id(mPayInfo.getServer_id());
      sdkPayInfo.setPay_type(mPayInfo.getPay_type());
      payDao.add(sdkPayInfo);
    }

    @JavascriptInterface
    public void uploadData(String event) {
      HmLogUtils.i("JS 调起 uploadData：" + event);
    }

    @JavascriptInterface
    public void onEvent(String eventId) {
      HmLogUtils.i("JS 调起 onEvent：" + eventId);
      // Forwards any event id from the page to the observers without checking it.
      ObserverManager.getInstance().notifyObservers(new EventMessage(eventId));
    }

    @JavascriptInterface
    public void display(final String url) {
      HmLogUtils.i("JS 调起 display：" + url);
      ThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          UserCenterService userCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
          // Opens the user-center dialog with the URL the page supplied.
          userCenterService.showUserCenterDialog(that, url);
        }
      });
    }

    @JavascriptInterface
    public void loadNativePay() {
      HmLogUtils.i("JS 调起 loadNativePay");
      ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_use_local_html_with_js"));
      // The outer class is named explicitly because this bridge method has the same name.
      PayActivity.this.loadNativePay();
    }

    /**
     * 是否实名认证，如果forceWallow 为true 无论是否实名都可以支付 <p>
     *
     * @return true - 通过 <p>  false - 没有进行实名认证
     */
    @JavascriptInterface
    public boolean isRealName(boolean isClose) {
      HmLogUtils.i("JS 调起 isRealName：" + isClose);
      // Checks run in order: a non-zero anti type allows payment, then forced wallow allows it,
      // then noRealNameCanPay decides.
      if (user_anti_type != 0) {
        // user_anti_type 非0时直接允许支付
        return true;
      }

      AddictionService addictionService = (AddictionService) Api.getSystemServiceName("addiction");
      if (addictionService.isForceWallow()) {
        return true;
      }
      boolean result = addictionService.noRealNameCanPay();
      if (!result) {
        // When payment is blocked it shows antiNotify, closes only if isClose is true, and opens
        // the real-name flow with source "pay" on the UI thread, then returns false.
        UiUtil.showShortToast(that, antiNotify);
        if (isClose) {
          finish();
        }
        final AddictionService finalAddictionService = addictionService;
        ThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            finalAddictionService.openRealName("pay");
          }
        });
      }
      return result;
    }

    @JavascriptInterface
    public void clearWebCache(){
      HmLogUtils.i("JS 调起 clearWebCache");
      if (mWebview != null) {
        // Passing true also removes the WebView's disk cache files.
        mWebview.clearCache(true);
      }
    }
  }

  private final class PayWebViewClient extends CommonWebViewClient {

    private WebView mWebView;

    PayWebViewClient(WebView webView) {
      super(that);
      this.mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Runs after every page finishes, whether remote or local, and sends a load-finished event.
      UiUtil.hideProgressDialog();
      ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_web_url_load_finish"));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      HmLogUtils.d("onReceivedError: " + description + ", " + failingUrl);
      // Falls back to the bundled page, as when no remote URL is set, and sends its own event so
      // this case can be told apart.
      loadNativePay();
      ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_use_local_html_with_webview_error"));
    }
  }

}
