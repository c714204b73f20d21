/*
 * Holds one document and its images, and maps its scalar fields to and from the "documents" table.
 * The images list is neither written nor read by these methods. Both methods do nothing for any
 * other table name.
 */
package com.obmeren.superpro.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.obmeren.superpro.utils.database.IDatabaseObject;

import java.util.ArrayList;
import java.util.List;

public class DocumentBean implements IDatabaseObject {
    public String title;//document标题
    public long pageNum;//document页码
    public long id;//document的id
    public long createTime;
    public long lastModified;
    public List<ImageBean> images = new ArrayList<>();//单张ImageBean的集合

    public DocumentBean() {
        // Set when the bean is built; readFromCursor overwrites it for rows loaded from the table.
        createTime = System.currentTimeMillis();
    }

    @Override
    public void fillContentValues(ContentValues values, String table) {
        if ("documents".equals(table)) {
            values.put("id", id);
            values.put("title", title);
            values.put("page_num", pageNum);
            // Keys must match the table's column names character for character; readFromCursor
            // reads the same keys back.
            values.put("create_timer", createTime);
            values.put("last_modififed_timer", lastModified);
        }
    }

    @Override
    public void readFromCursor(Cursor cursor, String table) {
        if ("documents".equals(table)) {
            // getColumnIndex returns -1 for a column absent from the cursor, so the query must
            // select all five columns.
            id = cursor.getLong(cursor.getColumnIndex("id"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            pageNum = cursor.getLong(cursor.getColumnIndex("page_num"));
            createTime = cursor.getLong(cursor.getColumnIndex("create_timer"));
            lastModified = cursor.getLong(cursor.getColumnIndex("last_modififed_timer"));
        }
    }
}
