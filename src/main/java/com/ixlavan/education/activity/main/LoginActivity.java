/*
 * Signs the user in with a phone number and password. The form fields are supplied through
 * getvalue to a PostPresenter that has this activity as its IPostView. On success, the user id
 * from the response's "data" map goes into the shared User instance, the name and password are
 * saved in UserPerference, a LoginEB event is posted and the screen closes. When the screen was
 * started with a "from" extra, each of these exits first relaunches MainActivity with "from" set
 * to "logout": a successful login, the back layout and the back key.
 */
package com.ixlavan.education.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationNoSystemBarActivity;
import com.ixlavan.education.bean.LoginEB;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.utils.UserPerference;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

/**
 * 登录页面
 */
public class LoginActivity extends EducationNoSystemBarActivity implements View.OnClickListener, IPostView {

	private EditText phoneEt,passwordEt;
	private TextView registBtn,forgetpwdT;
	private Button loginBtn;
	UserPerference per;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initView() {
		// Saved preferences are loaded before the phone field is filled, so a previously stored
		// name appears as the default phone number.
		per = IocContainer.getShare().get(UserPerference.class);
		per.load();
		setTitle("登录");
		phoneEt = (EditText) findViewById(R.id.phone);
		passwordEt = (EditText) findViewById(R.id.password);
		registBtn = (TextView) findViewById(R.id.regist);
		loginBtn = (Button) findViewById(R.id.login);
		forgetpwdT = (TextView) findViewById(R.id.forgetpwd);
		registBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetpwdT.setOnClickListener(this);
		if (!TextUtils.isEmpty(per.getName())) {
			phoneEt.setText(per.getName());
		}
		findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any non-empty "from" extra triggers the relaunch; its value is not checked.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
					Intent it = new Intent(self,MainActivity.class);
					it.putExtra("from", "logout");
					startActivity(it);
				}
				finish();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login();
			break;
		case R.id.forgetpwd:
			Intent it =new Intent(self,ChangePasswordActivity.class);
			startActivity(it);
			break;
		case R.id.regist:
			it =new Intent(self,RegisterActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	private void login() {
		PostPresenter pre = new PostPresenter(self, API.login);
		pre.setIPostView(this);
		pre.excuse(new BeanCallBack<HashMap<String,Object>>(self, "登录中...") {
			@SuppressWarnings("unchecked")
			@Override
			public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
				if (response.isSuccess()) {
					// 成功回调
					Map<String, Object> map = MapUtil.getMap(response.data, "data");
					showToast("登录成功!");
					User user = User.getInstance();
					user.setLogin(true);
					user.setUserid(MapUtil.getString(map, "id"));
					
					// The credentials are taken from the fields as typed, once the server has
					// accepted them. They are committed so the next launch can pre-fill the phone
					// field.
					per.name = phoneEt.getText().toString();
					per.pswd = passwordEt.getText().toString();
					per.commit();
					if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
						Intent it = new Intent(self,MainActivity.class);
						it.putExtra("from", "logout");
						startActivity(it);
					}
					// 发送event
					EventBus.getDefault().post(
							new LoginEB());
					finish();
				}
			}
		});
	}

	/**
	 * Returns an empty string for a number that matches, otherwise the wrong-number prompt. It
	 * uses the same pattern as ChangePasswordActivity.
	 */
	public String isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((\\(\\d{3}\\))|(\\d{3}\\-))?1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches()?"":"请输入正确的手机号";
	}

	@Override
	public List<PostModel> getvalue() {
		List<PostModel> list = new ArrayList<>();
		// The keys "name" and "pswd" pair each EditText with its empty-field prompt.
		PostModel name = new PostModel("name", phoneEt, "请输入手机号");
		PostModel pswd = new PostModel("pswd", passwordEt, "请输入密码");
		list.add(name);
		list.add(pswd);
		return list;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still closes the screen through the default handling. The MainActivity relaunch is
		// added only when a "from" extra is present.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
				Intent it = new Intent(self,MainActivity.class);
				it.putExtra("from", "logout");
				startActivity(it);
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
