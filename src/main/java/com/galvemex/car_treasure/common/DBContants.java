package com.galvemex.car_treasure.common;

import android.net.Uri;

public class DBContants {

    /** 授权者 */
    public static final String AUTHORITY = "com.galvemex.car_treasure.provider";

    /** 表 */
    public static final String TABLE_SERVICE = "service";
    public static final String TABLE_ADVERTISING = "advertising";

    /** 创建、删除表 */
    public static final String CREATE_SERVICE_TABLE = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_SERVICE + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "jxs_id TEXT," + "tbox_id TEXT," + "content TEXT,"
            + "date TEXT," + "is_self BOOLEAN," + "image_url TEXT," + "phone TEXT" + ")";
    public static final String DROP_SERVICE_TABLE = "DROP TABLE IF EXISTS " + TABLE_SERVICE;

    public static final String CREATE_ADVERTISE_TABLE = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_ADVERTISING + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "t_id TEXT," + "pic_url TEXT," + "url TEXT,"
            + "click_no TEXT," + "type TEXT," + "describe TEXT," + "title TEXT," + "app_name TEXT," + "province TEXT,"
            + "path TEXT" + ")";

    /** Uri */
    public static final Uri SERVICE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SERVICE);

    public static final Uri ADVERTISE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ADVERTISING);

    /**
     * Appends the id as a final path segment to reach one advertisement row, so "5" yields
     * .../advertising/5; the id goes in unencoded.
     */
    public static Uri getAdvertiseUri(String id) {
        return Uri.parse("content://" + AUTHORITY + "/" + TABLE_ADVERTISING + "/" + id);
    }
}
