/*
 * Reads and writes the NOTICE table through a database passed in by the caller. Typed queries turn
 * rows into TableContent, highest tid first. insert leaves any existing row with the same tid
 * untouched. updateItem rewrites the read flag, recounts unread notices into the static count, and
 * sets HomeFragment.REFRESH_DATA. The static fields are shared by every instance.
 */
package com.galvemex.car_treasure.notice.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.galvemex.car_treasure.fragment.HomeFragment;
import com.galvemex.car_treasure.model.TableContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告表(NOTICE)的读写。type "1" 是通知公告，type "2" 是车厂活动；flag 0 未读，1 已读。
 */
public class DBOperation {

    public static final String TABLE = "NOTICE";
    public static final String TYPE_NOTICE = "1";
    public static final String TYPE_ACTIVITY = "2";

    /** 未读通知条数，首页“通知公告”的角标 */
    public static int count = 0;
    /** 换了登录用户：下次拉取通知前先清空本地通知 */
    public static boolean UPDATEUSERNAME = false;

    /**
     * Not opened or closed here; the caller owns its lifecycle.
     */
    private SQLiteDatabase db;

    public DBOperation(SQLiteDatabase db) {
        this.db = db;
    }

    /** 通知公告，新的在前 */
    public List<TableContent> queryNotice() {
        return queryByType(TYPE_NOTICE);
    }

    /** 车厂活动，新的在前 */
    public List<TableContent> queryActivity() {
        return queryByType(TYPE_ACTIVITY);
    }

    private List<TableContent> queryByType(String type) {
        List<TableContent> contents = new ArrayList<>();
        // "Newest first" means highest tid first; the type is bound as a parameter, not
        // concatenated.
        Cursor cursor = db.query(TABLE, null, "type = ?", new String[]{type}, null, null, "tid DESC");
        try {
            // An empty table or unmatched type gives an empty list, never null.
            while (cursor.moveToNext()) {
                TableContent content = new TableContent();
                content.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                content.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
                content.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                content.setHtml(cursor.getString(cursor.getColumnIndex("html")));
                content.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                content.setRequesttime(cursor.getString(cursor.getColumnIndex("requesttime")));
                content.setIfshow(cursor.getString(cursor.getColumnIndex("ifshow")));
                content.setType(cursor.getString(cursor.getColumnIndex("type")));
                contents.add(content);
            }
        } finally {
            // Closed in finally, so a failing column lookup still releases the cursor.
            cursor.close();
        }
        return contents;
    }

    /**
     * 存一条通知。已有同一 tid 的行保持不变(连同它的已读标记)，返回 false。
     */
    public boolean insert(TableContent content) {
        ContentValues values = new ContentValues();
        values.put("tid", content.getTid());
        values.put("title", content.getTitle());
        values.put("describe", content.getDescribe());
        values.put("picurl", content.getPicurl());
        values.put("html", content.getHtml());
        values.put("flag", content.getFlag());
        values.put("requesttime", content.getRequesttime());
        values.put("ifshow", content.getIfshow());
        values.put("type", content.getType());
        // With CONFLICT_IGNORE, a row rejected by a table constraint returns -1, so the method
        // reports false and the stored row, read flag included, stays as it was.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** 清空本地通知(换用户登录时) */
    public void clear() {
        // Deletes rows of both types; count is not reset here.
        db.delete(TABLE, null, null);
    }

    /**
     * 改已读标记，并重算未读条数，让首页角标在下次显示时刷新。
     */
    public void updateItem(TableContent content, boolean read) {
        ContentValues values = new ContentValues();
        values.put("flag", read ? 1 : 0);
        // The database row changes first; the passed object is then updated so a list holding it
        // shows the new flag.
        db.update(TABLE, values, "tid = ?", new String[]{String.valueOf(content.getTid())});
        content.setFlag(read ? 1 : 0);
        // Recounted from the table rather than decremented: with 3 unread, marking one read twice
        // still gives 2.
        count = getUnreadCount();
        // Only raises the flag; the home screen decides when to reread count.
        HomeFragment.REFRESH_DATA = true;
    }

    /** 未读的通知公告条数 */
    public int getUnreadCount() {
        // Counts only unread type "1" rows, so unread activities never add to the badge.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE, "type = ? AND flag = ?",
                new String[]{TYPE_NOTICE, "0"});
    }
}
