/*
 * Relabels the layout's R.id.forget button to submit a registration. Sending a code checks the
 * phone, makes a GET to API.getCode and, only on a successful response, starts a 60-second
 * countdown that keeps the send label disabled. Submitting checks the phone again and hands this
 * activity, as its IPostView, to a PostPresenter for API.register. getvalue lists the three fields
 * to send. A successful response shows a toast and closes the screen.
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
import java.util.regex.Pattern;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;

import okhttp3.Call;

/**
 * 注册: phone, SMS code and password, on the form of the password reset screen.
 */
public class RegisterActivity extends EducationBaseActivity implements View.OnClickListener, IPostView {

	private EditText phoneEt;
	private EditText put_codeEt;
	private EditText passwordEt;
	private TextView send_codeT;
	/**
	 * Created in initView, so it exists before any click can start it. onDestroy cancels it.
	 */
	private CountDownTimer time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
	}

	@Override
	public void initView() {
		setTitle("注册");
		phoneEt = (EditText) findViewById(R.id.phone);
		put_codeEt = (EditText) findViewById(R.id.put_code);
		passwordEt = (EditText) findViewById(R.id.password);
		send_codeT = (TextView) findViewById(R.id.send_code);
		Button registBtn = (Button) findViewById(R.id.forget);
		registBtn.setText("注册");
		send_codeT.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		// 60000 ms in total with a tick every 1000 ms. Integer division truncates, so 59998 ms
		// left shows as 59秒.
		time = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Disabled on every tick, so no second code can be requested until onFinish
				// enables it again.
				send_codeT.setEnabled(false);
				send_codeT.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				send_codeT.setText("重新发送");
				send_codeT.setEnabled(true);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The code timer would go on ticking into this closed screen.
		time.cancel();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_code) {
			getMobileCode();
		} else if (v.getId() == R.id.forget) {
			regist();
		}
	}

	private void regist() {
		// An empty phone also fails the pattern, so here it gets the same format message.
		if (!isMobileNum(phoneEt.getText().toString())) {
			showToast("请输入正确的手机号");
			return;
		}
		PostPresenter pre = new PostPresenter(self, API.register);
		pre.setIPostView(this);
		pre.excuse(new BeanCallBack<HashMap<String, Object>>(self, "注册中...") {
			@Override
			public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
				// Only a success response closes the screen. Otherwise the entered data stays.
				if (response.isSuccess()) {
					showToast("注册成功!");
					finish();
				}
			}
		});
	}

	private void getMobileCode() {
		String phone = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
		} else if (!isMobileNum(phone)) {
			showToast("请输入正确的手机号");
		} else {
			GetRequest request = new GetRequest(API.getCode);
			request.params("phone", phone);
			request.params("type", "1");
			request.execute(new BeanCallBack<HashMap<String, Object>>(self, "获取验证码...") {
				@Override
				public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
					if (response.isSuccess()) {
						// The countdown starts only after the server reports success, so a failed
						// send leaves the label usable.
						time.start();
						showToast("验证码发送成功,请注意查收!");
					}
				}
			});
		}
	}

	private boolean isMobileNum(String mobiles) {
		// Whole-string match. It accepts 11 digits starting with 1 followed by 3–9, optionally
		// preceded by "(ddd)" or "ddd-". For example, 13812345678 and 010-13812345678 match;
		// 12812345678 does not.
		return Pattern.matches("^((\\(\\d{3}\\))|(\\d{3}\\-))?1[3-9]\\d{9}$", mobiles);
	}

	@Override
	public List<PostModel> getvalue() {
		List<PostModel> list = new ArrayList<>();
		list.add(new PostModel("phone", phoneEt, "请输入手机号"));
		list.add(new PostModel("mobilecode", put_codeEt, "请输入验证码"));
		list.add(new PostModel("pswd", passwordEt, "请输入密码"));
		return list;
	}
}
