/*
 * Shows the remaining data and the remaining days for the current vehicle. initData posts
 * GetResidualFlow with the id from Method.getTboxId and shows the loading dialog while it runs. On
 * success the body is parsed as a list and only its first entry fills the two TextViews through
 * format strings. A parse error or an empty list falls into the catch, which shows the errmsg of
 * the body read as a BaseModel.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.constant.NetActionName;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_javabean.ResidualFlow;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.GetResidualFlow;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.galvemex.third_party_library.util.GsonService;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 查询流量：当前车辆的剩余流量和剩余天数(GetResidualFlow)
 */
public class SearchFlowActivity extends BaseActivity {

    /**
     * Both views are filled only in onSuccess; until then they show whatever the layout gives
     * them.
     */
    private TextView mFlowTv;
    private TextView mDaysTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_flow);
        initView();
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.search_flow);
        initLeftTv(R.string.function);
        initDialog(R.string.loading_data);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mFlowTv = UIUtil.findViewById(this, R.id.flow_residual_tv);
        mDaysTv = UIUtil.findViewById(this, R.id.flow_days_tv);
    }

    @Override
    public void initData() {
        // The request body carries only the vehicle id from Method.getTboxId.
        CallServerManager.PostServer(R.id.flow_residual_tv, GsonUtil.toJson(new GetResidualFlow(Method.getTboxId(this))),
                NetActionName.GETRASIDUALFLOW, new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e(response.get().toString());
                        try {
                            List<ResidualFlow> list = GsonService.parseJson(response.get().toString(), new TypeToken<List<ResidualFlow>>() {
                            }.getType());
                            // Only the first element is used; an empty array makes get(0) throw
                            // IndexOutOfBoundsException, which the catch handles like a parse
                            // error.
                            ResidualFlow flow = list.get(0);
                            // The values go into the flow_residual and flow_days format strings
                            // exactly as the server returns them, with no unit conversion.
                            mFlowTv.setText(getString(R.string.flow_residual, flow.getResidualflow()));
                            mDaysTv.setText(getString(R.string.flow_days, flow.getResidualdays()));
                        } catch (Exception e) {
                            // Reached when the body is an error object or an empty list; for an
                            // empty list the body "[]" is parsed as a BaseModel.
                            BaseModel result = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                            CommonUtil.showToast(SearchFlowActivity.this, result.getErrmsg());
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
