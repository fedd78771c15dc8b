/*
 * Shows service chat messages stored in a local database reached through a bound DBService, and
 * offers shortcuts to nearby stations, home repair and road rescue screens. onCreate calls
 * loadData before the views exist. With no service yet, that call only starts the bind, and
 * onServiceConnected later runs the query and stores any incoming "message" extra. Query results
 * come back through onLoadFinish, which hands them to the adapter. A ContentObserver on
 * DBContants.SERVICE_URI reloads on every change reported for that URI. Sent text, launch extras
 * and child-screen results are all written to the database; none of these paths edits the adapter
 * directly. onDestroy unbinds the service and unregisters the observer.
 */
package com.galvemex.car_treasure.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.ServiceMessageAdapter;
import com.galvemex.car_treasure.common.DBContants;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.interfaces.IQueryFinished;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddMessage;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.ServiceMsgEntity;
import com.galvemex.car_treasure.service.DBService;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;
import com.galvemex.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆维护
 */
public class CarServiceActivity extends BaseActivity implements IQueryFinished {

    /**
     * Shared by OrderFixActivity and EmergencyHelpActivity, so onActivityResult cannot tell which
     * one returned. Either screen's "message" extra is stored as an incoming message.
     */
    private static final int REQUEST_CODE = 1;

    private CheckImageView mKeyCiv;
    private LinearLayout mInputLL;
    private LinearLayout mServiceLL;
    private TextView mAgencyTv;
    private TextView mFixTv;
    private TextView mHelpTv;
    private EditText mEdit;
    private TextView sendTv;
    private ListView mMessageLv;

    private ServiceMessageAdapter mAdapter;

    /**
     * Starts empty and is the list the adapter is built with. Reloaded rows reach the adapter
     * through setDataChange in onLoadFinish, not through this field.
     */
    private List<ServiceMsgEntity> list = new ArrayList<>();

