package com.ixlavan.education.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavan.education.R;
import com.ixlavan.education.base.EducationBaseActivity;

/**
 * Shows the web page of extra "url" under the title of extra "title".
 */
public class WebActivity extends EducationBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
	}

	@Override
	public void initView() {
		setTitle(getIntent().getStringExtra("title"));
		WebView webV = (WebView) findViewById(R.id.web);
		webV.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of an outside browser.
		webV.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webV.loadUrl(url);
		}
	}
}
