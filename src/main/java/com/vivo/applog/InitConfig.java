package com.vivo.applog;

public class InitConfig {
    /**
     * 接入方的App key
     */
    public String mSrcId;
    /**
     * 自定义条件接口对象
     */
    public VCustomCondition mVCustomCondition;

    public InitConfig() {
    }

    /**
     * 获取sdk接入方的App key
     *
     * @return 返回接入方的App key
     */
    public String getSrcId() {
        return mSrcId;
    }

    /**
     * 获取当前接口的 VCustomCondition 实例
     *
     * @return {@link VCustomCondition} 实例
     */
    public VCustomCondition getVCustomCondition() {
        return mVCustomCondition;
    }

    public static class Builder {
        public String mSrcId;

        public VCustomCondition mVCustomCondition;

        /**
         * create() copies the current fields into the config. Changing the builder later does not
         * affect a config that was already created.
         */
        public InitConfig create() {
            InitConfig initConfig = new InitConfig();
            initConfig.mSrcId = this.mSrcId;
            initConfig.mVCustomCondition = this.mVCustomCondition;
            return initConfig;
        }

        /**
         * 设置App key
         *
         * @param srcId App key
         * @return 当前构造器
         */
        public Builder setSrcId(String srcId) {
            mSrcId = srcId;
            return this;
        }
        /**
         * 设置 VCustomCondition 的具体实现
         *
         * @param customCondition  {@link VCustomCondition} 的实例
         * @return 当前的构造对象
         */
        public Builder setVCustomCondition(VCustomCondition customCondition) {
            // The argument is always wrapped, even when null. So getVCustomCondition() returns the
            // wrapper, never the object that was passed in.
            mVCustomCondition = new ImeiConditionWrapper(customCondition);
            return this;
        }
    }
}
