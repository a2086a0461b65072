/*
 * Reads the package_name and update_time columns of every row in app_run_table from a named app
 * database and returns them as a map from package name to time. The result is null when the
 * context is null, timeId is not positive, the database can't be opened or the table has no rows.
 */
package com.drarivik.export_jar.stat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.export_jar.common.log.Logger;

import java.util.HashMap;

public final class UseStatStore
{
  private static SQLiteDatabase openDatabase(Context context, String dbName)
  {
    if ((context == null) || (dbName == null)) {
      return null;
    }
    SQLiteDatabase local = null;
    try
    {
      // Flag 1 is SQLiteDatabase.OPEN_READONLY; without a create flag, a missing file throws here
      // and null is returned.
      local = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getAbsolutePath(), null, 1);
    }
    catch (Exception e)
    {
      Logger.logException("MarketDbUtil", e);
    }
    return local;
  }
  
  public static HashMap<String, Long> getLastUseTimes(Context context, int timeId)
  {
    HashMap<String, Long> packSet = null;
    
    Cursor cursor = null;
    SQLiteDatabase dp = null;
    if ((context == null) || (timeId <= 0)) {
      return packSet;
    }
    dp = openDatabase(context, "shoujikongmarket.db");
    if (dp == null) {
      return packSet;
    }
    try
    {
      String[] projection = { "package_name", "update_time" };
      cursor = dp.query("app_run_table", projection, null, null, null, null, null);
      if ((cursor == null) || (!cursor.moveToFirst()))
      {
        Logger.debug("MarketDbUtil", "getUsePkName() cursor == null");
        packSet = null;
      }
      else
      {
        // A later row with the same package name replaces the earlier time, and an exception
        // partway through leaves the map holding the rows read so far.
        packSet = new HashMap(cursor.getCount());
        do
        {
          String pkName = cursor.getString(0);
          long time = cursor.getLong(1);
          if (pkName != null)
          {
            packSet.put(pkName, Long.valueOf(time));
            Logger.debug("MarketDbUtil", "getUsePkName() add pkName = " + pkName);
          }
        } while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      Logger.logException("MarketDbUtil", e);
    }
    finally
    {
      try
      {
        if (cursor != null) {
          cursor.close();
        }
        if (dp != null) {
          dp.close();
        }
      }
      catch (Exception closeException) {}
    }
    return packSet;
  }
}
