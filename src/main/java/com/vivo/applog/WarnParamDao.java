/*
 * Declares annotated database operations on the warn_params table: inserting one WarnEntity or a
 * list of them, querying rows by event name or by app id plus event name in ascending _id order,
 * and deleting rows by the same two filters. Each operation returns a Call2 wrapping its result.
 */
package com.vivo.applog;

import java.util.List;

/**
 * warning param data set
 */
public interface WarnParamDao {

    @InsertOp(tableName = "warn_params")
    Call2<Integer> insertWarnParam(WarnEntity param);

    @InsertOp(tableName = "warn_params")
    Call2<Integer> insertWarnParams(List<WarnEntity> params);

    @RawQuery("SELECT * FROM warn_params WHERE event_name = ? ORDER BY _id ASC")
    Call2<List<WarnEntity>> queryByEventName(@Bind String eventName, @ParamIndex int num);

    @RawQuery("SELECT * FROM warn_params WHERE app_id = ? AND event_name = ? ORDER BY _id ASC")
    Call2<List<WarnEntity>> queryByAppAndEvent(@Bind String appId, @Bind String eventName, @ParamIndex int num);

    @DbOperation(tableName = "warn_params", whereClause = "event_name = ?")
    Call2<Integer> deleteByEventName(@Bind String eventName);

    @DbOperation(tableName = "warn_params", whereClause = "app_id = ? AND event_name = ?")
    Call2<Integer> deleteByAppAndEvent(@Bind String appId, @Bind String eventName);
}
