/*
 * Lets the user pick a dealer for the current vehicle. initData first shows the stored dealer
 * name, then posts GetJxsInfo with the id from Method.getTboxId and fills mList, which the adapter
 * draws as name and address rows. A tap on a row calls bindAgency, which posts BindJxsInfo. When
 * that reply is a JSON array, bindAgency saves the dealer id and name through Method, writes the
 * UserManager user back to preferences under "user" and closes the screen. Error replies to either
 * request reach showError, which shows the errmsg of the body read as a BaseModel.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.constant.NetActionName;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_javabean.JxsInfo;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.BindJxsInfo;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.GetJxsInfo;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.galvemex.third_party_library.util.GsonService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择经销商：列出经销商(GetJxsInfo)，点选后绑定到当前车辆(BindJxsInfo)，
 * 并记入当前车辆的 jxsid/jxsname 和保存的用户，供经销商服务界面使用。
 */
public class ChooseAgencyActivity extends BaseActivity {

    private TextView mCurrentTv;
    private ListView mAgencyLv;
    /**
     * Filled only from the GetJxsInfo reply; the positions of item clicks index straight into it
     * because the adapter reads this same list.
     */
    private List<JxsInfo> mList = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_agency);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen under the same string that is used for its title.
        statistic(R.string.choose_agency);
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.choose_agency);
        initLeftTv(R.string.back);
        initDialog(R.string.loading_data);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        // Filled once by showCurrent during initData; it is not updated after a bind because the
        // screen then finishes.
        mCurrentTv = UIUtil.findViewById(this, R.id.agency_current_tv);
        mAgencyLv = UIUtil.findViewById(this, R.id.agency_lv);
    }

    @Override
    public void initData() {
        // showCurrent runs before the request, so the stored dealer name is visible while the list
        // is still loading.
        showCurrent();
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
                // A row is inflated only when there is no view to recycle; its TextViews are
                // looked up again on each call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChooseAgencyActivity.this).inflate(R.layout.item_choose_agency, parent, false);
                }
                JxsInfo info = mList.get(position);
                TextView name = UIUtil.findViewById(convertView, R.id.agency_name_tv);
                TextView address = UIUtil.findViewById(convertView, R.id.agency_address_tv);
                name.setText(info.getJxsname());
                address.setText(info.getAddress());
                return convertView;
            }
        };
        mAgencyLv.setAdapter(mAdapter);
        // The request body carries only the vehicle id.
        CallServerManager.PostServer(R.id.agency_lv, GsonUtil.toJson(new GetJxsInfo(Method.getTboxId(this))),
                NetActionName.GETJXSINFO, new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e(response.get().toString());
                        try {
                            // A reply that is not an array of JxsInfo throws here and goes to
                            // showError in the catch.
                            List<JxsInfo> list = GsonService.parseJson(response.get().toString(), new TypeToken<List<JxsInfo>>() {
                            }.getType());
                            // The list is cleared first, so a reply replaces the earlier rows
                            // instead of adding to them.
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            showError(response.get().toString());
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
        mAgencyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index maps directly to mList because the adapter draws mList in the same
                // order.
                bindAgency(mList.get(position));
            }
        });
    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * info is final because the callback reads its id and name after the request completes.
     */
    private void bindAgency(final JxsInfo info) {
        CallServerManager.PostServer(R.id.agency_current_tv, GsonUtil.toJson(new BindJxsInfo(Method.getTboxId(this), info.getJxsid())),
                NetActionName.BINDJXSINFO, new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e(response.get().toString());
                        // 成功时返回数组，失败时返回带 errmsg 的对象
                        if (!response.get().toString().trim().startsWith("[")) {
                            // trim lets leading whitespace still count as an array, and an empty
                            // "[]" also counts as success.
                            showError(response.get().toString());
                            return;
                        }
                        // The local dealer id and name change only after the server has accepted
                        // the bind, and the user JSON is written only after both setters have run.
                        Method.setJxsId(info.getJxsid(), ChooseAgencyActivity.this);
                        Method.setJxsName(info.getJxsname(), ChooseAgencyActivity.this);
                        PrefUtil.putString(ChooseAgencyActivity.this, "user",
                                GsonUtil.toJson(UserManager.getInstance().getUser(ChooseAgencyActivity.this)));
                        CommonUtil.showToast(ChooseAgencyActivity.this, R.string.agency_bind_success);
                        // Closes the screen without calling showCurrent again, so the new name is
                        // shown the next time the screen opens.
                        finish();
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
                        // A transport failure of the bind shows a toast, while a failure of the
                        // list request does nothing.
                        CommonUtil.showToast(ChooseAgencyActivity.this, R.string.agency_bind_fail);
                    }
                });
    }

    private void showCurrent() {
        // An empty or missing name, as before any dealer is bound, shows the agency_none text
        // instead.
        String name = Method.getJxsName(this);
        mCurrentTv.setText(getString(R.string.agency_current,
                CommonUtil.isEmptyStr(name) ? getString(R.string.agency_none) : name));
    }

    private void showError(String json) {
        // The body is expected to parse into a BaseModel whose errmsg becomes the toast text.
        BaseModel result = GsonUtil.parseJson(json, BaseModel.class);
        CommonUtil.showToast(this, result.getErrmsg());
    }
}
