/*
 * Resets a password through a phone verification code, acting as the UserView for a
 * UserPresenterImpl. The get-code tap checks the phone, disables itself behind a 60-second timer
 * and asks the presenter to send a code. The submit tap validates input with isInputError, resets
 * the timer and button, and asks the presenter to change the password. The getters supply the
 * trimmed phone, code and new password, and the loading, toast and success callbacks drive the
 * dialog and close the screen.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.mvp.user.presenter.UserPresenter;
import com.galvemex.car_treasure.mvp.user.presenter.UserPresenterImpl;
import com.galvemex.car_treasure.mvp.user.view.UserView;
import com.galvemex.car_treasure.util.TimerUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;

public class FindPassActivity extends BaseActivity implements UserView {

	private EditText mNewPassEt;
	private EditText mNewPassAgainEt;
	private EditText mPhoneEt;
	private EditText mCodeEt;
	private TextView mGetCodeTv;
	private TextView mFindPassTv;
	private UserPresenter mUserPresenter;
	
	@Override
	public void initView() {
		// The dialog is set up with the loading_submit text before the views and the presenter
		// exist.
		initDialog(R.string.loading_submit);
		setupView();
		initData();
		addListener();
	}

	@Override
	public void addListener() {
		mGetCodeTv.setOnClickListener(this);
		mFindPassTv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The activity is passed as both the context and the view of the presenter.
		mUserPresenter = new UserPresenterImpl(this, this);
	}

	@Override
	public void setupView() {
		mNewPassEt = UIUtil.findViewById(this, R.id.findpass_newpass_et);
		mNewPassAgainEt = UIUtil.findViewById(this, R.id.findpass_newpass_again_et);
		mPhoneEt = UIUtil.findViewById(this, R.id.findpass_phone_et);
		mCodeEt = UIUtil.findViewById(this, R.id.findpass_code_et);
		mGetCodeTv = UIUtil.findViewById(this, R.id.findpass_getcode_tv);
		mFindPassTv = UIUtil.findViewById(this, R.id.findpass_tv);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass);
		initView();
	}
	
	/**
	 * Returns true, after a toast for the first failed check: empty fields, a new password shorter
	 * than 6, then a mismatch. Length and equality are both taken after trimming, so "abc12 "
	 * fails the length check. An empty repeat field fails the equality check, since the new
	 * password is non-empty.
	 */
	public boolean isInputError() {
		boolean isError = true;
		if (CommonUtil.isEmptyEt(mPhoneEt) || CommonUtil.isEmptyEt(mNewPassEt) || CommonUtil.isEmptyEt(mCodeEt)) {
			CommonUtil.showToast(this, R.string.find_password_info_uncomplete);
		} else if (mNewPassEt.getText().toString().trim().length() < 6) {
			CommonUtil.showToast(this, R.string.password_min_length);
		} else if (!mNewPassEt.getText().toString().trim().equals(mNewPassAgainEt.getText().toString().trim())) {
			CommonUtil.showToast(this, R.string.password_not_same);
		} else {
			isError = false;
		}
		return isError;
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.findpass_getcode_tv:
			// Only the phone is checked before a code request: it must be non-empty after trimming
			// and pass RegexUtil.checkPhone.
			String phone = mPhoneEt.getText().toString().trim();
			if(CommonUtil.isEmptyStr(phone)) {
				CommonUtil.showToast(this, R.string.phone_can_not_null);
			} else {
				if (RegexUtil.checkPhone(phone)) {
					// The button is disabled and TimerUtil counts 60000 ms in 1000 ms ticks
					// against it, so no second request can be made during the countdown; the
					// presenter call is tagged with this view id.
					mGetCodeTv.setEnabled(false);
					TimerUtil.createTimer(60000, 1000, mGetCodeTv, this);
					mUserPresenter.sendCheckCode(R.id.findpass_getcode_tv);
				} else {
					CommonUtil.showToast(this, R.string.phone_incorrect_format);
				}
			}
			break;

		case R.id.findpass_tv:
			if (!isInputError()) {
				// A passing submit stops the countdown and restores the button's hint and enabled
				// state before the change request, so a new code can be requested if the change
				// fails.
				TimerUtil.timerCancel();
				mGetCodeTv.setHint(R.string.get_identify_code);
				mGetCodeTv.setEnabled(true);
				mUserPresenter.changePassword(R.id.findpass_tv);
			}
			break;

		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void clearView() {
		mPhoneEt.setText(null);
		mNewPassEt.setText(null);
		mCodeEt.setText(null);
	}

	@Override
	public void sendCheckCodeSuccess() {
	}

	@Override
	public void loginSuccess(User user) {
		
	}

	@Override
	public void sendCheckCodeFailed() {
	}

	/**
	 * Closes the screen once the presenter reports that the change succeeded.
	 */
	@Override
	public void findPasswordSuccess() {
		finish();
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
		// The trimmed new password is sent; the repeat field is used only in isInputError.
		return mNewPassEt.getText().toString().trim();
	}

	@Override
	public String getTruename() {
		// This screen collects no name, so both name getters return null.
		return null;
	}

	@Override
	public String getUsername() {
		return null;
	}

	@Override
	public void showToastMsg(String msg) {
		CommonUtil.showToast(this, msg);
	}

}
