/*
 * Runs the "me" tab. The root view is inflated once and reused, and each onViewCreated runs
 * initView: title, view lookup, data from preferences, then listeners. Name, username and phone
 * are read from the preferences "truename", "username" and "login_phone", the latter two formatted
 * into string resources. The sound toggle applies its state to Sound at once and saves it as
 * "sound_open", which defaults to on when unset.
 */
package com.galvemex.car_treasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarFactoryActivity;
import com.galvemex.car_treasure.activity.CarTestActivity;
import com.galvemex.car_treasure.multimedia.Sound;
import com.galvemex.car_treasure.widget.FenceToogleButton;
import com.galvemex.car_treasure.widget.MeView;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;

/**
 * 我的：用户姓名、用户名和手机号，车厂活动、车辆体检入口，控制音效开关(保存在 "sound_open")
 */
public class InfoFragment extends BaseFragment {

    private TextView mNameTv;
    private TextView mUsernameTv;
    private TextView mPhoneTv;
    private MeView mFactoryMv;
    private MeView mTestMv;
    private FenceToogleButton mSoundTb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root survives view recreation; inflating with a null parent means no layout params
        // come from the container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_info, null);
        }
        // A reused root may still be attached to the old container; detaching it avoids the "child
        // already has a parent" error when it is returned again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
            parent.removeView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, even with a reused root, so preferences are reread and
        // listeners set again each time.
        initView();
    }

    @Override
    public void initView() {
        initTitleBar(R.string.info_title);
        // setupView must come first, because initData and addListener use the fields it assigns.
        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mNameTv = UIUtil.findViewById(mRootView, R.id.info_name_tv);
        mUsernameTv = UIUtil.findViewById(mRootView, R.id.info_username_tv);
        mPhoneTv = UIUtil.findViewById(mRootView, R.id.info_phone_tv);
        mFactoryMv = UIUtil.findViewById(mRootView, R.id.info_factory_mv);
        mTestMv = UIUtil.findViewById(mRootView, R.id.info_test_mv);
        mSoundTb = UIUtil.findViewById(mRootView, R.id.info_sound_tb);
        mFactoryMv.setText(R.string.info_car_factory);
        mTestMv.setText(R.string.info_car_test);
    }

    @Override
    public void initData() {
        mNameTv.setText(PrefUtil.getString(getContext(), "truename", ""));
        // The stored username fills the placeholder of the info_username resource; a missing value
        // gives an empty string there.
        mUsernameTv.setText(getString(R.string.info_username, PrefUtil.getString(getContext(), "username", "")));
        mPhoneTv.setText(getString(R.string.info_phone, PrefUtil.getString(getContext(), "login_phone", "")));
        // When nothing is saved, sound starts on.
        mSoundTb.setOpen(PrefUtil.getBoolean(getContext(), "sound_open", true));
    }

    @Override
    public void addListener() {
        // The fragment itself is the listener; viewClick below switches on these two ids.
        mFactoryMv.setOnClickListener(this);
        mTestMv.setOnClickListener(this);
        mSoundTb.setOnToggleListener(new FenceToogleButton.OnToogleListener() {
            @Override
            public void onToogleChanged(boolean open) {
                // Sound takes the new state for this run; the saved preference is what initData
                // reads next time.
                Sound.setOpen(open);
                PrefUtil.putBoolean(getContext(), "sound_open", open);
            }
        });
    }

    @Override
    public void viewClick(View v) {
        // Any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.info_factory_mv:
                startActivity(new Intent(getActivity(), CarFactoryActivity.class));
                break;
            case R.id.info_test_mv:
                startActivity(new Intent(getActivity(), CarTestActivity.class));
                break;
            default:
                break;
        }
    }
}
