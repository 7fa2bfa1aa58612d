/*
 * Shows a list of error categories with a text box in its footer, and submits a correction report
 * for the section in the "id" extra. Categories come from API.errorlist with type "1". Submitting
 * goes through a PostPresenter for API.adderror, which is given this activity as its IPostView;
 * getvalue builds the fields it posts. The screen closes after a successful submit.
 */
package com.ixlavan.education.activity.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.ErrorCorrectionAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;

import okhttp3.Call;

public class ErrorCorrectionActivity extends EducationBaseActivity implements
		IPostView {
	ListView listV;
	ErrorCorrectionAdapter adapter;
	View footV;
	EditText contentE;
	PostPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_correction);
	}

	@Override
	public void initView() {
		setTitle("纠错");
		presenter = new PostPresenter(self, API.adderror);
		presenter.setIPostView(this);
		listV = (ListView) findViewById(R.id.listview);
		// The footer is inflated before the adapter is set so addFooterView is called first;
		// contentE lives in this footer.
		footV = LayoutInflater.from(self).inflate(
				R.layout.bottom_error_correction, null);
		listV.addFooterView(footV);
		adapter = new ErrorCorrectionAdapter(self);
		listV.setAdapter(adapter);

		contentE = (EditText) footV.findViewById(R.id.content);
		getData();
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter
						.excuse(new BeanCallBack<HashMap<String, Object>>(self) {

							@Override
							public void onsuccessUI(
									DResponse<HashMap<String, Object>> response,
									Call call) {
								// On failure nothing happens here and the screen stays open.
								if(response.isSuccess()){
									showToast("提交成功");
									finish();
								}
							}
						});
			}
		});
	}

	private void getData() {
		GetRequest request = new GetRequest(API.errorlist);
		request.params("type", "1");
		request.execute(new ListBeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(
					DResponse<Map<String, Object>> response, Call call) {
				if(response.isSuccess()){
					adapter.setData(response.list);
				}
			}
		}.setFormWhat("data"));
	}

	/**
	 * Builds the posted fields: the category id from the adapter, the footer's text field, and the
	 * section id from the intent. The first two carry a prompt text, "please select an error
	 * option" and "please enter the correction".
	 */
	@Override
	public List<PostModel> getvalue() {
		List<PostModel> list = new ArrayList<>();
		PostModel csectionidmodel=  new PostModel("sectionid",getIntent().getStringExtra("id"));
		PostModel checkmodel =  new PostModel("errorid",adapter.getCheckId(), "请选择错误选项");
		PostModel model = new PostModel("content", contentE, "请输入纠错内容");
		list.add(checkmodel);
		list.add(model);
		list.add(csectionidmodel);
		return list;
	}

}
