/*
 * Shared flow behind the mini game variants: subclasses supply only flags, while this class
 * fetches the game URL, launches the game activity and routes its result. init either asks for the
 * URL and may open the game at once, or signals onInitRequestSwitch straight away. init must run
 * first, since later calls use the support object it stores. mSdkGameUrl caches the fetched
 * response, mLevel carries the level from openMiniGame to the result event, and
 * mOpenMiniGameFromLogin, set by subclasses, makes a pass or fail resume login instead of
 * broadcasting.
 */
package com.seldalor.launch.minigame.product;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalor.common.bean.SdkGameUrl;
import com.seldalor.common.bean.SdkMiniGameResult;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.launch.InitHttpHelper;
import com.seldalor.launch.InitServiceImpl;
import com.seldalor.launch.api.InitService;
import com.seldalor.launch.minigame.MiniGameActivity;
import com.seldalor.launch.minigame.MiniGameHelper;
import com.seldalor.launch.minigame.interfaces.IMiniGame;
import com.seldalor.launch.minigame.interfaces.IMiniGameSupport;
import com.seldalor.route.Api;
import com.seldalor.sdk.api.UnionSdkCallback;

public abstract class BaseMiniGameAction implements IMiniGame {

    /**
     * Receives every raw result code, whichever branch handles it.
     */
    private UnionSdkCallback mSdkCallback;

    /**
     * 是否是从登录流程中开启的小游戏
     */
    protected boolean mOpenMiniGameFromLogin = false;

    /**
     * Level of the current launch, reset on each openMiniGame and reported in the result event;
     * when args[0] is a URL it holds that URL.
     */
    private String mLevel = "1";

    private IMiniGameSupport mMiniGameSupport;

    /**
     * Cached URL response, null until a fetch succeeds and overwritten by each later fetch.
     */
    protected SdkGameUrl mSdkGameUrl;

    protected Activity mActivity;

    public BaseMiniGameAction(Activity context, UnionSdkCallback sdkCallback) {
        this.mActivity = context;
        this.mSdkCallback = sdkCallback;
    }

    @Override
    public void init(IMiniGameSupport gameSupport) {
        this.mMiniGameSupport = gameSupport;
        // Auto-open path: the switch is signalled here only when the fetch fails or the game is
        // not opened. When the game opens, only onOpenMiniGameResult can signal it, for code 0
        // while onInitOpenGame holds and init is not done.
        if (checkNeedAutoOpenGame()) {
            requestMiniGameUrl(new CommonCallback<SdkGameUrl>() {
                @Override
                public void onSuccess(SdkGameUrl data) {
                }

                @Override
                public void onFailure(String ErrorMsg) {
                    mMiniGameSupport.onInitRequestSwitch();
                }
            });
        } else {
            // The fetch re-checks the same conditions, so it caches the response rather than
            // opening the game unless hasPlayedMiniGame has changed meanwhile.
            mMiniGameSupport.onInitRequestSwitch();
            // 请求是否支持小游戏
            requestMiniGameUrl(null);
        }
    }

    @Override
    public void openMiniGame(Activity context, String[] args) {
        mLevel = "1";
        // Example: args {"4"} gives level "4"; null or empty args keep "1".
        if (args != null && args.length > 0) {
            mLevel = args[0];
        }
        // A first argument starting with "http" is itself the game URL and is launched with level
        // "0".
        if (this.mLevel.startsWith("http")) {
            openMiniGameWithLevel(context, this.mLevel, "0");
        } else {
            if (this.mSdkGameUrl != null && !TextUtils.isEmpty(this.mSdkGameUrl.gameUrl)) {
                openMiniGameWithLevel(context, this.mSdkGameUrl.gameUrl, this.mLevel);
            } else {
                // No cached URL: fetch it, then open the game or report failure.
                requestGameUrlSureOpen(context);
            }
        }
    }

