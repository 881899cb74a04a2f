/*
 * Gives one shared entry point to the SMS code cache: a lazily created instance that forwards
 * insert, query and delete to a single CheckSmsCodeDao, logging the writes.
 */
package com.seldalor.login.sms;

import android.content.Context;

import com.seldalor.common.bean.SdkSmsCodeBean;
import com.seldalor.common_utils.HmLogUtils;

/******
 * 验证码缓存帮助类
 */
public class SmsCodeHelper {

    private volatile static SmsCodeHelper INSTANCE;

    /**
     * Double-checked locking on the volatile field creates the instance once; the DAO keeps the
     * Context from that first call, and contexts passed later are ignored.
     */
    public static SmsCodeHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SmsCodeHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SmsCodeHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    private CheckSmsCodeDao mCheckSmsCodeDao;

    public SmsCodeHelper(Context context) {
        mCheckSmsCodeDao = new CheckSmsCodeDao(context);
    }

    public void insert(String phone, long timestamp, int countDown, boolean isRegisted) {
        HmLogUtils.d("SmsCodeHelper insert");
        mCheckSmsCodeDao.insert(phone, timestamp, countDown, isRegisted);
    }

    public SdkSmsCodeBean query(String phone) {
        return mCheckSmsCodeDao.query(phone);
    }



    public void delete(String phone) {
        HmLogUtils.d("SmsCodeHelper delete");
        mCheckSmsCodeDao.delete(phone);
    }

    public void deleteAll() {
        mCheckSmsCodeDao.deleteAll();
    }
}
