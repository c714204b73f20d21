/*
 * Creates the local SQLite schema: a database named "documents" at version 1, with an image table
 * for per-page data and a documents table for per-document metadata.
 */
package com.obmeren.superpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obmeren.superpro.utils.database.BaseDatabaseHelper;

/**
 * App 数据库管理类
 *
 */
public class DataHelper extends BaseDatabaseHelper {

    public DataHelper(Context context) {
        super(context, "documents", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in one transaction; if either statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, leaving neither
        // table.
        try {
            db.beginTransaction();
            db.execSQL("create table image (id integer primary key autoincrement, document_id numeric, page_num numeric, data text, position text, filter_type text, raw_data text, thumb_data text )");
            db.execSQL("create table documents (id numeric, page_num numeric, create_timer long, last_modififed_timer long, title text )");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