    /**
     * @param result :2: 通关; 3: 失败
     */
    @Override
    public void onOpenMiniGameResult(int result) {
        // Code 0 releases the pending init switch, but only for variants with onInitOpenGame and
        // before InitServiceImpl.isInit is set.
        if (onInitOpenGame() && result == 0 && !InitServiceImpl.isInit) {
            mMiniGameSupport.onInitRequestSwitch();
        }

        // 成功过关或者失败
        if (result == 3 || result == 2) {
            if (mOpenMiniGameFromLogin) {
                // 是登录流程拉起的小游戏，继续登录即可
                mOpenMiniGameFromLogin = false;

                // 记录一个过游戏的标志
                PreferenceUtil.putBoolean(mActivity, "mini_game_level_1_has_passed", result == 2);

                InitService initService = (InitService) Api.getSystemServiceName("init");
                initService.login();
            } else {
                // Outside login, pass and fail are broadcast together with the level used for this
                // launch.
                SdkMiniGameResult sdkMiniGameResult = new SdkMiniGameResult(result == 2, mLevel);
                ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.minigame.result.notify", sdkMiniGameResult));
            }
        }
        // Every code, including ones not handled above, reaches the SDK callback.
        mSdkCallback.onOpenMiniGameResult(result);
    }

    private void openMiniGameWithLevel(Activity context, String miniGame, String level) {
        MiniGameHelper.openMiniGamed(context);
        String miniGameUrl = miniGame;
        // 资源已内置到assets时改用本地地址
        if (miniGameUrl.startsWith("https://static-https.cdn.example/h5Game")) {
            String path = miniGameUrl.substring("https://static-https.cdn.example/h5Game".length());
            String miniGamePath = path.split("\\?")[0];
            if (FileUtil.assertFileExsit(context, miniGamePath)) {
                miniGameUrl = "file:///android_asset" + path;
            }
        }
        // The level is joined with '&', so "?a=1" plus level "3" ends in "?a=1&_level=3".
        miniGameUrl = miniGameUrl + "&_level=" + level;
        HmLogUtils.d("openMiniGameWithLevel miniGameUrl: " + miniGameUrl);
        MiniGameActivity.actionStart(context, miniGameUrl);
    }

    @Override
    public SdkGameUrl getGameUrl() {
        return mSdkGameUrl;
    }

    /**
     * Failure is reported as code 3, so a login-started attempt still resumes login.
     */
    private void openMiniGameFail(Activity context) {
        MiniGameHelper.openMiniGamed(context);
        onOpenMiniGameResult(3);
    }

    /**
     * Unlike requestMiniGameUrl, this path opens the game whenever a non-empty URL comes back,
     * whatever the flags.
     */
    private void requestGameUrlSureOpen(Activity context) {
        InitHttpHelper.requestMiniGameUrl(context, new CommonCallback<SdkGameUrl>() {
            @Override
            public void onSuccess(SdkGameUrl data) {
                mSdkGameUrl = data;
                if (TextUtils.isEmpty(mSdkGameUrl.gameUrl)) {
                    UiUtil.showShortToast(context, "游戏链接为空!");
                    openMiniGameFail(context);
                } else {
                    openMiniGameWithLevel(context, mSdkGameUrl.gameUrl, mLevel);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.showShortToast(context, "该功能暂未开放");
                openMiniGameFail(context);
            }
        });
    }

    /**
     * 初始化时请求是否需要直接进入小游戏
     */
    private void requestMiniGameUrl(final CommonCallback<SdkGameUrl> callback) {
        // Variants that are not mini games never fetch, and the callback is then never called.
        if (!isMiniGame()) {
            HmLogUtils.d("requestMiniGameUrl is not mini game");
            return;
        }
        InitHttpHelper.requestMiniGameUrl(mActivity, new CommonCallback<SdkGameUrl>() {

            @Override
            public void onSuccess(SdkGameUrl data) {
                mSdkGameUrl = data;

                // 判断是否需要直接进入小游戏
                if ((onInitOpenGame() && !MiniGameHelper.hasPlayedMiniGame(mActivity))
                        || (onInitOpenGameRw() && !TextUtils.isEmpty(data.accountTest))) {
                    if (callback != null) {
                        callback.onSuccess(mSdkGameUrl);
                    }
                    openMiniGame(mActivity, null);
                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                HmLogUtils.d("requestMiniGameUrl onFailure -> " + errorMsg);
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }
        });
    }

    // 是否需要直接进入小游戏
    private boolean checkNeedAutoOpenGame() {
        // Looser than the check after the fetch: onInitOpenGameRw alone suffices here, while the
        // fetch also needs accountTest.
        return (onInitOpenGame() && !MiniGameHelper.hasPlayedMiniGame(mActivity))
                || onInitOpenGameRw();
    }

    @Override
    public boolean showGameList() {
        return false;
    }
}
