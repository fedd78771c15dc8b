/*
 * Runs the login screen: it restores the saved phone, password and checkbox states from
 * preferences, checks the input and hands the login itself to a UserPresenter, which reads the
 * fields back through the UserView getters. On loginSuccess it saves the credentials and the user
 * as JSON, drops some device entries, picks the device index that matches the stored id, sets up
 * and connects the socket manager, and fetches the avatar in the background if it is missing
 * locally. It then starts the notice service and the main activity. A brand drop-down is built on
 * the first tap and toggled through showPopWindow and dismissPopWindow, which keep the static
 * isShow flag in step with the popup.
 */
package com.galvemex.car_treasure.fragment;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.FindPassActivity;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.adapter.CarTypeAdapter;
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
import com.galvemex.library.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class LoginFragment extends BaseFragment implements UserView, View.OnTouchListener {
    private UserPresenter mUserPresenter;
    private EditText mPhoneEt;
    private TextView mBrandTv;
    private LinearLayout mBrandLL;
    private EditText mPasswordEt;
    private TextView mLoginTv;
    private ListView mCarTypeLV;
    private PopupWindow mCarTypePopWindow;
    private CarTypeAdapter mCarTypeAdapter;
    private CheckBox mPasswordCb;
    private CheckBox mAutoCb;
    private TextView mFindPassTv;
    /**
     * Static, so the flag is shared by every instance of this fragment; viewClick reads it to
     * decide whether a tap on the brand view shows or hides the popup.
     */
    public static boolean isShow = false;
    /**
     * Gates the validation toasts in isInputError; viewClick sets it to true before each login
     * attempt.
     */
    private boolean isToast = true;

    public LoginFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused each time the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_login, null);
        }
        // A cached root may still be attached to its old parent, and returning a view that already
        // has a parent makes the framework throw, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    @Override
    public void initView() {                                             //对象实例化
        initDialog(R.string.loading_login);
        setupView();
        initFindpassText();
        initData();                                                   //初始化数据
        addListener();
    }


    @Override
    public void setupView() {
        mLoginTv = UIUtil.findViewById(mRootView, R.id.login_tv);
        mPhoneEt = UIUtil.findViewById(mRootView, R.id.login_phone_et);
        mBrandTv = UIUtil.findViewById(mRootView, R.id.login_brand_tv);
        mBrandLL = UIUtil.findViewById(mRootView, R.id.login_brand_ll);
        mPasswordEt = UIUtil.findViewById(mRootView, R.id.login_pass_et);
        mPasswordCb = UIUtil.findViewById(mRootView, R.id.login_pass_cb);
        mAutoCb = UIUtil.findViewById(mRootView, R.id.login_auto_cb);
        mFindPassTv = UIUtil.findViewById(mRootView, R.id.login_findpass_tv);

    }

    @Override
    public void initData() {
        mUserPresenter = new UserPresenterImpl(getContext().getApplicationContext(), this);
        mPhoneEt.setText(PrefUtil.getString(getContext(), "login_phone", null));
        // Both flags default to true when nothing is stored, so on first launch both boxes start
        // checked.
        boolean auto = PrefUtil.getBoolean(getContext(), "login_is_auto", true);
        boolean savePass = PrefUtil.getBoolean(getContext(), "login_save_pass", true);
        mAutoCb.setChecked(auto);
        mPasswordCb.setChecked(savePass);
        // The stored password is restored only when save-password is on; the phone is restored
        // either way.
        if (savePass)
            mPasswordEt.setText(PrefUtil.getString(getContext(), "login_password", null));

    }

    @Override
    public void addListener() {                           //添加监听
        mLoginTv.setOnClickListener(this);
        mBrandTv.setOnClickListener(this);
        mPasswordEt.setOnTouchListener(this);
        mPhoneEt.setOnTouchListener(this);
        mAutoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking auto-login also turns save-password on; unchecking auto-login leaves
                // save-password as it is.
                if (isChecked)
                    mPasswordCb.setChecked(true);
            }
        });
    }

    /**
     * Returns true when the input is invalid. Empty phone or password is checked first, then a
     * password shorter than 6 characters, measured on the untrimmed text; for example "abc12" (5)
     * fails and "abc123" passes.
     */
    private boolean isInputError() {
        boolean error = true;
        if (CommonUtil.isEmptyEt(mPhoneEt) || CommonUtil.isEmptyEt(mPasswordEt)) {
            if (isToast)
                CommonUtil.showToast(getActivity(), R.string.login_info_uncomplete);
        } else if (mPasswordEt.getText().toString().length() < 6) {
            if (isToast)
                CommonUtil.showToast(getActivity(), R.string.password_min_length);
        } else {
            error = false;
        }
        return error;
    }

    private void initFindpassText(){
        // The whole string gets both a blue appearance span and a clickable span that opens
        // FindPassActivity; setMovementMethod(LinkMovementMethod) is what lets taps reach the
        // ClickableSpan.
        SpannableString sp = new SpannableString(getResources().getString(R.string.forget_password));
        ColorStateList linkColor = getResources().getColorStateList(R.color.app_blue);
        ColorStateList textColor = getResources().getColorStateList(R.color.app_blue);
        sp.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL, UIUtil.sp2px(getContext(), 14), textColor, linkColor), 0,
                getResources().getString(R.string.forget_password).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                CommonUtil.openActivity(getActivity(),FindPassActivity.class);
            }
        }, 0, getResources().getString(R.string.forget_password).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFindPassTv.setText(sp);
        mFindPassTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.login_brand_tv:      //登录页面弹出选择品牌
                // On the first tap the list and popup are created and shown, with the popup width
                // copied from mBrandLL as it is laid out at that moment; later taps only toggle
                // the popup.
                if (mCarTypePopWindow == null) {
                    if (mCarTypeAdapter == null) {
                        mCarTypeLV = new ListView(getContext());
                        mCarTypeLV.setBackgroundResource(R.drawable.login_brand_bg);
                        mCarTypePopWindow = new PopupWindow(mCarTypeLV, mBrandLL.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        mCarTypeAdapter = new CarTypeAdapter(getContext(), mBrandTv, mCarTypePopWindow);
                        mCarTypeLV.setAdapter(mCarTypeAdapter);
                        showPopWindow();
                    }
                } else {
                    // isShow is kept in step by showPopWindow and dismissPopWindow, so this branch
                    // alternates between opening and closing.
                    if (isShow) {
                        dismissPopWindow();
                    } else {
                        showPopWindow();
                    }
                }
                break;
            case R.id.login_tv:
                isToast = true;
                // The presenter is called only when validation passes; the login view id is passed
                // along to it.
                if (isInputError()){
                }
                else
                    mUserPresenter.login(R.id.login_tv);
                break;
        }
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        hideDialog();
    }

    @Override
    public String getMobile() {
        // The presenter gets the credentials through these getters; the phone and password are
        // trimmed here.
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        // The login screen has no code field, and no true-name or username field either, so those
        // three getters return null.
        return null;
    }

    @Override
    public String getPassword() {
        return mPasswordEt.getText().toString().trim();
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
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void sendCheckCodeFailed() {

    }

    @Override
    public void loginSuccess(User user) {

        // Compared with the stored username, which defaults to "", so any user with a non-empty
        // name sets DBOperation.UPDATEUSERNAME on the first login on a device.
        if (!PrefUtil.getString(getActivity(), "username", "").equals(user.getUsername())) {
            DBOperation.UPDATEUSERNAME = true;
        }


        PrefUtil.putString(getActivity(), "username", user.getUsername().trim());
        PrefUtil.putString(getActivity(), "truename", user.getTruename().trim());
        //保存记住密码
        PrefUtil.putString(getActivity(),"login_password",getPassword());
        //保存手机号码
        PrefUtil.putString(getActivity(),"login_phone",mPhoneEt.getText().toString().trim());
        //保存记住密码的值
        PrefUtil.putBoolean(getActivity(),"login_save_pass",mPasswordCb.isChecked());
        //保存自动登录的值
        PrefUtil.putBoolean(getActivity(),"login_is_auto",mAutoCb.isChecked());
        // Collects null entries and entries whose equipment string contains "750", then removes
        // them all after the loop. Removing them after the loop means the list is not changed
        // while it is being iterated.
        List<TboxInfo> tboxInfos = user.getTboxinfo();
        if(!CommonUtil.isEmptyList(tboxInfos)){
            List<TboxInfo> deleteList =  new ArrayList<TboxInfo>();
            for(TboxInfo info : tboxInfos){
                if(info != null){
                    if(info.getEquipment().contains("750")){
                        deleteList.add(info);
                    }
                } else {
                    deleteList.add(null);
                }
            }
            if(!CommonUtil.isEmptyList(deleteList)){
                tboxInfos.removeAll(deleteList);
                user.setTboxinfo(tboxInfos);
            }
        }
        // The filtered user is kept both in UserManager and as JSON in preferences, so both hold
        // the same device list.
        UserManager.getInstance().setUser(user);
        PrefUtil.putString(getContext(), "user", GsonUtil.toJson(user));

        // The selected device index starts at 0 and becomes the last index whose tboxid equals the
        // stored "tboxid". For example, if the stored id matches entry 2, the index is 2; if
        // nothing matches, it stays 0.
        Method.setI(0);
        // The phone and password are passed to the socket manager on every login, but setServer
        // and connect run only when at least one device is left after filtering.
        SocketManager.getInstance(getContext()).setPhoneAndPassword();
        if(!CommonUtil.isEmptyList(user.getTboxinfo())) {
            for (int i = 0; i < user.getTboxinfo().size(); i++) {
                if (user.getTboxinfo().get(i).getTboxid().equals(PrefUtil.getString(getContext(),"tboxid",""))) {
                    Method.setI(i);
                }
            }
            SocketManager.getInstance(getContext()).setServer();
            SocketManager.getInstance(getContext()).connect();
            // The stored "tboxid" is then rewritten from Method.getTboxId, after the index has
            // been chosen.
            PrefUtil.putString(getActivity(),"tboxid", Method.getTboxId(getContext()));
        }
        String imgUrl = user.getImgurl();
        // The avatar is downloaded only when the user has an image path and no matching file
        // exists on disk yet.
        if(!CommonUtil.isEmptyStr(imgUrl) && !imgExists(imgUrl)){ // 本地没有头像时下载
            downLoadImg(imgUrl);
        }
        CommonUtil.openService(getActivity(), NoticeIntentService.class);   //开启后台
        CommonUtil.openActivity(getActivity(), MainActivity.class);     //打开一个主界面
        // The login activity is finished, so going back from MainActivity does not return to this
        // screen.
        getActivity().finish();

    }

    /**
     * The file name is the second '/'-separated segment of imgUrl, looked up under HEADER_IMG_PATH
     * plus the phone number; for example "head/a.png" gives "a.png". imgUrl needs at least one '/'
     * or arr[1] throws.
     */
    private boolean imgExists(String imgUrl) {
        String[] arr = imgUrl.split("/");
        String name = arr[1];
        String dir =Constant.HEADER_IMG_PATH+getMobile();
        return new File(dir, name).exists();
    }

    private void downLoadImg(final String imgUrl) {
        // Glide's get() blocks until the image has loaded, so the download runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The relative image path is appended to a fixed base address.
                    String url = "http://api.example/"+imgUrl;
                    Bitmap bmp =   Glide.with(getContext().getApplicationContext()).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    String name = imgUrl.split("/")[1];
                    String mobile = getMobile();
                    // The bitmap is saved only when it loaded and both the file name and the phone
                    // pass isPlainName, so neither value can change which directory the file is
                    // written to.
                    if(bmp != null && isPlainName(name) && isPlainName(mobile)){
                        MyUtil.saveBmpToFile(bmp,name,Constant.HEADER_IMG_PATH+mobile,true);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Rejects empty names, "." and "..", and anything that contains '/' or '\'; for example
     * "a.png" passes and "../a.png" fails.
     */
    private boolean isPlainName(String name) {
        return !CommonUtil.isEmptyStr(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
    @Override
    public void findPasswordSuccess() {
    }

    @Override
    public void showToastMsg(String msg) {
        // Empty or null messages are ignored.
        if (!CommonUtil.isEmptyStr(msg))
            CommonUtil.showToast(getActivity().getApplicationContext(), msg);
    }

    @Override
    public void clearView() {
    }

    @Override
    public void onDestroy() {
        // dismissPopWindow does nothing when the popup was never created.
        dismissPopWindow();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touching either input closes the brand popup. Returning false leaves the touch to the
        // EditText's own handling, such as focus and cursor placement.
        switch (view.getId()) {
            case R.id.login_phone_et:
                dismissPopWindow();
                break;
            case R.id.login_pass_et:
                dismissPopWindow();
                break;
        }
        return false;
    }


    private void showPopWindow() {
        // The flag and the arrow icon change together on each show and each dismiss, so the toggle
        // state and the arrow always match.
        isShow = true;
        mCarTypePopWindow.showAsDropDown(mBrandLL);
        mBrandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_up_arrow, 0);
    }

    private void dismissPopWindow() {
        if (mCarTypePopWindow != null) {
            isShow = false;
            mCarTypePopWindow.dismiss();
            mBrandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_down_arrow, 0);
        }
    }
}
