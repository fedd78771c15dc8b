/*
 * Sells service packages for the current vehicle. initData loads the packages with GetTboxSp into
 * mList and shows them in a grid; the adapter reports taps through checkedChanged, which checks
 * one package and stores it in mChecked. The Alipay and WeChat buttons work as a pair where only
 * one can be checked. The submit button needs both a package and a method before createOrder posts
 * the matching order request. A reply with an order number goes to pay, which on success sets
 * WXPayEntryActivity.paySuccess, returns RESULT_OK and finishes; other replies show the server's
 * errmsg.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.PayOnlineAdapter;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.constant.NetActionName;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddNewOrderPay;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddNewOrderPayWx;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.GetTboxSp;
import com.galvemex.car_treasure.model.AlipayOrderNo;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.TboxSp;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.car_treasure.widget.PayOnlineButton;
import com.galvemex.car_treasure.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.galvemex.standin.pay.BillingStandin;
import com.galvemex.third_party_library.util.GsonService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线支付：当前车辆的服务套餐(GetTboxSp)，选中套餐和支付方式(支付宝/微信)后下单
 * (AddNewOrderPay / AddNewOrderPayWx，返回订单号)，再把订单交给支付。
 * 支付成功时置 WXPayEntryActivity.paySuccess 并返回 RESULT_OK。
 */
public class PayOnlineActivity extends BaseActivity {

    private GridView mPayGv;
    private PayOnlineButton mAlipayBtn;
    private PayOnlineButton mWxBtn;
    private View mPayBtn;
    /**
     * Handed to PayOnlineAdapter in initData and then refilled in place when the package reply
     * arrives.
     */
    private List<TboxSp> mList = new ArrayList<>();
    private PayOnlineAdapter mAdapter;
    /**
     * Null until the user taps a package; the submit branch checks it before createOrder
     * dereferences it.
     */
    private TboxSp mChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statistic(R.string.pay_online);
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.pay_online);
        initLeftTv(R.string.function);
        initDialog(R.string.loading_data);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mPayGv = UIUtil.findViewById(this, R.id.pay_online_gv);
        mAlipayBtn = UIUtil.findViewById(this, R.id.pay_alipay_btn);
        mWxBtn = UIUtil.findViewById(this, R.id.pay_wx_btn);
        mPayBtn = UIUtil.findViewById(this, R.id.pay_submit_btn);
    }

    @Override
    public void initData() {
        mAdapter = new PayOnlineAdapter(this, mList);
        mAdapter.setPayClickListener(new PayOnlineAdapter.PayClickListener() {
            @Override
            public void checkedChanged(View v, int i) {
                // Every item's flag is rewritten so that only index i stays checked: with 3
                // packages and i = 1, the flags become false, true, false.
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setChecked(j == i);
                }
                mChecked = mList.get(i);
                mAdapter.notifyDataSetChanged();
            }
        });
        mPayGv.setAdapter(mAdapter);
        CallServerManager.PostServer(R.id.pay_online_gv, GsonUtil.toJson(new GetTboxSp(Method.getTboxId(this))),
                NetActionName.GETTBOXSP, new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e(response.get().toString());
                        try {
                            // A reply that is not an array of TboxSp throws here and goes to
                            // showError.
                            List<TboxSp> list = GsonService.parseJson(response.get().toString(), new TypeToken<List<TboxSp>>() {
                            }.getType());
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
        mAlipayBtn.setOnClickListener(this);
        mWxBtn.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.pay_alipay_btn:
                // 两种支付方式只能选一种
                if (!mAlipayBtn.getChecked()) mAlipayBtn.setChecked(true);
                // Tapping a button that is already checked leaves it checked, so the method can be
                // switched but never cleared.
                if (mWxBtn.getChecked()) mWxBtn.setChecked(false);
                break;
            case R.id.pay_wx_btn:
                if (!mWxBtn.getChecked()) mWxBtn.setChecked(true);
                if (mAlipayBtn.getChecked()) mAlipayBtn.setChecked(false);
                break;
            case R.id.pay_submit_btn:
                // The package is checked before the method, so with nothing chosen only the
                // choose-package toast appears.
                if (mChecked == null) {
                    CommonUtil.showToast(this, R.string.pay_choose_package);
                } else if (!mAlipayBtn.getChecked() && !mWxBtn.getChecked()) {
                    CommonUtil.showToast(this, R.string.pay_choose_way);
                } else {
                    createOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下单：支付宝用 AddNewOrderPay，微信用 AddNewOrderPayWx，两者参数相同
     */
    private void createOrder() {
        // The user id is the phone number stored under "login_phone"; it is "" if that key is
        // absent.
        String userid = PrefUtil.getString(this, "login_phone", "");
        String tboxid = Method.getTboxId(this);
        String json;
        String action;
        // Alipay wins if it is checked; otherwise WeChat is used, which viewClick has confirmed is
        // checked.
        if (mAlipayBtn.getChecked()) {
            json = GsonUtil.toJson(new AddNewOrderPay(userid, mChecked.getPrice(), mChecked.getSpmc(),
                    mChecked.getBrandname(), tboxid, mChecked.getTid()));
            action = NetActionName.ADDNEWORDERPAY;
        } else {
            json = GsonUtil.toJson(new AddNewOrderPayWx(userid, mChecked.getPrice(), mChecked.getSpmc(),
                    mChecked.getBrandname(), tboxid, mChecked.getTid()));
            action = NetActionName.ADDNEWORDERPAYWX;
        }
        CallServerManager.PostServer(R.id.pay_submit_btn, json, action, new HttpCallback<String>() {
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                LogUtil.e(response.get().toString());
                // Both order actions are read with the same AlipayOrderNo shape.
                AlipayOrderNo orderNo = GsonUtil.parseJson(response.get().toString(), AlipayOrderNo.class);
                // A body that does not parse, or one without an order number, is treated as an
                // error and read again as a BaseModel.
                if (orderNo == null || CommonUtil.isEmptyStr(orderNo.getOrderNo())) {
                    showError(response.get().toString());
                } else {
                    pay(orderNo.getOrderNo());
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

    private void pay(String orderNo) {
        // Only a true result counts as paid. On true, the static flag is set, RESULT_OK goes back
        // to the caller and the screen closes.
        if (BillingStandin.pay(orderNo)) {
            WXPayEntryActivity.paySuccess = true;
            CommonUtil.showToast(this, R.string.pay_success);
            setResult(RESULT_OK);
            finish();
        } else {
            // On false the screen stays open; pressing submit again posts a new order, since
            // createOrder always sends a fresh request.
            CommonUtil.showToast(this, R.string.pay_not_paid);
        }
    }

    private void showError(String json) {
        BaseModel result = GsonUtil.parseJson(json, BaseModel.class);
        CommonUtil.showToast(this, result.getErrmsg());
    }
}
