/*
 * Lets an object write its fields into ContentValues and read them back from a Cursor, for a given
 * table.
 */
package com.obmeren.superpro.utils.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库存储类标识。
 */
public interface IDatabaseObject {
    void fillContentValues(ContentValues values, String table);

    void readFromCursor(Cursor cursor, String table);
}
