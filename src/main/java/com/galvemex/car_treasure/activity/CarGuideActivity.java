/*
 * Static guide screen that only sets its title bar and back label and records a statistic on
 * resume.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.View;

import com.galvemex.car_treasure.R;

public class CarGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_guide);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statistic(R.string.car_guide);
    }

    @Override
    public void setupView() {

    }

    @Override
    public void initData() {
        // Title and left label are set in initData because this screen has no views to look up or
        // data to load.
        initLeftTv(R.string.function);
        initTitleBar(R.string.car_guide);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initView() {
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {

    }

}
