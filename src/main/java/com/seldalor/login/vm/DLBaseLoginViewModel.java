/*
 * Base for the login ViewModels: it builds the model of type M by reflection and adds the SMS
 * resend throttle used by the phone flows. checkAllowSmsCode reads a phone's cached send record
 * through SmsCodeHelper and reports the remaining wait on checkSendCodeObserver. insertSmsCodeInfo
 * records a send, and without such a record every valid phone is allowed.
 */
package com.seldalor.login.vm;

import android.content.Context;

import com.seldalor.common.bean.SdkSmsCodeBean;
import com.seldalor.common.utils.ValidatorUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.login.sms.SmsCodeHelper;
import com.seldalor.support.model.BaseModel;
import com.seldalor.support.observer.MutableLiveData;
import com.seldalor.support.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/*****
 * 默认基类ViewModel
 * @param <M>
 */
public class DLBaseLoginViewModel<M extends BaseModel> extends BaseViewModel<M> {
    protected static final int DEFAULT_SMS_CODE_COUNT_DOWN = 60;
    protected M mModel;
    /**
     * Receives 0 when a code may be sent now; otherwise it receives the seconds still left to
     * wait.
     */
    public MutableLiveData<Integer> checkSendCodeObserver = new MutableLiveData<>();

    public DLBaseLoginViewModel() {
        super();

        try {
            createModel();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void createModel() throws InstantiationException, IllegalAccessException {
        // Reads the type argument of the runtime class's direct superclass; for example,
        // DLLoginViewModel extends DLBaseLoginViewModel<DLLoginModel>, which yields DLLoginModel.
        // M must therefore be fixed by the immediate subclass, and the model needs an accessible
        // no-argument constructor.
        Type superClass = getClass().getGenericSuperclass();
        if (superClass != null) {
            Type modelType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            Class<M> modelClazz = (Class<M>) modelType;
            mModel = modelClazz.newInstance();
        }
    }

    /****
     * 检查倒计时
     * @param context
     * @param phone
     * @return
     */
    public boolean checkAllowSmsCode(Context context, String phone) {
        if (!ValidatorUtil.isPhoneNumber(phone)) {
            showToastObserver.setValue("请输入正确的手机号");
            return false;
        }
        SdkSmsCodeBean smsCode = SmsCodeHelper.getInstance(context).query(phone);
        if (smsCode == null) {
            checkSendCodeObserver.setValue(0);
            return true;
        }
        int countDown = smsCode.getCountDown();
        long timestamp = smsCode.getTimestamp();

        // Example: with countDown 60 and a record stored at 1000, a check at 1030 gives passTime
        // 30, so 30 is posted and the toast asks the user to wait 30s. At 1060 passTime reaches
        // 60, so the record is deleted and 0 is posted.
        int passTime = (int) (TimeUtil.unixTime() - timestamp);
        int lastCountDownTime = countDown - passTime;
        boolean isSend = passTime >= countDown;
        if (isSend) {
            SmsCodeHelper.getInstance(context).delete(phone);
            checkSendCodeObserver.setValue(0);
            return true;
        }
        checkSendCodeObserver.setValue(lastCountDownTime);
        showToastObserver.setValue(String.format("请在%ss后重发验证码", lastCountDownTime));
        return false;
    }

    public void insertSmsCodeInfo(Context context, String phone, long timestamp, int countDown) {
        // Records the send with the registered flag set to false.
        insertSmsCodeInfo(context, phone, timestamp, countDown, false);
    }

    public void insertSmsCodeInfo(Context context, String phone, long timestamp, int countDown, boolean registed) {
        SmsCodeHelper.getInstance(context).insert(phone, timestamp, countDown, registed);
    }

    @Override
    public void onDestroy() {

    }
}
