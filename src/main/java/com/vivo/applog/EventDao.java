/*
 * Declares the operations on the event table as annotated method signatures. The table, the WHERE
 * clause or the raw SQL sit in the annotations, @Bind marks values for the ? placeholders,
 * @ParamIndex marks a row limit, and every method takes the app id first. Rows are split by
 * data_type 1 and 2 and can point to a parent row through parent_id, where -1 means no parent.
 * Results come back wrapped in Call2.
 */
package com.vivo.applog;

import java.util.List;

public interface EventDao {

    @DbOperation(tableName = "event", whereClause = "_id = ?")
    Call2<Integer> deleteEventById(@ParameterAnnotation String appId, @Bind int id);

    /**
     * Removes every row whose data_type is neither 1 nor 2.
     */
    @DbOperation(tableName = "event", whereClause = "data_type NOT IN ( 2, 1)")
    Call2<Integer> deleteInvalidTypes(@ParameterAnnotation String appId);

    /**
     * Inclusive: a row whose created_at equals timeLimit is deleted as well.
     */
    @DbOperation(tableName = "event", whereClause = "created_at <= ?")
    Call2<Integer> deleteOlderThan(@ParameterAnnotation String appId, @Bind long timeLimit);

    // Deletes events whose parent event no longer exists
    @DbOperation(tableName = "event", whereClause = "parent_id NOT IN ( SELECT _id FROM event ) AND parent_id != -1")
    Call2<Integer> deleteOrphanEvents(@ParameterAnnotation String appId);

    /**
     * The condition does not depend on the row, so it matches all rows or none. With maxCount 500
     * and 520 rows, all 520 are deleted; with 499 rows, none are.
     */
    @DbOperation(tableName = "event", whereClause = "(SELECT COUNT(*) FROM event) >= ?")
    @Deprecated
    Call2<Integer> deleteOverflowEvents(@ParameterAnnotation String appId, @Bind int maxCount);

    /**
     * If no data_type 2 row exists, the subquery yields NULL, the comparison is never true and
     * nothing is deleted.
     */
    @DbOperation(tableName = "event", whereClause = "_id < (SELECT _id FROM event WHERE data_type = 2 ORDER BY _id ASC LIMIT 1)")
    Call2<Integer> deleteEventsBeforeType2(@ParameterAnnotation String appId);

    @RawQuery("SELECT COUNT(*) FROM event")
    Call2<Integer> countEvents(@ParameterAnnotation String appId);

    @DbOperation(tableName = "event")
    Call2<Integer> deleteAllEvents(@ParameterAnnotation String appId);

    /**
     * Rows are matched on the entity's _id column.
     */
    @DbOperation(idColumnName = "_id", tableName = "event")
    Call2<Integer> deleteEvent(@ParameterAnnotation String appId, EventEntity event);

    @DbOperation(idColumnName = "_id", tableName = "event")
    Call2<Integer> deleteEvents(@ParameterAnnotation String appId, List<EventEntity> events);

    @InsertOp(tableName = "event")
    Call2<EventEntity> updateEvent(@ParameterAnnotation String appId, EventEntity event);

    @InsertOp(tableName = "event")
    Call2<List<EventEntity>> updateEvents(@ParameterAnnotation String appId, List<EventEntity> events);

    @RawQuery("SELECT * FROM event ORDER BY _id ASC LIMIT 1")
    Call2<EventEntity> queryOldestEvent(@ParameterAnnotation String appId);

    @RawQuery("SELECT * FROM event ORDER BY _id DESC LIMIT 1")
    Call2<EventEntity> queryLatestEvent(@ParameterAnnotation String appId);

    @RawQuery("SELECT * FROM event WHERE data_type = 1 ORDER BY _id ASC")
    Call2<List<EventEntity>> queryEventsByType(@ParameterAnnotation String appId, @ParamIndex int limit);

    /**
     * fromId is exclusive, so the row with _id equal to fromId is not returned.
     */
    @RawQuery("SELECT * FROM event WHERE data_type = 1 AND parent_id = ?  AND _id > ? ORDER BY _id ASC")
    Call2<List<EventEntity>> queryChildEvents(@ParameterAnnotation String appId, @Bind int parentId, @Bind int fromId, @ParamIndex int limit);

    /**
     * Unlike the query above, fromId is inclusive here.
     */
    @RawQuery("SELECT * FROM event WHERE data_type = 2 AND _id >= ? ORDER BY _id ASC")
    Call2<List<EventEntity>> queryEventsFromId(@ParameterAnnotation String appId, @Bind int fromId, @ParamIndex int limit);

    /**
     * Both bounds are exclusive here, while deleteEventsInRange includes both. With 5 and 9, this
     * query returns ids 6 to 8, but the delete removes 5 to 9.
     */
    @RawQuery("SELECT * FROM event WHERE data_type = 1 AND _id > ?  AND _id < ?  ORDER BY _id ASC")
    Call2<List<EventEntity>> queryEventRange(@ParameterAnnotation String appId, @Bind int from, @Bind int to, @ParamIndex int limit);

    @RawQuery("SELECT COUNT(*) FROM event WHERE data_type = 1")
    Call2<Integer> countRealtimeEvents(@ParameterAnnotation String appId);

    @DbOperation(tableName = "event", whereClause = "data_type = 1 AND _id >= ? AND _id <= ?")
    Call2<Integer> deleteEventsInRange(@ParameterAnnotation String appId, @Bind int from, @Bind int to);

    @CreateSql
    Call2<Throwable> queryErrors(@ParameterAnnotation String appId);

}
