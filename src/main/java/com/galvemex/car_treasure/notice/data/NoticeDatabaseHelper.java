/*
 * Creates the SQLite database file holding three tables. NOTICE rows are keyed by tid; service and
 * advertising rows use autoincrement _id keys. The schema version comes from AppConfig.DB_VERSION.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower.
 */
package com.galvemex.car_treasure.notice.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvemex.car_treasure.common.AppConfig;

public class NoticeDatabaseHelper extends SQLiteOpenHelper{

    static final String dbName="Notice.db";
    public NoticeDatabaseHelper(Context context) {
        //第三个参数CursorFactory指定在执行查询时获取一个游标实例的类。
        super(context, dbName, null, AppConfig.DB_VERSION);
    }

    /**
     * tid is an integer primary key, so inserting a row whose tid already exists fails under the
     * default conflict handling.
     */
    final String CREATE_TABLE_SQL="CREATE TABLE IF NOT EXISTS NOTICE (tid integer primary key,title text,describe text,\n" +
            "     picurl text,html text,flag integer,requesttime text,ifshow text,type text)" ;
    final String DROP_TABLE_SQL="DROP TABLE IF EXISTS NOTICE";
    @Override
    public void onCreate(SQLiteDatabase db) {
        // execSQL用于执行SQL语句
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL("CREATE TABLE  IF NOT EXISTS service(_id INTEGER PRIMARY KEY AUTOINCREMENT,jxs_id TEXT,tbox_id TEXT,content TEXT,date TEXT,is_self BOOLEAN,image_url TEXT,phone TEXT)");
        db.execSQL("CREATE TABLE  IF NOT EXISTS advertising(_id INTEGER PRIMARY KEY AUTOINCREMENT,t_id TEXT,pic_url TEXT,url TEXT,click_no TEXT,type TEXT,describe TEXT,title TEXT,app_name TEXT,province TEXT,path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade to version 7 changes the schema. The service and NOTICE tables are
        // dropped and recreated, which discards their rows, and advertising is left as it is.
        // Upgrades to any other version change nothing.
        if (newVersion == 7) {
            db.execSQL("DROP TABLE IF EXISTS service");
            db.execSQL("CREATE TABLE  IF NOT EXISTS service(_id INTEGER PRIMARY KEY AUTOINCREMENT,jxs_id TEXT,tbox_id TEXT,content TEXT,date TEXT,is_self BOOLEAN,image_url TEXT,phone TEXT)");
            db.execSQL(DROP_TABLE_SQL);
            db.execSQL(CREATE_TABLE_SQL);
        }
    }
}
