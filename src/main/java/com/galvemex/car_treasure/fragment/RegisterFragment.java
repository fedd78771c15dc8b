/*
 * Runs the registration screen: it binds the form, requests an SMS code while a 60-second
 * countdown runs on the code button, checks the form and calls the presenter's regist. The
 * presenter reads the fields through the UserView getters and calls back into sendCheckCodeFailed
 * or loginSuccess. On success the username, phone and password are stored, the notice service is
 * started and the main activity replaces this one. The countdown is cancelled when a code request
 * fails, before each register call and when the view is destroyed.
 */
package com.galvemex.car_treasure.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.mvp.user.presenter.UserPresenter;
import com.galvemex.car_treasure.mvp.user.presenter.UserPresenterImpl;
import com.galvemex.car_treasure.mvp.user.view.UserView;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.car_treasure.service.NoticeIntentService;
import com.galvemex.car_treasure.util.TimerUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;

public class RegisterFragment extends BaseFragment implements UserView {

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private TextView mGetCodeTv;
    private EditText mPasswordEt;
    private EditText mPassAgainEt;
    private TextView mRegisterTv;
    private EditText mTrueNameEt;
    private EditText mUserNameEt;
    private UserPresenter mUserPresenter;

    public RegisterFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same reuse pattern as the login screen: the root is inflated once and detached from
        // any old parent before it is returned.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_register,null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        initView();
    }


    @Override
    public void setupView() {
        mPhoneEt = UIUtil.findViewById(mRootView, R.id.regiester_phone_et);
        mCodeEt = UIUtil.findViewById(mRootView, R.id.register_code_et);
        mGetCodeTv = UIUtil.findViewById(mRootView, R.id.register_getcode_tv);
        mPasswordEt = UIUtil.findViewById(mRootView, R.id.register_pass_et);
        mPassAgainEt = UIUtil.findViewById(mRootView, R.id.register_passagain_et);
        mRegisterTv = UIUtil.findViewById(mRootView, R.id.register_tv);
        mTrueNameEt = UIUtil.findViewById(mRootView,R.id.register_truemane_et);
        mUserNameEt = UIUtil.findViewById(mRootView, R.id.register_username_et);
    }

    @Override
    public void clearView() {
        mPhoneEt.setText(null);
        mPasswordEt.setText(null);
        mCodeEt.setText(null);
        mPassAgainEt.setText(null);
        mTrueNameEt.setText(null);
        mUserNameEt.setText(null);
    }


    /**
     * Returns true on the first failing check, in this order: phone, password or code empty; phone
     * format; trimmed password under 6 characters; confirmation not equal to password, which also
     * clears the confirmation field. True name and username are not checked.
     */
    public   boolean isInputError(){
        boolean error = true;
        if (CommonUtil.isEmptyEt(mPhoneEt) || CommonUtil.isEmptyEt(mPasswordEt) || CommonUtil.isEmptyEt(mCodeEt)) {
            CommonUtil.showToast(getContext(), R.string.register_info_uncomplete);
        } else if (!RegexUtil.checkPhone(mPhoneEt.getText().toString().trim())) {
            CommonUtil.showToast(getContext(), R.string.phone_incorrect_format);
        } else if (mPasswordEt.getText().toString().trim().length() < 6) {
            CommonUtil.showToast(getContext(), R.string.password_min_length);
        } else if (!mPasswordEt.getText().toString().trim().equals(mPassAgainEt.getText().toString().trim())) {
            CommonUtil.showToast(getContext(), R.string.password_not_same);
            mPassAgainEt.setText(null);
        } else {
            error = false;
        }
        return error;
    }

    @Override
    public void initData() {
        mUserPresenter = new UserPresenterImpl(getContext(),this);
    }

    @Override
    public void addListener() {
        mGetCodeTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // setupView must bind the views before initData creates the presenter and addListener
        // attaches the clicks.
        initDialog(R.string.loading_submit);
        setupView();
        initData();
        addListener();
    }


    @Override
    public void onDestroyView() {
        // Stops any running countdown before the view goes away.
        TimerUtil.timerCancel();
        super.onDestroyView();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.register_getcode_tv:
                String phone=mPhoneEt.getText().toString().trim();
                // An empty phone and a badly formatted phone each show their own toast. A valid
                // phone disables the button and starts a 60000 ms timer that ticks every 1000 ms,
                // 60 ticks in all, before the code is requested.
                if (CommonUtil.isEmptyStr(phone))
                    CommonUtil.showToast(getContext(),R.string.phone_can_not_null);
                else if(RegexUtil.checkPhone(phone)){
                    mGetCodeTv.setEnabled(false);
                    TimerUtil.createTimer(60000L,1000L,mGetCodeTv,getContext());
                    mUserPresenter.sendCheckCode(R.id.register_getcode_tv);
                }else{
                    CommonUtil.showToast(getContext(),R.string.phone_incorrect_format);
                }


                break;
            case R.id.register_tv:
                if(!isInputError()){
                    // The countdown button is reset first, then the register and login view ids
                    // are both passed to the presenter.
                    sendCheckCodeFailed();
                    mUserPresenter.regist(R.id.register_tv,R.id.login_tv);
                }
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
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return mCodeEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mPasswordEt.getText().toString().trim();
    }

    @Override
    public String getTruename() {
        // Unlike the phone, code and password getters, the true-name and username values are not
        // trimmed.
        return mTrueNameEt.getText().toString();
    }

    @Override
    public String getUsername() {
        return mUserNameEt.getText().toString();
    }

    @Override
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void sendCheckCodeFailed() {
        // Cancels the timer and puts the button back to its enabled, green "get code" state;
        // viewClick calls it before registering as well.
        TimerUtil.timerCancel();
        mGetCodeTv.setText(R.string.get_identify_code);
        mGetCodeTv.setTextColor(ContextCompat.getColor(getContext(),R.color.green1));
        mGetCodeTv.setEnabled(true);

    }

    @Override
    public void loginSuccess(User user) {
        // Here user.getUsername() is called before the comparison, and it is stored untrimmed,
        // unlike on the login screen.
        if (!user.getUsername().equals(PrefUtil.getString(getContext(), "username", ""))) {
            DBOperation.UPDATEUSERNAME = true;
        }
        PrefUtil.putString(getContext(),"username",user.getUsername());
        PrefUtil.putString(getContext(),"login_phone",getMobile());
        // The phone and password from the form are stored so the login screen can fill them in
        // later.
        PrefUtil.putString(getContext(),"login_password",getPassword());
        CommonUtil.openService(getContext(), NoticeIntentService.class);
        CommonUtil.openActivity(getContext(), MainActivity.class);
        getActivity().finish();
    }

    @Override
    public void findPasswordSuccess() {

    }

    @Override
    public void showToastMsg(String msg) {
        // Unlike the login screen, empty messages are passed straight to the toast.
        CommonUtil.showToast(getContext(),msg);
    }
}
