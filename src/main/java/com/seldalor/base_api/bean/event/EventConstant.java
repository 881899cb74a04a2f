package com.seldalor.base_api.bean.event;

/**
 * @Description: 事件名称 统一管理
 */
public class EventConstant {

    /**
     * 用户中心Event事件定义
     */
    public static final class UserCenterEvent {
        /**
         * 请求退出登录
         */
        public static final String CALL_LOGOUT = "call_logout";
        /**
         * 实名结果事件名称
         */
        public static final String REAL_NAME_RESULT = "real_name_result";
        /**
         * 悬浮球，点击《开通VIP》
         */
        public static final String FLOAT_OPEN_VIP = "float_open_vip";
    }

    /**
     * 基础模块Event事件定义
     */
    public static final class BaseMoudleEvent {
        /**
         * activity onActivityResult 回调
         */
        public static final String EVENT_ON_ACTIVITY_RESULT = "base_event_on_activity_result";
        /**
         * fragment onRequestPermissionsResult 回调
         */
        public static final String EVENT_ON_PERMISSIONS_RESULT ="base_event_on_permissions_result";
    }

}
