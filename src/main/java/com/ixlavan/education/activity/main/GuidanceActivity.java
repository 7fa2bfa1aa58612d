/*
 * Shows a full-screen, four-page intro in a ViewPager with a dot indicator. Tapping the last page
 * opens MainActivity and closes the intro without a transition animation.
 */
package com.ixlavan.education.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.SimplePageAdapter;
import com.ixlavan.education.base.EducationNoSystemBarActivity;
import com.ixlavan.education.views.CirclePageIndicator;

/**
 * 引导界面
 */
public class GuidanceActivity extends EducationNoSystemBarActivity {

	ViewPager pager;
	LayoutInflater mLayoutInflater;
	SimplePageAdapter pagerAdapter;
	View fourV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		// The fullscreen flag hides the status bar while the intro is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		mLayoutInflater =  LayoutInflater.from(self);
		pager = (ViewPager) findViewById(R.id.viewpager);
		// The fourth page is kept in a field because it is the only page that gets the click
		// listener for leaving the intro. The other three are inflated inline and have no listener
		// here.
		fourV = mLayoutInflater.inflate(R.layout.item_guide_four, null);
		
		pagerAdapter = new SimplePageAdapter(
				mLayoutInflater.inflate(R.layout.item_guide_one, null),
				mLayoutInflater.inflate(R.layout.item_guide_two, null),
				mLayoutInflater.inflate(R.layout.item_guide_three, null),
				fourV);
		pager.setAdapter(pagerAdapter);
		
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		
		fourV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(self,MainActivity.class);
				startActivity(intent);
				finishWithoutAnim();
			}
		});
	}

}
