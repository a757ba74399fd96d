package com.teltalio.union.ui;

/**
 * 注册: the header link of the login screen. Members sign up at their business area.
 */
public class RegistActivity extends PlainActivity {

	@Override
	protected void initView() {
		show("注 册", "会员由所在商圈开通，开通后用手机号和短信验证码登录");
	}
}
