/*
 * Resets the account password using the phone number and an SMS verification code. The send-code
 * link checks the number, requests a code with type "5" and, on success, starts a one-minute
 * countdown that locks the link. The submit button checks the number again and posts the reset
 * through a PostPresenter that is given this activity as its IPostView; getvalue supplies the
 * phone, code and new-password fields. A successful reset shows a toast and closes the screen.
 */
package com.ixlavan.education.activity.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;

import okhttp3.Call;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends EducationBaseActivity implements View.OnClickListener,IPostView {

	private EditText put_codeEt;
	private EditText passwordEt;
	private TextView send_codeT;
	private Button forget;
	private TimeCount time = null;
	private EditText phoneEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
	}

	@Override
	public void initView() {
		setTitle("修改密码");
		// 60000 ms counted in 1000 ms steps gives one tick per second for a minute. The timer is
		// created once, so each successful code request restarts the same instance and onDestroy
		// cancels it.
		time = new TimeCount(60000, 1000);
		phoneEt = (EditText) findViewById(R.id.phone);
		put_codeEt = (EditText) findViewById(R.id.put_code);
		passwordEt = (EditText) findViewById(R.id.password);
		send_codeT = (TextView) findViewById(R.id.send_code);
		forget = (Button) findViewById(R.id.forget);
		send_codeT.setOnClickListener(this);
		forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:
			getMobileCode();
			break;
		case R.id.forget:
			forget();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 立即找回密码
	 */
	private void forget() {
		// Only the phone format is checked before posting. The code and password fields carry
		// their own empty-field prompts in getvalue.
		if (!isMobileNum(phoneEt.getText().toString())) {
			showToast("请输入正确的手机号");
		}else {
			PostPresenter pre = new PostPresenter(self, API.resetpswd);
			pre.setIPostView(this);
			pre.excuse(new BeanCallBack<HashMap<String,Object>>(self, "验证信息中...") {
				@Override
				public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
					// Only a successful response closes the screen; any other outcome leaves the
					// user on the form.
					if (response.isSuccess()) {
						// 成功回调
						showToast("修改成功!");
						finish();
					}
				}
			}.setFormWhat("data"));
		}
	}

	/**
	 * 获取验证码
	 */
	private void getMobileCode() {
		String phone = phoneEt.getText().toString();
		// An empty number gets the enter-number prompt rather than the wrong-format one, because
		// this check runs before the pattern check.
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
		}else if(!isMobileNum(phone)){
			showToast("请输入正确的手机号");
		}else {
			GetRequest request = new GetRequest(API.getCode);
			request.params("phone", phone);
			// The countdown starts only after the server reports success, so a failed request
			// leaves the link enabled for another try.
			request.params("type", "5");
			request.execute(new BeanCallBack<HashMap<String,Object>>(self, "获取验证码...") {
				@Override
				public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
					if (response.isSuccess()) {
						// 成功回调
						time.start();
						showToast("验证码发送成功,请注意查收!");
					}
				}
			});
		}
	}
	
	/**
	 * 验证手机号码
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNum(String mobiles) {
		// Accepts an optional "(ddd)" or "ddd-" prefix followed by an 11-digit number that starts
		// with 1 and has a second digit from 3 to 9. For example, "13812345678" and
		// "(010)13812345678" match, while "12812345678" fails on its second digit. The pattern is
		// compiled again on every call.
		Pattern p = Pattern
				.compile("^((\\(\\d{3}\\))|(\\d{3}\\-))?1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public List<PostModel> getvalue() {
		List<PostModel> list = new ArrayList<>();
		PostModel phone = new PostModel("phone", phoneEt, "请输入手机号");
		PostModel mobilecode = new PostModel("mobilecode", put_codeEt, "请输入验证码");
		PostModel newpswd = new PostModel("newpswd", passwordEt, "请输入密码");
		list.add(phone);
		list.add(mobilecode);
		list.add(newpswd);
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The code timer would go on ticking into this closed screen.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
		}
		@Override
		public void onFinish() {// 计时完毕时触发 					
			// When the minute runs out, the link is re-enabled and shows the resend label.
			send_codeT.setText("重新发送");
			send_codeT.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			send_codeT.setEnabled(false);
			// Integer division drops the fraction, so 59400 ms shows "59秒". The link is disabled
			// on every tick so it cannot be pressed mid-count.
			send_codeT.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
