/*
 * Base for the app's fragments: subclasses inflate and cache mRootView, then the title bar helpers
 * look up the shared title views inside it. It also builds a loading dialog whose cancel aborts
 * every pending network request, forwards clicks to viewClick, reports page start and end to
 * analytics, and counts feature use in an application-wide list. Teardown runs in two steps:
 * onDestroyView dismisses the dialog, and onDestroy detaches background callbacks and empties the
 * cached view tree.
 */
package com.galvemex.car_treasure.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.application.MyApplication;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.library.nohttp.CallServer;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.ILoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until one of the initDialog overloads runs, and null again after onDestroyView;
     * showDialog and hideDialog ignore it while null.
     */
    public ILoadingDialog mDialog;
    // 用于缓存布局
    public View mRootView;
    // 标题栏
    public TextView mLeftTv;
    public TextView mTitleTv;
    public ImageView mRightIv;
    public ImageView mCenterIv;

    /**
     * Looks up the views in mRootView, so mRootView must already be inflated before any
     * initTitleBar overload is called.
     */
    private void initTitleBar() {
        mLeftTv = UIUtil.findViewById(mRootView, R.id.common_titlebar_left_tv);
        mTitleTv = UIUtil.findViewById(mRootView, R.id.common_titlebar_title_tv);
        mRightIv = UIUtil.findViewById(mRootView, R.id.common_titlebar_right_iv);
        mCenterIv=UIUtil.findViewById(mRootView, R.id.common_titlebar_center_iv);
    }

    /**
     * Only a left value of 0 changes anything: the text title is hidden and title is used as an
     * image resource; any other value just binds the views.
     */
    public void initTitleBar(int left, int title) {
        initTitleBar();
        if (left == 0) {
            mTitleTv.setVisibility(View.GONE);
            mCenterIv.setVisibility(View.VISIBLE);
            mCenterIv.setImageResource(title);
        }
    }

    public void initTitleBar(int txtResId) {
        initTitleBar();
        mTitleTv.setText(txtResId);
    }

    public void initTitleBar(String txt) {
        initTitleBar();
        mTitleTv.setText(txt);
    }

    public void initTitleBar(String txt, int size) {
        initTitleBar();
        mTitleTv.setText(txt);
        mTitleTv.setTextSize(size);
    }

    /**
     * color is a colour value (for example 0xffffffff), not a resource id.
     */
    public void initTitleBar(String txt, int size, int color) {
        initTitleBar();
        mTitleTv.setText(txt);
        mTitleTv.setTextSize(size);
        mTitleTv.setTextColor(color);
    }

    /**
     * Both arguments are string resource ids; the left text becomes visible with every compound
     * drawable and its padding cleared.
     */
    public void initTitleBarOfRefresh(int left, int title) {
        initTitleBar();
        mLeftTv.setVisibility(View.VISIBLE);
        mRightIv.setVisibility(View.VISIBLE);
        mLeftTv.setText(left);
        mTitleTv.setText(title);
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mLeftTv.setCompoundDrawablePadding(0);
    }

    /**
     * Cancelling the dialog cancels every request in the shared CallServer queue, including
     * requests that were not started by this fragment.
     */
    public void initDialog() {
        mDialog = new ILoadingDialog.Builder(getContext()).create();
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CallServer.getRequestInstance().cancelAll();// cancel all request.
            }
        });
    }

    /**
     * Same as initDialog() except that the caller decides whether the user can cancel the dialog.
     */
    public void initDialog(boolean cancelable){
        mDialog = new ILoadingDialog.Builder(getContext()).create();
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CallServer.getRequestInstance().cancelAll();// cancel all request.
            }
        });
    }

    /**
     * Same as initDialog() but with a message given as a resource id.
     */
    public void initDialog(int res){
        mDialog = new ILoadingDialog.Builder(getContext()).setMessage(res).create();
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    protected void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    protected void hideDialog() {
        if (mDialog != null) {
            // hide keeps the dialog object for reuse; onDestroyView is where it is dismissed.
            mDialog.hide();
        }
    }

    @Override
    public void onClick(View v) {
        viewClick(v);
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    public abstract void initData();

    /**
     * 初始化view
     */
    public abstract void setupView();

    /**
     * 给View 添加事件
     */
    public abstract void addListener();

    /**
     * 点击方法
     */
    public abstract void viewClick(View v);

    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports the same page name, so analytics cannot tell the fragments apart.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    //统计功能点击次数
    public void statistic(int resId) {
        String features = getString(resId);
        AddFunctionalStatistics.DetailBean item = new AddFunctionalStatistics.DetailBean(
                Method.getDeviceName(getContext()),
                features, 1);
        List<AddFunctionalStatistics.DetailBean> data = MyApplication.getInstance().getDetailList();
        if (!CommonUtil.isEmptyList(data)) {
            boolean isExist = false;
            for (int i = 0; i < data.size(); i++) {
                AddFunctionalStatistics.DetailBean dataItem = data.get(i);
                if (dataItem.getEnginecode().equals(item.getEnginecode()) && dataItem.getFeatures().equals(item.getFeatures())) {
                    dataItem.setNum(dataItem.getNum() + 1);
                    isExist = true;
                    break;
                }
            }
            // No entry with the same device and feature was found, so a new one starting at 1 is
            // added.
            if (!isExist) data.add(item);
        } else {
            data.add(item);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulled after dismissal, so a recreated view needs initDialog again before showDialog has
        // any effect.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Clears background callbacks and removes all children recursively so the drawables no longer
     * refer to the views. AdapterView subclasses are neither walked nor emptied, because they do
     * not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView; subclasses keep mRootView cached until this point.
        unbindDrawables(mRootView);
        super.onDestroy();
    }
}
