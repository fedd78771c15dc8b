/*
 * Shows the welcome layout, then after a delay either logs in with the stored phone and password
 * or opens the login screen. onCreate runs initView, which reads the auto-login preference and
 * posts openRunnable; onDestroy removes it so that a closed activity does not navigate. On the
 * auto-login path a UserPresenterImpl calls back through the UserView methods here. loginSuccess
 * caches the user, prepares the socket for the selected device, starts an avatar download when
 * needed and opens MainActivity, while clearView opens LoginActivity. Preference keys such as
 * "username", "user" and "tboxid" carry state from here to later screens and later launches.
 */
package com.galvemex.car_treasure.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.common.Constant;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.car_treasure.mvp.user.presenter.UserPresenter;
import com.galvemex.car_treasure.mvp.user.presenter.UserPresenterImpl;
import com.galvemex.car_treasure.mvp.user.view.UserView;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.car_treasure.service.NoticeIntentService;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.util.GsonUtil;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WelcomeActivity extends BaseActivity implements UserView {
    private boolean isAutoLogin;
    private UserPresenter mUserPresenter;
    private Handler mHandler = new Handler();
    /**
     * 延时打开下一个页面
     */
    private Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            openActivity();
        }
    };

    /**
     * 可自动登录时直接登录,否则打开登录页面.
     */
    private void openActivity() {
        // isAutoLogin holds the "login_is_auto" preference. Only true starts a login with the
        // credentials returned by getMobile and getPassword.
        if (isAutoLogin) {
            // The presenter is created only on the auto-login path and is given this activity as
            // its view, so getMobile and getPassword supply the stored credentials and
            // loginSuccess or clearView picks the next screen.
            mUserPresenter = new UserPresenterImpl(getApplicationContext(), this);
            mUserPresenter.login(1);
        } else {
            // finish removes the welcome screen from the back stack so Back does not return here,
            // and the fade pair replaces the default transition; clearView repeats the same three
            // steps.
            CommonUtil.openActivity(this, LoginActivity.class);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    @Override
    public void initView() {
        setupView();
        initData();
        addListener();
        // removeOrignData runs on every launch whether or not a login follows, and it only touches
        // the "statistic_data" preference.
        removeOrignData();
    }

    @Override
    public void setupView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops openActivity from running after the user leaves
        // within the 3000 ms delay.
        mHandler.removeCallbacks(openRunnable);
        super.onDestroy();
    }

    @Override
    public void initData() {
        isAutoLogin = PrefUtil.getBoolean(this, "login_is_auto", false); // 默认自动登录状态为false
        // The Handler is bound to the thread that runs onCreate, the main thread. openRunnable
        // therefore runs there once, after 3000 ms, unless onDestroy removes it first.
        mHandler.postDelayed(openRunnable, 3000);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void viewClick(View v) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public String getMobile() {
        // Returns "" when no phone was saved. The same value also names the per-user avatar folder
        // in imgExists and downLoadImg.
        return PrefUtil.getString(this, "login_phone", "");
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getPassword() {
        return PrefUtil.getString(this, "login_password", "");
    }

    @Override
    public String getTruename() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public void showToastMsg(String msg) {

    }

    @Override
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void loginSuccess(User user) {
        // A login by a different account sets DBOperation.UPDATEUSERNAME to true, and so does a
        // first login where the stored name is "". The flag is never reset to false here.
        if (!PrefUtil.getString(WelcomeActivity.this, "username", "").equals(user.getUsername())) {
            DBOperation.UPDATEUSERNAME = true;
        }
        PrefUtil.putString(this, "username", user.getUsername());
        PrefUtil.putString(this, "truename", user.getTruename());
        //手动删除750设备
        List<TboxInfo> tboxinfoList = user.getTboxinfo();
        // Devices whose equipment contains "750" are dropped before the user is cached and saved.
        // Later screens reading that user never see them. Null entries are dropped too.
        if (!CommonUtil.isEmptyList(tboxinfoList)) {
            // Matches are collected first and removed after the loop, because removing from the
            // list inside the for-each would throw ConcurrentModificationException.
            List<TboxInfo> deleteList = new ArrayList<TboxInfo>();
            for (TboxInfo info : tboxinfoList) {
                if (info != null) {
                    String equipment = info.getEquipment();
                    if (equipment.contains("750")) {
                        deleteList.add(info);
                    }
                } else {
                    // ArrayList.removeAll drops every element equal to an entry of deleteList, so
                    // the added null removes all null entries in the same pass.
                    deleteList.add(null);
                }
            }
            if (!CommonUtil.isEmptyList(deleteList)) {
                tboxinfoList.removeAll(deleteList);
                user.setTboxinfo(tboxinfoList);
            }
        }
        UserManager.getInstance().setUser(user); // 设置静态user
        PrefUtil.putString(this, "user", GsonUtil.toJson(user));

        // setPhoneAndPassword runs on every successful login, but setServer and connect run only
        // when at least one device is left after filtering.
        SocketManager.getInstance(this).setPhoneAndPassword();
        if (!CommonUtil.isEmptyList(user.getTboxinfo())) {
            // Each index whose tboxid equals the stored "tboxid" goes to Method.setI, so with
            // duplicates the last match wins. Example: stored "B" and ids [A, B] give setI(1);
            // with no match setI is not called here.
            for (int i = 0; i < user.getTboxinfo().size(); i++) { // 根据存储的tboxid选择相应的设备
                if (user.getTboxinfo().get(i).getTboxid().equals(PrefUtil.getString(this, "tboxid", ""))) {
                    Method.setI(i);
                }
            }
            SocketManager.getInstance(this).setServer();
            SocketManager.getInstance(this).connect();
            // Writing back the id that Method.getTboxId reports lets the loop above find the same
            // device on the next launch.
            PrefUtil.putString(this, "tboxid", Method.getTboxId(this));
        }

        //头像缓存
        String imgUrl = user.getImgurl();
        // The download runs on its own thread, so navigation below does not wait for the avatar.
        if (!CommonUtil.isEmptyStr(imgUrl)) {
            if (!imgExists(imgUrl)) {//头像文件不存在需要下载
                downLoadImg(imgUrl);
            }
        }

        // The service starts and MainActivity opens regardless of device count or avatar state.
        CommonUtil.openService(this, NoticeIntentService.class);
        CommonUtil.openActivity(this, MainActivity.class);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 图片是否存在
     */
    private boolean imgExists(String imgUrl) {
        // The file name is the second "/"-separated segment of imgUrl. Example: "header/a.jpg"
        // gives "a.jpg", looked up under HEADER_IMG_PATH plus the stored phone.
        String[] split = imgUrl.split("/");
        String imgName = split[1];
        String path = Constant.HEADER_IMG_PATH + getMobile();
        File file = new File(path, imgName);
        return file.exists();
    }

    /**
     * 下载头像
     */
    private void downLoadImg(final String imgUrl) {
        // Glide's get() blocks until the bitmap is loaded, so the request runs on a new thread
        // instead of the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://api.carservice.example/" + imgUrl;
                    // Passing Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL value, so
                    // the bitmap keeps its source dimensions.
                    Bitmap bmp = Glide.with(getApplicationContext())
                            .load(url)
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    if (bmp != null) {
                        // The file is saved under the same name and folder that imgExists checks,
                        // so the next login skips the download.
                        MyUtil.saveBmpToFile(bmp, imgUrl.split("/")[1], Constant.HEADER_IMG_PATH + getMobile(), true);
                    }
                } catch (InterruptedException e) {
                    // On failure nothing is saved, so imgExists stays false and the next login
                    // tries the download again.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void findPasswordSuccess() {

    }

    @Override
    public void clearView() {
        CommonUtil.openActivity(this, LoginActivity.class);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void sendCheckCodeFailed() {

    }

    /**
     * 删除不含enginecode的原始统计数据
     */
    private void removeOrignData() {
        // The stored data is kept only when it contains "enginecode". A missing key reads as "",
        // which lacks it, so removeKey also runs in that case.
        if (!PrefUtil.getString(this, "statistic_data", "").contains("enginecode")) {
            PrefUtil.removeKey(this, "statistic_data");
        }
    }
}
