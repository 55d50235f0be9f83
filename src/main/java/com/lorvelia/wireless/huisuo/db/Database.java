/*
 * Wraps one SQLiteDatabase opened through DatabaseOpenHelper, with insert, update, delete and
 * query methods that are synchronized on the instance. open must run before any other call, and
 * close releases both the database and the helper. Every method except clearAll catches
 * exceptions, returning -1 for writes or null for queries.
 */
package com.lorvelia.wireless.huisuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作
 * 
 */
public class Database {
    private Context context = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseOpenHelper dh = null;
    private static final int DB_VERSION = 1;

    public Database(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库
     * 
     */
    public synchronized void open() {
        // Each open builds a new helper, and getWritableDatabase creates the table or upgrades the
        // schema through it when needed.
        dh = new DatabaseOpenHelper(this.context, null, DB_VERSION);
        mSQLiteDatabase = dh.getWritableDatabase();
    }

    /**
     * 关闭数据库
     * 
     */
    public synchronized void close() {
        // The isOpen check makes a second close call do nothing.
        if (mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase.close();
            dh.close();
        }
    }

    /**
     * 向表里添加一条记录
     * 
     * @param cValue
     * @return 新行的 id，失败为 -1
     */
    public synchronized long insert(String tableName, ContentValues cValue) {
        // -1 is also what SQLiteDatabase.insert returns on failure, so callers see one failure
        // value whether the insert failed or threw.
        long isSuccess = -1;

        try {
            isSuccess = mSQLiteDatabase.insert(tableName, null, cValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 更新表信息
     * 
     * @param cValue
     * @param selections
     * @return 更新的行数，失败为 -1
     */
    public synchronized long update(String tableName, ContentValues cValue, String selections) {
        long isSuccess = -1;

        try {
            // No whereArgs are passed, so selections must be a complete clause with its values
            // written in and escaped.
            isSuccess = mSQLiteDatabase.update(tableName, cValue, selections, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;

    }

    /**
     * 删除记录
     * 
     * @param whereClause 为null，全部删除，否则删除符合条件的记录
     * @return 删除的行数，失败为 -1
     */
    public synchronized long delete( String table,String whereClause ,String[] whereArgs ) {
        long isSuccess = -1;

        try {
            isSuccess = mSQLiteDatabase.delete(table, whereClause, whereArgs);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 清空表
     * 
     * @return 删除的行数
     */
    public synchronized int clearAll(String tableName) {

        // Unlike the other methods, this one does not catch exceptions, so they reach the caller.
        return mSQLiteDatabase.delete(tableName, null, null);
    }

    /**
     * 查询表
     * 
     * @param selections null 查询所有记录， 否则查询该记录
     * @return null,查询失败
     */
    public synchronized Cursor query(String tableName, String[] resultString, String selections,
            String[] whereCond, String orderBy) {

        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.query(tableName, resultString, selections, whereCond, null,
                    null, orderBy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Callers must check for null before using the cursor.
        return cursor;
    }

}
