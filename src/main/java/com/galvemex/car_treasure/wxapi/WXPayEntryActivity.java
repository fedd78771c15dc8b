/*
 * Shows whether the last payment succeeded, read from the static paySuccess flag once, when the
 * screen is created. initView runs setup in a fixed order: find the result view, set the title
 * bar, fill the text, then add listeners.
 */
package com.galvemex.car_treasure.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.BaseActivity;
import com.galvemex.library.util.UIUtil;

/**
 * 微信支付结果页。paySuccess 记录最近一次支付是否成功，在线支付返回后由 FunctionFragment 清除。
 */
public class WXPayEntryActivity extends BaseActivity {

    /**
     * Static, so it outlives this screen; the shown text does not change if the flag changes while
     * the screen is open.
     */
    public static boolean paySuccess = false;

    private TextView mResultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        initView();
    }

    @Override
    public void initView() {
        setupView();
        initTitleBar(R.string.pay_result);
        initLeftTv(R.string.back);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mResultTv = UIUtil.findViewById(this, R.id.pay_result_tv);
    }

    @Override
    public void initData() {
        mResultTv.setText(paySuccess ? R.string.pay_success : R.string.pay_not_paid);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void viewClick(View v) {

    }
}
