/*
 * Creates and upgrades the "to8tohstuku" database, which holds a single table of images keyed by
 * filename.
 */
package com.lorvelia.wireless.huisuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper  extends SQLiteOpenHelper {
    public static String TableName = "to8to_hstuku";

    public DatabaseOpenHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "to8tohstuku", factory, version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Width and height are stored as text, so readers must parse them back into numbers.
        String tuku = "CREATE TABLE " + TableName + "( filename varchar PRIMARY KEY, width varchar,height varchar)";
        createTable(TableName,tuku,db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it, which discards every stored row.
        dropTable(TableName,db);
        onCreate(db);
    }

    private void createTable(String table, String tableSql, SQLiteDatabase db) {

        db.execSQL(tableSql);
    }
    public void dropTable(String table ,SQLiteDatabase db){
        db.execSQL("DROP TABLE "+table);
    }
  
}
