/*
 * Shows the start and end of a navigation route. While alive, the activity is listed in
 * TrackActivity's static activityList: added in onCreate, removed in onDestroy. The start label
 * uses the name of the BNRoutePlanNode passed as a serializable extra; the end label is a fixed
 * string. No listeners or click handling are wired.
 */
package com.galvemex.car_treasure.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.BaseActivity;
import com.galvemex.car_treasure.activity.TrackActivity;
import com.galvemex.library.util.UIUtil;

/**
 * 导航诱导界面：extra TrackActivity.ROUTE_PLAN_NODE 为算路的起点(从手机位置到车辆位置)。
 * 打开期间登记在 TrackActivity.activityList 中，避免重复打开。
 */
public class BNDemoGuideActivity extends BaseActivity {

    private TextView mStartTv;
    private TextView mEndTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the layout is set; onDestroy removes it again, so the static list does not
        // keep a destroyed activity.
        TrackActivity.activityList.add(this);
        setContentView(R.layout.activity_bn_guide);
        initView();
    }

    @Override
    public void initView() {
        // setupView runs first, so initData finds its text views assigned.
        setupView();
        initTitleBar(R.string.guide_title);
        initLeftTv(R.string.back);
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mStartTv = UIUtil.findViewById(this, R.id.guide_start_tv);
        mEndTv = UIUtil.findViewById(this, R.id.guide_end_tv);
    }

    @Override
    public void initData() {
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(TrackActivity.ROUTE_PLAN_NODE);
        // Without the extra, the start view keeps whatever text the layout gives it.
        if (node != null) {
            mStartTv.setText(getString(R.string.guide_start, node.getName()));
        }
        mEndTv.setText(R.string.guide_end);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void viewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, mirroring the add in onCreate.
        TrackActivity.activityList.remove(this);
        super.onDestroy();
    }
}
