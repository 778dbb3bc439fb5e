/*
 * Reuses ForgetPwdActivity's phone-and-code screen for registration: the constructor sets the
 * inherited titleId and method before onCreate runs, and onCreate then replaces the phone field's
 * hint.
 */
package com.zj.foot_city.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.zj.foot_city.R;

/**
 * 注册：和忘记密码一样输入手机号获取验证码，之后在AutoCodeActivity中验证
 */
public class RegistActivity extends ForgetPwdActivity {

	public RegistActivity() {
		titleId = R.string.regist;
		method = "regist";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((EditText) findViewById(R.id.forgetpwd_et_telphone)).setHint("请输入手机号");
	}
}
