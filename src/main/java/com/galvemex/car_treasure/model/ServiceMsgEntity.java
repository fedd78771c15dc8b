package com.galvemex.car_treasure.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galvemex.car_treasure.common.Method;
import com.galvemex.library.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the dealer chat table "service" (DBContants.CREATE_SERVICE_TABLE):
 * jxs_id, tbox_id, content, date, is_self, phone (image_url stays empty).
 */
public class ServiceMsgEntity {

    private String jxsId;
    private String tboxId;
    private String content;
    private String date;
    private boolean isSelf;
    private String phone;

    public ServiceMsgEntity() {
    }

    /**
     * Reads what the chat list shows of the row the cursor is on: text, time and whether it is
     * our own.
     */
    public static ServiceMsgEntity fromCursor(Cursor cursor) {
        ServiceMsgEntity entity = new ServiceMsgEntity();
        entity.content = cursor.getString(cursor.getColumnIndex("content"));
        entity.date = cursor.getString(cursor.getColumnIndex("date"));
        entity.isSelf = cursor.getInt(cursor.getColumnIndex("is_self")) != 0;
        return entity;
    }

    /**
     * Fills the current dealer, device, the logged-in phone and the time now.
     */
    public void setDefualt(Context context) {
        jxsId = Method.getJxsId(context);
        tboxId = Method.getTboxId(context);
        phone = PrefUtil.getString(context, "login_phone", "");
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("jxs_id", jxsId);
        values.put("tbox_id", tboxId);
        values.put("content", content);
        values.put("date", date);
        values.put("is_self", isSelf);
        values.put("phone", phone);
        return values;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }
}
