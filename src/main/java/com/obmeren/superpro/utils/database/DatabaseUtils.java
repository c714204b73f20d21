/*
 * Runs SQL against a SQLiteOpenHelper or an open SQLiteDatabase, either as raw statements or as a
 * mixed batch of statements, updates and inserts. Each call runs inside one transaction, so the
 * group commits or rolls back together. Failures are printed and reported as a false return or a
 * null cursor, not thrown.
 */
package com.obmeren.superpro.utils.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库相关业务辅助类
 */
public class DatabaseUtils {

  /**
   * 执行sql语句
   * 
   * @param dbHelper
   * @param sqls
   * @return true - 成功；false - 失败
   */
  public static boolean execSql(SQLiteOpenHelper dbHelper, String... sqls) {
    // The writable database is opened before the arguments are checked, so even an empty sqls
    // array creates or upgrades the database file.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return execSql(db, sqls);
  }

  public static boolean execSql(SQLiteDatabase db, String... sqls) {
    boolean success = false;
    // Null or empty input returns false without starting a transaction.
    if (sqls == null || sqls.length == 0) {
      return false;
    }
    
    try {
      //打开事务
      db.beginTransaction();
      for (String sql : sqls) {
        db.execSQL(sql);
      }
      // Reached only when every statement succeeded. If any execSQL throws, endTransaction in the
      // finally block rolls back all earlier statements and the method returns false. For example,
      // with three statements where the second fails, the first is undone as well.
      db.setTransactionSuccessful();
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // 结束事务
      db.endTransaction();
    }
    return success;
  }

  public static boolean execBatch(SQLiteOpenHelper dbHelper, Object... batchSqls) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return execBatch(db, batchSqls);
  }
  
  public static boolean execBatch(SQLiteDatabase db, Object... batchSqls) {
    boolean success = false;
    if (batchSqls == null || batchSqls.length == 0) {
      return false;
    }
    try {
      //打开事务
      db.beginTransaction();
      // Null entries and objects of any other type are skipped without error. UpdateParams are
      // applied with null whereArgs, so their whereClause must hold literal values rather than ?
      // placeholders.
      for (Object params : batchSqls) {
        if (params != null) {
          if (params instanceof String) {
            db.execSQL(params.toString());
          } else if (params instanceof UpdateParams) {
            UpdateParams dbParams = (UpdateParams) params;
            db.update(dbParams.table, dbParams.values, dbParams.whereClause, null);
          } else if (params instanceof InsertParams) {
            InsertParams dbParams = (InsertParams) params;
            db.insert(dbParams.table, null, dbParams.values);
          }
        }
      }
      db.setTransactionSuccessful();
      success = true;
      
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // 结束事务
      db.endTransaction();
    }
    return success;
  }
  
  /**
   * 查询
   * 
   * @param dbHelper
   * @param sql
   * @param selectionArgs
   * @return
   */
  public static Cursor query(SQLiteOpenHelper dbHelper, String sql, String[] selectionArgs) {
    // Returns null when the database cannot be opened or the SQL is invalid. A non-null cursor
    // belongs to the caller, who must close it.
    Cursor c = null;
    try {
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      c = db.rawQuery(sql, selectionArgs);
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    return c;
  }

  /**
   * 参数封装--update 参数 <br/>
   */
  public static class UpdateParams {
    public ContentValues values;
    public String whereClause;
    public String table;

    public UpdateParams(ContentValues values, String whereClause, String table) {
      this.values = values;
      this.whereClause = whereClause;
      this.table = table;
    }

    @Override
    public String toString() {
      return "UpdateParams[" + table + ", " + values + ", " + whereClause + "]";
    }
  }

  /**
   * 参数封装--insert 参数 <br/>
   */
  public static class InsertParams {
    public ContentValues values;
    public String table;

    public InsertParams(ContentValues values, String table) {
      this.values = values;
      this.table = table;
    }

    @Override
    public String toString() {
      return "InsertParams[" + table + ", " + values + "]";
    }
  }

}
