/*
 * Base for every screen: it offers a shared title bar, a back button and a loading dialog, and
 * keeps font scaling pinned to the default. Subclasses implement the four setup hooks and
 * viewClick, and onClick forwards each click to viewClick, so a subclass can pass itself as a
 * view's listener. statistic counts feature use in the application-wide detail list, and onStop
 * posts that list through sendStatisticData and destroys the socket once the app is no longer in
 * the foreground. Analytics sessions follow onResume and onPause.
 */
package com.galvemex.car_treasure.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.application.MyApplication;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure.model.StatisticResult;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.library.nohttp.CallServer;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.ILoadingDialog;
import com.galvemex.nohttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 所有的Activity的基类
 */

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTitleTv;
    protected TextView mLeftTv;
    protected LinearLayout mLeftLL;
    protected ILoadingDialog mDialog;

    //标题居中TV
    public void initTitleBar(int txtResId) {
        // Each title overload looks up common_title_tv again and makes it visible, so the layout
        // must contain that id.
        mTitleTv = UIUtil.findViewById(this, R.id.common_title_tv);
        mTitleTv.setText(txtResId);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void initTitleBar(String titleText) {
        mTitleTv = UIUtil.findViewById(this, R.id.common_title_tv);
        mTitleTv.setText(titleText);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void initTitleBar(String titleText, int size, int color) {
        mTitleTv = UIUtil.findViewById(this, R.id.common_title_tv);
        mTitleTv.setText(titleText);
        // The int size goes to TextView.setTextSize, which reads it as scaled pixels (sp).
        mTitleTv.setTextSize(size);
        mTitleTv.setTextColor(color);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    //初始化左TV和返回按钮（自动销毁后退返回销毁键盘）
    public void initLeftTv(int txtResId) {
        mLeftTv = UIUtil.findViewById(this, R.id.common_left_tv);
        mLeftLL = UIUtil.findViewById(this, R.id.common_left_ll);
        mLeftTv.setText(txtResId);
        // Tapping the left area first hides the keyboard, while the window token is still valid,
        // and then finishes the activity.
        mLeftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);//隐藏键盘动作
                finish();
            }
        });
    }

    //手动设置左键标题
    public void initLeftTv(String txt) {
        mLeftTv = UIUtil.findViewById(this, R.id.common_left_tv);
        mLeftLL = UIUtil.findViewById(this, R.id.common_left_ll);
        mLeftTv.setText(txt);
        mLeftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);//隐藏键盘动作
                finish();
            }
        });
    }


    //初始化对话框
    public void initDialog(final int txtResId) {
        // Each call builds a new dialog and replaces mDialog, so showDialog and hideDialog act on
        // the newest one.
        mDialog = new ILoadingDialog.Builder(this).setMessage(txtResId).create();
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel, e.g. a back press, a fresh dialog with the same message replaces this
                // one, and every pending request on the shared CallServer queue is cancelled, not
                // only this screen's.
                initDialog(txtResId);
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    public void initDialog(final int txtResId, boolean cancelable) {
        mDialog = new ILoadingDialog.Builder(this).setMessage(txtResId).create();
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The replacement is built by the one-argument overload, so it is cancelable even
                // when this one was not.
                initDialog(txtResId);
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    public void initDialog() {
        mDialog = new ILoadingDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Same rebuild-and-cancel step as above, but the replacement has no message.
                initDialog();
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    public void showDialog() {
        if (mDialog != null)
            mDialog.show();
    }

    public void hideDialog() {
        // hide keeps the dialog for reuse by showDialog; only onDestroy dismisses it.
        if (mDialog != null)
            mDialog.hide();
    }


    //隐藏键盘动作
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The view only supplies the window token; a flag of 0 hides the keyboard with no extra
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public abstract void setupView();    //对所有控件的初始化

    public abstract void initData();     //数据的加载

    public abstract void initView();    //获取所有控件的实例

    public abstract void addListener(); //点击事件

    public abstract void viewClick(View v);     //事件的处理

    @Override
    public void onClick(View v) {
        // Every click on a view that uses the activity as its listener ends up in the subclass's
        // viewClick.
        viewClick(v);
    }

    public void back(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is opened here and closed in onPause for every subclass that calls
        // super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 判断程序是否在后台运行
        if (!MyUtil.isRunningForeground(this)) {
            // Only when the app has left the foreground: type 1 posts the in-memory counts and the
            // shared socket is destroyed.
            sendStatisticData(1);
            SocketManager.getInstance(this).destroy();
        }
    }


    /**
     * 功能使用的统计数据
     */
    public void statistic(int keyId) {
        // The resource text is the feature key, and together with the device name it identifies
        // one bean; e.g. two calls with the same key on the same device leave one bean whose num
        // is 2.
        String key = getString(keyId);
        AddFunctionalStatistics.DetailBean detailBean =
                new AddFunctionalStatistics.DetailBean(Method
                        .getDeviceName(this), key, 1);
        List<AddFunctionalStatistics.DetailBean> detailList = MyApplication.getInstance().getDetailList();
        if (!CommonUtil.isEmptyList(detailList)) {
            boolean found = false;
            for (int i = 0; i < detailList.size(); i++) {
                AddFunctionalStatistics.DetailBean curBean = detailList.get(i);
                // Matching on both engine code and feature keeps each pair at most once in the
                // list, as long as only this method adds to it.
                if (curBean.getEnginecode().equals(detailBean.getEnginecode())
                        && curBean.getFeatures().equals(detailBean.getFeatures())) {
                    curBean.setNum(curBean.getNum() + 1);
                    found = true;
                    break;
                }
            }
            if (!found)  //集合中没有相同的功能使用统计
                detailList.add(detailBean);
        } else { //detailList被清空了
            detailList.add(detailBean);
        }
    }


    /**
     * 具体的获取数据的方法
     */
    public AddFunctionalStatistics getData() {
        String phone = PrefUtil.getString(this, "login_phone", "");
        // The timestamp is in whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
        long date = System.currentTimeMillis() / 1000;
        return new AddFunctionalStatistics(phone,
                date, "Ego", "示例车企", MyApplication.getInstance()
                .getDetailList());
    }

    /**
     * 进入后台发送
     */
    public void sendStatisticData(final int type) {
        String jsonData = null;
        // Type 1 serialises the current in-memory counts; any other type resends the JSON saved
        // under statistic_data in preferences.
        if (type == 1) {
            jsonData = GsonUtil.toJson(getData());
        } else {
            jsonData = PrefUtil.getString(this, "statistic_data", "");
        }
        // The payload is posted only if it is non-empty and its text contains "enginecode";
        // otherwise the method only logs.
        if (!CommonUtil.isEmptyStr(jsonData) && jsonData.contains("enginecode")) {
            CallServerManager.PostServerPlain(1944, jsonData, "AddFunctionalStatistics", new HttpCallback<String>() {
                @Override
                public <E> void onSuccess(int what, Response<E> response) {
                    LogUtil.e(response.get().toString());
                    StatisticResult result = GsonUtil.parseJson(response.get().toString(), StatisticResult.class);
                    // Only an errCode of 0 clears the source: the in-memory list for type 1, or
                    // the saved preference otherwise. Any other code or a failed request leaves
                    // the data for a later send.
                    if (result.getErrCode() == 0) {
                        if (type == 1) { //上传成功后清空统计功能使用的集合
                            MyApplication.getInstance().getDetailList().clear();
                        } else {
                            PrefUtil.removeKey(BaseActivity.this, "statistic_data");
                        }
                    }
                }

                @Override
                public void onStart(int what) {

                }

                @Override
                public void onFinish(int what) {

                }

                @Override
                public void onFailed(int what) {

                }
            });
        } else {
            LogUtil.e("statistic == null");
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window is closed before the activity goes away.
        if (mDialog != null)
            mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the new font scale differs from 1, calling getResources resets it before super
        // handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //防止某些机器修改文本大小而影响应用内的文本效果
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
