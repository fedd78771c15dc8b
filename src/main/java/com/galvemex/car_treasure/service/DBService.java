/*
 * Bound clients reach the service through DataBaseBind.getService and then call its methods
 * directly. queryDatas reads the whole table on a private background thread and hands the list to
 * the main thread. insertDatas writes on whatever thread calls it. Queries run one at a time, in
 * the order they were submitted. onDestroy stops the executor from taking new work.
 */
package com.galvemex.car_treasure.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galvemex.car_treasure.common.DBContants;
import com.galvemex.car_treasure.interfaces.IQueryFinished;
import com.galvemex.car_treasure.model.ServiceMsgEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 客户服务聊天记录(service 表)的读写，经 ContentProvider 进行，插入会通知 SERVICE_URI 的观察者。
 */
public class DBService extends Service {

    /**
     * Every bind gets this same binder, so all clients share one service instance.
     */
    private final DataBaseBind mBinder = new DataBaseBind();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread makes concurrent queryDatas calls run one after another instead of in
     * parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public class DataBaseBind extends Binder {
        public DBService getService() {
            return DBService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 在后台线程读出全部聊天记录(按插入顺序)，在主线程回调。
     */
    public void queryDatas(final IQueryFinished finished) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<ServiceMsgEntity> list = new ArrayList<>();
                Cursor cursor = getContentResolver().query(DBContants.SERVICE_URI, null, null, null, "_id ASC");
                // If the provider returns a null cursor, the callback still fires, with an empty
                // list.
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            list.add(ServiceMsgEntity.fromCursor(cursor));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // The list is built entirely on the worker before it is posted, so the main-thread
                // callback is the only code that touches it afterwards.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finished.onLoadFinish(list);
                    }
                });
            }
        });
    }

    public void insertDatas(ContentValues values) {
        // This is not queued on mExecutor, so it does not wait behind pending queries.
        getContentResolver().insert(DBContants.SERVICE_URI, values);
    }

    @Override
    public void onDestroy() {
        // Queries already queued still run, but a queryDatas call after this throws
        // RejectedExecutionException.
        mExecutor.shutdown();
        super.onDestroy();
    }
}
