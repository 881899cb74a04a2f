/*
 * Lets the host drive the float marquee module through one shared, lazily created instance.
 * onCreate builds the marquee view for the activity, and clicks reach the listener that
 * registerAssemble stores. showMarqueeView packs its arguments into an entity, queues it and asks
 * FloatMarqueeManager to show the next message. Logout and activity destruction both remove the
 * view and empty the queue.
 */
package com.seldalor.dlhm_float_marquee;

import android.app.Activity;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.float_marquee.IFloatMarqueeProvider;
import com.seldalor.base_api.float_marquee.OnFloatMarqueeClickListener;
import com.seldalor.dlhm_float_marquee.entity.FloatMarqueeEntity;
import com.seldalor.dlhm_float_marquee.internal.FloatMarqueeManager;
import com.seldalor.dlhm_float_marquee.internal.NoticeQueueManager;

public class FloatMarqueeProvider extends AbsBaseLifeCycle implements IFloatMarqueeProvider {

    private OnFloatMarqueeClickListener mListener;
    /**
     * 双重校验锁单例
     */
    private static volatile FloatMarqueeProvider INSTANCE;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the check inside the lock stops two threads from each creating one.
     */
    public static FloatMarqueeProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatMarqueeProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatMarqueeProvider();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The wrapper reads mListener at click time, so registerAssemble may run before or after
        // onCreate; while no listener is stored, clicks are dropped.
        FloatMarqueeManager.getInstance().init(activity, new OnFloatMarqueeClickListener() {

            @Override
            public void onFloatMarqueeClick(String url) {
                if (mListener != null) {
                    mListener.onFloatMarqueeClick(url);
                }
            }
        });
    }

    @Override
    public void registerAssemble(OnFloatMarqueeClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showMarqueeView(int id, String content, String url, long timestamp) {
        FloatMarqueeEntity messageCommonEntity = new FloatMarqueeEntity();
        messageCommonEntity.setId(id);
        messageCommonEntity.setContent(content);
        messageCommonEntity.setUrl(url);
        messageCommonEntity.setTimestamp(timestamp);
        // A message whose id is already queued is dropped here. If a message is scrolling, waiting
        // or not yet initialised, show returns and the new entry stays queued for a later cycle.
        NoticeQueueManager.getInstance().enQueue(messageCommonEntity);
        FloatMarqueeManager.getInstance().show();
    }

    /**
     * 销毁内容
     */
    @Override
    public void destroyMarqueeView() {
        FloatMarqueeManager.getInstance().destroy();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // 退出登录,销毁滚动布局并清空消息队列
        destroyMarqueeView();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // After this the manager's view is null, so later show calls do nothing until onCreate
        // runs again.
        destroyMarqueeView();
    }

    @Override
    public void setScrollSpeed(float speed) {
        FloatMarqueeManager.getInstance().setScrollSpeed(speed);
    }
}
