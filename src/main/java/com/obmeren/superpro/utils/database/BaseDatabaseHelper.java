/*
 * Abstract SQLiteOpenHelper that opens its database without a cursor factory. It forwards query,
 * execSql and execBatch to DatabaseUtils with itself as the helper, and subclasses still implement
 * onCreate and onUpgrade.
 */
package com.obmeren.superpro.utils.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
  protected boolean enabled = true;
  protected boolean debug = false;
  
  /**
   * 构造器
   * 
   * @param context
   * @param name
   * @param version
   */
  public BaseDatabaseHelper(Context context, String name, int version) {
    super(context, name, null, version);
  }

  
  /**
   * Returns null instead of throwing when the query fails.
   */
  public Cursor query(String sql, String[] selectionArgs) {
    return DatabaseUtils.query(this, sql, selectionArgs);
  }
  
  public boolean execSql(String... sqls) {
    return DatabaseUtils.execSql(this, sqls);
  }
  
  public boolean execBatch(Object... sqls) {
    return DatabaseUtils.execBatch(this, sqls);
  }

  /** 数据库升级基类 **/
  public static abstract class AbstractDatabaseUpgrade {
  }
  
}
