/*
 * Runs on the IntentService worker thread, one intent at a time. It first blocks for up to 30
 * seconds waiting for the GetHtml reply, which is requested from the main thread. Then it opens
 * the notice database, clears it once if DBOperation.UPDATEUSERNAME is set, and inserts each
 * parsed TableContent with flag 0. Finally it publishes the recomputed unread count through the
 * static DBOperation.count and HomeFragment.REFRESH_DATA fields.
 */
package com.galvemex.car_treasure.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.galvemex.car_treasure.fragment.HomeFragment;
import com.galvemex.car_treasure.internet.request_net.constant.NetActionName;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.model.TableContent;
import com.galvemex.car_treasure.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.nohttp.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 登录后在后台拉取通知公告和车厂活动(GetHtml)，把新的存进 NOTICE 表，
 * 然后更新未读条数，让首页角标刷新。
 */
public class NoticeIntentService extends IntentService {

    /**
     * Passed as `what` to PostServer; the callbacks do not check it.
     */
    private static final int WHAT_GET_HTML = 0x48;

    public NoticeIntentService() {
        super("NoticeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns null on failure or timeout, and parse then inserts nothing.
        String reply = fetchNotices();

        NoticeDatabaseHelper helper = new NoticeDatabaseHelper(this);
        // Closed in the finally block even if parsing or an insert throws.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            DBOperation operation = new DBOperation(db);
            // 换了用户：上一个用户的通知不再显示
            if (DBOperation.UPDATEUSERNAME) {
                // The flag is reset right after clearing, so only the first run after a user
                // change empties the table.
                operation.clear();
                DBOperation.UPDATEUSERNAME = false;
            }
            List<TableContent> contents = parse(reply);
            // When nothing was parsed, the unread count below is still recomputed from the rows
            // already stored.
            if (contents != null) {
                for (TableContent content : contents) {
                    content.setFlag(0); // 新通知未读
                    operation.insert(content);
                }
            }
            // Static fields are how other screens pick up the new count and the refresh request.
            DBOperation.count = operation.getUnreadCount();
            HomeFragment.REFRESH_DATA = true;
        } finally {
            db.close();
        }
    }

    /**
     * 发出 GetHtml 请求，等到回调(主线程)送回应答；失败或超时返回 null。
     */
    private String fetchNotices() {
        JSONObject obj = new JSONObject();
        try {
            // With no saved phone, "" is sent; if put fails, the body stays "{}".
            obj.put("mobile", PrefUtil.getString(this, "login_phone", ""));
        } catch (Exception e) {
        }
        // A one-element array lets the callback, which runs on the main thread, hand a value back
        // to this worker thread.
        final String[] reply = new String[1];
        // Count 1: whichever of onSuccess or onFailed fires first releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        final String json = obj.toString();
        final HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFinish(int what) {
            }

            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                Object body = response.get();
                // A null body leaves the reply null, which parse treats as a failure.
                reply[0] = body == null ? null : body.toString();
                latch.countDown();
            }

            @Override
            public void onFailed(int what) {
                latch.countDown();
            }
        };
        // 请求从主线程发出，应答也回到主线程；这个工作线程只等结果
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallServerManager.PostServer(WHAT_GET_HTML, json, NetActionName.GETHTML, callback);
            }
        });
        try {
            // The return value is ignored; after a timeout reply[0] is still null.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see it.
            Thread.currentThread().interrupt();
        }
        return reply[0];
    }

    /**
     * 成功时应答是通知数组；错误应答是 {"errcode","errmsg"} 对象，不存任何东西。
     */
    private List<TableContent> parse(String reply) {
        // Leading spaces are ignored, so "  [..." is accepted while "{..." is logged and dropped.
        if (reply == null || !reply.trim().startsWith("[")) {
            LogUtil.e("GetHtml: " + reply);
            return null;
        }
        try {
            // The anonymous TypeToken subclass carries the generic List<TableContent> type, which
            // a plain Class object cannot express.
            return new Gson().fromJson(reply, new TypeToken<List<TableContent>>() {
            }.getType());
        } catch (Exception e) {
            // A reply that starts with '[' but does not fit TableContent also yields null, so
            // nothing is stored.
            LogUtil.e("GetHtml: " + e.getMessage());
            return null;
        }
    }
}
