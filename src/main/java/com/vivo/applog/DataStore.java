/*
 * Declares table-keyed storage for events: inserting, reading, updating and removing single
 * segments or entities, querying and removing batches, and checking, counting or clearing a table.
 */
package com.vivo.applog;

import java.util.List;

public interface DataStore {

    int insert(String appendId, EventEntity body);

    int insertItem(String table, EventSegment eventSegment);

    EventSegment getItem(String table, int id);

    int removeItem(String table, EventSegment eventSegment);

    int updateItem(String table, EventEntity body, ConfigImpl config);

    List<EventEntity> queryItems(String table, List<EventEntity> list);

    boolean contains(String table);

    int clear(String table);

    int remove(String table, EventEntity data);

    int removeItems(String table, List<EventEntity> datum);

    int count(String table);
}
