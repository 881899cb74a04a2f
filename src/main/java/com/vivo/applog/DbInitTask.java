/*
 * Ensures the data store holds a base record for the task's appId. When the store does not yet
 * contain appId, it builds a base record from the task source's event store and the config, writes
 * it with updateItem, and copies the returned row id back onto the record. The input is passed
 * through unchanged.
 */
package com.vivo.applog;

/**
 * 数据库初始化任务
 */
public class DbInitTask extends Task<Object, Object> {
    public static final String TAG = "DBInitTask";


    public DbInitTask(Pool<Task<Object, Object>> chain) {
        super(chain, "v-db-init");
    }

    /**
     * Runs execute with the stored params and only afterwards hands this task to recycler.release,
     * so the task is released only once its work has finished.
     */
    public void schedule() {
        execute(params);
        recycler.release(this);
    }

    @Override
    public Object execute(Object events) {
        if(Logger.verboseLog) {
            Logger.info(TAG, "enter apply(), appId: " + appId + ", eventType: " + eventInfo.getEventType());
        }

        DataStore dbHelper = eventInfo.getDataStore();

        // 仅在不存在时进行
        if (!dbHelper.contains(appId)) {
            // 准备
            EventEntity eventEntity = eventInfo.getPayloadBuilder().buildBaseRecord(taskSource.getEventStore(),
                    eventInfo.getConfig());

            // 写入数据库，返回行id
            int rawId = dbHelper.updateItem(appId, eventEntity, eventInfo.getConfig());

            // 设置raw id
            eventEntity.setId(rawId);

            if(Logger.verboseLog) {
                Logger.debug(TAG, "appId: " + appId + ", eventType: " + eventInfo.getEventType() +
                        ", prepare() rawId: " + rawId);
            }
        }

        // The same events object is returned whether or not a record was written.
        return events;
    }
}
