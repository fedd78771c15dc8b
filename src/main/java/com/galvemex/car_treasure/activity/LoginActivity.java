/*
 * Shows the login and registration pages in a ViewPager switched by a TabPageIndicator. initView
 * must build the fragment list before initData, because the FragmentAdapter is created from that
 * list. onDestroy removes each page through the adapter before clearing the list.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.FragmentAdapter;
import com.galvemex.car_treasure.fragment.LoginFragment;
import com.galvemex.car_treasure.fragment.RegisterFragment;
import com.galvemex.library.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import net.hks360.viewpagerindicator.TabPageIndicator;

/**
 * 登录页面,使用ViewPager进行登录和注册的切换
 */
public class LoginActivity extends BaseActivity {

    private ViewPager mLoginPager;
    private TabPageIndicator mLoginIndicator;
    private FragmentAdapter mLoginAdapter;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void initView() {
        // Must precede initData, because the adapter constructor takes the fragments list.
        initFragment();
        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mLoginPager = findViewById(R.id.login_viewpager);
        mLoginIndicator = findViewById(R.id.login_tab_indicator);
    }

    @Override
    public void initData() {
        mLoginAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mLoginPager.setAdapter(mLoginAdapter);
        // The indicator is bound after the adapter is set, so it can read the page titles from it.
        mLoginIndicator.setViewPager(mLoginPager);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void viewClick(View view) {
    }

    private void initFragment() {
        // List order fixes page order: login is page 0, register page 1.
        if (CommonUtil.isEmptyList(fragments)) {
            fragments = new ArrayList<>();
            fragments.add(new LoginFragment());
            fragments.add(new RegisterFragment());
        }
    }

    @Override
    protected void onDestroy() {
        // fragments and mLoginAdapter are both created during onCreate, so the adapter is non-null
        // here. Each page is destroyed, finishUpdate then commits the removals, and only after
        // that is the list cleared and dropped.
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++)
                mLoginAdapter.destroyItem(mLoginPager, i, fragments.get(i));
            mLoginAdapter.finishUpdate(mLoginPager);
            mLoginAdapter.destroy();
            fragments.clear();
            fragments = null;
        }
        super.onDestroy();
    }
}
