/*
 * Sends statistic events to the server either at once or in batches from a local store. addEvent
 * routes each event: timely events go straight to reportHandler, and all others are written
 * through StatisticDao. If an immediate upload fails, the event is cached unless it carries a
 * Boolean false. reportCacheEvent later reads a batch from the DAO and deletes those rows only
 * when the upload succeeds. Both paths turn an event into a StatisticBean through
 * transferStatisticEvent.
 */
package com.seldalor.dlhm_statistic.product;

import android.content.Context;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_statistic.bean.StatisticBean;
import com.seldalor.dlhm_statistic.dao.StatisticDao;
import com.seldalor.dlhm_statistic.http.StatisticHttpHelper;
import com.seldalor.dlhm_statistic.product.interfaces.IStatic;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.List;

import org.json.JSONObject;

public class DlStatic implements IStatic {

    private Context mContext;
    private StatisticDao mStatisticDao;

    public DlStatic(Context context) {
        mContext = context;
        // A new instance has no DAO yet, so this creates one for the given context, and every
        // other method relies on it being non-null.
        if (mStatisticDao == null) {
            mStatisticDao = new StatisticDao(mContext);
        }
    }

    /**
     * 添加统计事件：实时事件直接上报，其余先缓存
     *
     * @param statisticEvent
     */
    @Override
    public synchronized void addEvent(StatisticEvent statisticEvent) {
        // Timely events skip the local store; they reach it only through the failure callback in
        // reportHandler.
        if (statisticEvent.isTimelyHandler()) {
           reportHandler(statisticEvent);
        } else {
            cacheStaticEvent(statisticEvent);
        }
    }

    /**
     * 上报本地缓存的数据
     */
    @Override
    public synchronized void reportCacheEvent() {
        // The rows read here stay in the store until the server confirms them, so a failed upload
        // is retried on the next call.
        List<StatisticBean> listEvents = mStatisticDao.get10Record();
        reportCacheHandler(listEvents);
    }

    /**
     * 本地缓存数据上报
     *
     * @param listEvents
     */
    private synchronized void reportCacheHandler(List<StatisticBean> listEvents) {
        // A null or empty batch sends no request at all.
        if (listEvents == null) {
            return;
        } else if (listEvents.size() == 0) {
            return;
        }

        StatisticHttpHelper.reportAnalysisData(listEvents, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Deletes exactly the beans that were sent, so rows added after the read stay
                // cached for the next batch.
                mStatisticDao.deleteEvents(listEvents);
            }

            @Override
            public void onFail(int ret, String msg) {
                HmLogUtils.d("reportCacheHandler onFail:" + msg);
            }
        });

    }

    /**
     * 单个直接上报
     */
    private synchronized void reportHandler(StatisticEvent statisticEvent) {
        StatisticBean statisticBean = transferStatisticEvent(statisticEvent);
        StatisticHttpHelper.reportAnalysisDataSingle(statisticBean, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HmLogUtils.d("reportHandler onSuccess");
            }

            @Override
            public void onFail(int ret, String msg) {
                HmLogUtils.d("reportHandler onFail:" + msg);
                /**
                 * 获取是否需要缓存, 事件附带的 Boolean 决定上传失败后是否缓存
                 */
                boolean needCache = true;
                // Only a Boolean attachment can turn caching off: false skips it, while null or
                // any other object keeps the default of true.
                if (statisticEvent.getObj() instanceof Boolean) {
                    needCache = (boolean) statisticEvent.getObj();
                }
                if (needCache) {
                    cacheStaticEvent(statisticEvent);
                }
            }
        });
    }

    private synchronized void cacheStaticEvent(StatisticEvent statisticEvent) {
        // The bean is built at caching time, so after a failed upload its create_time is the
        // failure time, not the time the event was added.
        StatisticBean statisticBean = transferStatisticEvent(statisticEvent);
        mStatisticDao.addEvent(statisticBean);
    }

    /**
     * 获取user_id 用于关联数据使用
     *
     * @return
     */
    private synchronized String getUserId() {
        // With no logged-in user the id is "", and the record is still built and stored.
        SdkUserInfo sdkUserInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        if (sdkUserInfo != null) {
            return sdkUserInfo.getUnion_user_id();
        }
        return "";
    }

    private synchronized StatisticBean transferStatisticEvent(StatisticEvent statisticEvent) {
        StatisticBean statisticBean = new StatisticBean();
        // Only the time, event name and user id are copied; the event's attached object is not
        // stored.
        statisticBean.setCreate_time(String.valueOf(TimeUtil.unixTime()));
        statisticBean.setEvent(statisticEvent.getEventName());
        statisticBean.setUser_name(getUserId());
        return statisticBean;
    }

}