    /**
     * True means the text input row is shown and the service shortcut row is hidden. The key_civ
     * click flips it.
     */
    private boolean mInputShown = true;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_service);

        // Runs before initView. On first creation mService is null, so this only starts the bind.
        // The query runs in onServiceConnected, which is delivered on the main thread after
        // onCreate has built the views and adapter.
        loadData();
        initView();
        regDataBaseChangeListener();

    }

    @Override
    protected void onResume() {
        statistic(R.string.car_service);
        super.onResume();
    }

    @Override
    public void setupView() {
        mKeyCiv = UIUtil.findViewById(this, R.id.key_civ);
        mInputLL = UIUtil.findViewById(this, R.id.ll_bottom);
        mServiceLL = UIUtil.findViewById(this, R.id.ll_bottom1);
        mAgencyTv = UIUtil.findViewById(this, R.id.text1);
        mFixTv = UIUtil.findViewById(this, R.id.text2);
        mHelpTv = UIUtil.findViewById(this, R.id.text3);
        mEdit = UIUtil.findViewById(this, R.id.service_et);
        sendTv = UIUtil.findViewById(this, R.id.service_send);
        mMessageLv = UIUtil.findViewById(this, R.id.message_lv);
    }

    @Override
    public void initData() {
        mKeyCiv.setCheckedAndSelected(mInputShown);
        mAdapter = new ServiceMessageAdapter(this, list);
        mMessageLv.setAdapter(mAdapter);
    }

    @Override
    public void addListener() {
        mKeyCiv.setOnClickListener(this);
        mAgencyTv.setOnClickListener(this);
        mFixTv.setOnClickListener(this);
        mHelpTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // setupView must come first because addListener and initData dereference the views it
        // finds.
        setupView();
        initTitleBar(R.string.car_service);
        initLeftTv(R.string.main_page);
        addListener();
        initData();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.key_civ:
                mInputShown = !mInputShown;
                mKeyCiv.setCheckedAndSelected(mInputShown);
                // INVISIBLE rather than GONE keeps the hidden row's space reserved while the two
                // rows swap.
                mInputLL.setVisibility(mInputShown ? View.VISIBLE : View.INVISIBLE);
                mServiceLL.setVisibility(!mInputShown ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.text1://查附近服务站
                startActivity(new Intent(this, ChooseAgencyActivity.class));
                break;
            case R.id.text2://上门维修
                startActivityForResult(new Intent(this, OrderFixActivity.class), REQUEST_CODE);
                break;
            case R.id.text3://道路救援
                startActivityForResult(new Intent(this, EmergencyHelpActivity.class), REQUEST_CODE);
                break;
            case R.id.service_send:
                // An empty input does nothing, not even a toast.
                if (!CommonUtil.isEmptyEt(mEdit)) {

                    // An empty value here stops the send with a toast before any request is built;
                    // the break leaves the switch.
                    if ("".equals(Method.getJxsId(this))) {
                       CommonUtil.showToast(this, "未绑定经销商");
                       break;
                    }

                    // Posts an AddMessage JSON body under the "AddMessage" name. It carries the
                    // tbox id, two empty fields, a fixed type label, the typed text, the phone and
                    // the JxsId.
                    CallServerManager.PostServer(R.id.service_send, GsonUtil.toJson(new AddMessage(Method.getTboxId(this), "", "", "文字消息", mEdit.getText().toString(), Method.getPhone(this), Method.getJxsId(this))), "AddMessage", new HttpCallback<String>() {

                        @Override
                        public void onStart(int what) {

                        }

                        @Override
                        public <E> void onSuccess(int what, Response<E> response) {
                            LogUtil.e(response.get().toString());
                            try {
                                // Chooses the outcome. If the body parses into BaseModel, its
                                // errmsg is toasted and nothing is stored. Only when parsing
                                // throws does the catch store the text as the user's own message,
                                // clear the input, scroll and report success.
                                BaseModel result = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                                CommonUtil.showToast(CarServiceActivity.this, result.getErrmsg());
                            } catch (Exception e) {
                                // 显示自己的
                                insertService();
                                // Runs after insertService has read mEdit; reversing the two calls
                                // would store an empty message.
                                mEdit.setText("");
                                // 设置listview在添加一个item的时候自动定位到最后一个item下
                                mMessageLv.setSelection(list.size() - 1);
                                CommonUtil.showToast(CarServiceActivity.this, "发送成功");
                            }
                        }

                        @Override
                        public void onFailed(int what) {
                            CommonUtil.showToast(CarServiceActivity.this, "发送失败");
                        }

                        @Override
                        public void onFinish(int what) {

                        }
                    });

                }
                break;
        }
    }

    private void regDataBaseChangeListener() {
        // The Handler is created on the main thread, so onChange runs there.
        observer = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Re-runs the whole query, and its result arrives in onLoadFinish.
                loadData();
                super.onChange(selfChange);
            }
        };
        // The true flag also delivers changes on URIs below SERVICE_URI.
        getContentResolver().registerContentObserver(
                DBContants.SERVICE_URI, true, observer);
    }

    /**
     * If the service is not bound yet, this only binds. The query is then issued from
     * onServiceConnected, so an early call still ends in a load.
     */
    private void loadData() {
        if (mService == null) {
            bindService(new Intent(this, DBService.class), mCon, Context.BIND_AUTO_CREATE);
        } else {
            mService.queryDatas(this);
        }
    }

    private void insertService() {
        // When unbound, this only starts the bind and the text is not inserted. The connection
        // callback then runs just a query and getMessage.
        if (mService == null) {
            bindService(new Intent(this, DBService.class), mCon, Context.BIND_AUTO_CREATE);
        } else {
            ServiceMsgEntity serviceEntity = new ServiceMsgEntity();
            serviceEntity.setDefualt(this);
            // True marks the row as the user's own message; incoming rows use false.
            serviceEntity.setIsSelf(true);
            serviceEntity.setContent(mEdit.getText().toString());
            mService.insertDatas(serviceEntity.toContentValues());
        }
    }

    /**
     * Null until onServiceConnected sets it. onServiceDisconnected leaves it unchanged.
     */
    private DBService mService = null;
    private ServiceConnection mCon = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((DBService.DataBaseBind) service).getService();
            // Every bind through mCon ends here with a full query, followed by a check of the
            // launch intent.
            mService.queryDatas(CarServiceActivity.this);

            getMessage();
        }
    };

    @Override
    public void onLoadFinish(List<ServiceMsgEntity> list) {
        mAdapter.setDataChange(list);

        // Scrolls to the last row; for an empty result the position passed is -1.
        mMessageLv.setSelection(list.size() - 1);
    }

    /**
     * Reads the "message" extra from the intent that started this activity and stores it as an
     * incoming message. It runs on each connection callback.
     */
    private void getMessage() {
        Intent intent = getIntent();
        // 得到传入的消息内容，如果是空的，什么也不做
        String content = intent.getStringExtra("message");

        if (!CommonUtil.isEmptyStr(content)) {

            // 非空，将其添加到聊天界面的数据库中
            ServiceMsgEntity serviceEntity = new ServiceMsgEntity();
            serviceEntity.setDefualt(this);
            serviceEntity.setContent(content);
            serviceEntity.setIsSelf(false);

            mService.insertDatas(serviceEntity.toContentValues());

            mMessageLv.setSelection(list.size() - 1);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned intent has its "message" extra stored.
        if (requestCode == REQUEST_CODE && data != null) {
            ServiceMsgEntity serviceEntity = new ServiceMsgEntity();
            serviceEntity.setDefualt(this);
            serviceEntity.setContent(data.getStringExtra("message"));
            serviceEntity.setIsSelf(false);

            // mService is dereferenced directly, so this path needs the service to be bound
            // already.
            mService.insertDatas(serviceEntity.toContentValues());

            mMessageLv.setSelection(list.size() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (mCon != null) {
            unbindService(mCon);
        }
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        super.onDestroy();
    }

}
