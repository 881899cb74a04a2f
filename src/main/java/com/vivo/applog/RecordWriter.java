/*
 * Contract for a record with an integer row id that can write its fields into ContentValues.
 */
package com.vivo.applog;

import android.content.ContentValues;

public interface RecordWriter {
    int getId();

    void setId(int id);

    ContentValues toContentValues(ContentValues cv);
}
