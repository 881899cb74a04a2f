/*
 * Applies a segment to the data store under the inherited app id: a marked segment is removed and
 * any other is inserted, and then the session's delay counter drops by one. A null segment changes
 * nothing, and every call returns DONE_TOKEN.
 */
package com.vivo.applog;

public class UpdateStorageTask extends Task<EventSegment, Object> {

    public static final String TASK_NAME = "UpdateStorageTask";
    public static final Object DONE_TOKEN = new Object();

    public UpdateStorageTask(Pool<Task<EventSegment, Object>> pool) {
        super(pool, "v-update");
    }

    @Override
    public Object execute(EventSegment segment) {
        if (Logger.verboseLog) {
            Logger.info(TASK_NAME, "apply:" + ((segment != null ? segment.entities : "@null")));
        }
        if (segment != null) {
            if (segment.isMarked()) {
                eventInfo.getDataStore().removeItem(appId, segment);
            } else {
                eventInfo.getDataStore().insertItem(appId, segment);
            }
            int decrementAndGet = eventInfo.getDelayCount().decrementAndGet();
            if (Logger.verboseLog) {
                Logger.debug(TASK_NAME,"delay upload finished ,Decrement one sending delay , current : " + decrementAndGet);
            }
        }
        return DONE_TOKEN;
    }
}
