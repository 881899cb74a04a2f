package com.vivo.applog;

/**
 * 数据库初始化任务
 */
public class DbInitTask extends AbstractTask<Object, Object> {
    public static final String TAG = "DBInitTask";


    public DbInitTask(TaskChain<AbstractTask<Object, Object>> chain) {
        super(chain, "v-db-init");
    }

    public void schedule() {
        taskScheduler.schedule(this);
    }

    @Override
    public Object apply(Object events) {
        if(Logger.verboseLog) {
            Logger.info(TAG, "enter apply(), appId: " + appId + ", eventType: " + serviceLocator.getEventType());
        }

        DbHelper dbHelper = serviceLocator.getDbHelper();

        // 仅在不存在时进行
        if (!dbHelper.contains(appId)) {
            // 准备
            EventEntity eventEntity = serviceLocator.getEntityFactory().create(appInfo.getData(),
                    serviceLocator.getConfig());

            // 写入数据库，返回行id
            int rawId = dbHelper.updateItem(appId, eventEntity, serviceLocator.getConfig());

            // 设置raw id
            serviceLocator.getRecord().setId(rawId);

            if(Logger.verboseLog) {
                Logger.debug(TAG, "appId: " + appId + ", eventType: " + serviceLocator.getEventType() +
                        ", prepare() rawId: " + rawId);
            }
        }

        return events;
    }
}
