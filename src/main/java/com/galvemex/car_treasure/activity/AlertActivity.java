/*
 * Shows the alarm records of one vehicle in a list, newest first. onCreate sets the layout and
 * runs initView, which binds the views and builds the title bar and loading dialog before initData
 * installs an adapter over mList and posts one GetAlertID request. On success the reply is parsed
 * as a list, sorted by ttime and copied into mList, and then the adapter redraws. If the reply is
 * not such a list, its errmsg is shown as a toast. The loading dialog stays up from the request's
 * start to its finish.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.internet.request_net.constant.NetActionName;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_javabean.AlertListData;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AlertData;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.DateUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.galvemex.third_party_library.util.GsonService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车辆报警记录：extra "tboxId" 的车辆到现在为止的报警(GetAlertID)，按时间从新到旧排列
 */
public class AlertActivity extends BaseActivity {

    private ListView mAlertLv;
    private TextView mEmptyTv;
    /**
     * This is the only list the adapter reads; the callback refills it in place with clear and
     * addAll, so the adapter never needs a new reference.
     */
    private List<AlertListData> mList = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        initView();
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.alert_title);
        initLeftTv(R.string.back);
        initDialog(R.string.loading_data);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mAlertLv = UIUtil.findViewById(this, R.id.alert_lv);
        mEmptyTv = UIUtil.findViewById(this, R.id.alert_empty_tv);
        // While getCount() is 0 the ListView shows mEmptyTv instead of rows, both before the reply
        // arrives and when the server sends an empty array.
        mAlertLv.setEmptyView(mEmptyTv);
    }

    @Override
    public void initData() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when the ListView has none to recycle; the two TextViews
                // are looked up again on every call because no holder is cached.
                if (convertView == null) {
                    convertView = LayoutInflater.from(AlertActivity.this).inflate(R.layout.item_alert, parent, false);
                }
                AlertListData data = mList.get(position);
                TextView time = UIUtil.findViewById(convertView, R.id.alert_time_tv);
                TextView id = UIUtil.findViewById(convertView, R.id.alert_id_tv);
                // ttime is a count of seconds, the same unit as the request's end time below, and
                // DateUtil turns it into display text.
                time.setText(DateUtil.parseSecond2Str(data.getTtime()));
                id.setText(getString(R.string.alert_id, data.getAlertid()));
                return convertView;
            }
        };
        mAlertLv.setAdapter(mAdapter);
        // The current time in whole seconds, with milliseconds dropped by integer division: 12,345
        // ms gives "12".
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // The vehicle id comes from the "tboxId" intent extra, not from Method.getTboxId as on the
        // other screens, so the caller must put that extra.
        AlertData alertData = new AlertData(now, "0", getIntent().getStringExtra("tboxId"));
        CallServerManager.PostServer(R.id.alert_lv, GsonUtil.toJson(alertData), NetActionName.GETALERTID,
                new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e(response.get().toString());
                        try {
                            // A reply that is not a JSON array of AlertListData makes parsing
                            // throw, and the catch below then reads the same body as an error
                            // object.
                            List<AlertListData> list = GsonService.parseJson(response.get().toString(), new TypeToken<List<AlertListData>>() {
                            }.getType());
                            Collections.sort(list, new Comparator<AlertListData>() {
                                @Override
                                public int compare(AlertListData a, AlertListData b) {
                                    // b is compared before a, so the larger ttime sorts first:
                                    // values 100, 300, 200 become 300, 200, 100. A ttime that is
                                    // not a number throws NumberFormatException, which ends in the
                                    // same catch as a parse error.
                                    return Long.compare(Long.parseLong(b.getTtime()), Long.parseLong(a.getTtime()));
                                }
                            });
                            // Because the list is cleared first, a second reply replaces the
                            // earlier rows instead of adding to them.
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Reached when the body is an error object rather than a list; its
                            // errmsg becomes the toast text.
                            BaseModel result = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                            CommonUtil.showToast(AlertActivity.this, result.getErrmsg());
                        }
                    }

                    @Override
                    public void onStart(int what) {
                        showDialog();
                    }

                    @Override
                    public void onFinish(int what) {
                        hideDialog();
                    }

                    @Override
                    public void onFailed(int what) {

                    }
                });
    }

    @Override
    public void addListener() {

    }

    @Override
    public void viewClick(View v) {

    }
}
