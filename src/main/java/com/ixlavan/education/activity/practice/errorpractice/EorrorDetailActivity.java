/*
 * Hosts a tab strip and a collect button for the item named by the "id" extra, with the screen
 * title taken from the "title" extra. initView hides tab_right, wires each tab to setTab and
 * highlights the first tab. switchContent swaps fragments inside training_content, and
 * currentFragment tracks which one is shown. Collecting posts through CollectPresenter with type
 * "10" and redraws the top drawable of the collect label.
 */
package com.ixlavan.education.activity.practice.errorpractice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import java.util.Map;

public class EorrorDetailActivity extends EducationBaseActivity implements
		OnClickListener {

	private FragmentManager fm;
	private Fragment currentFragment;

	private LinearLayout tabV;
	private TextView collectV, reEorroV;

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eorror_detail);
	}

	@Override
	public void initView() {
		id = getIntent().getStringExtra("id");
		setTitle(getIntent().getStringExtra("title"));

		fm = getSupportFragmentManager();

		tabV = (LinearLayout) findViewById(R.id.tab);
		findViewById(R.id.tab_right).setVisibility(View.GONE);
		collectV = (TextView) findViewById(R.id.collect);
		reEorroV = (TextView) findViewById(R.id.reEorro);
		reEorroV.setOnClickListener(this);
		collectV.setOnClickListener(this);
		initTab();

		setTab(0);

	}

	private void initTab() {
		// The last child of tabV is skipped; only the children before it are treated as tabs, and
		// each must be a RelativeLayout.
		for (int i = 0; i < tabV.getChildCount() - 1; i++) {
			// A final copy is needed because the anonymous listener captures the index.
			final int index = i;
			RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
			childV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tab click only restyles the strip; it does not call switchContent.
					setTab(index);
				}
			});
		}
	}

	public void setTab(int index) {
		RelativeLayout childV;
		View imgI;
		TextView textT;
		for (int i = 0; i < tabV.getChildCount() - 1; i++) {
			childV = (RelativeLayout) tabV.getChildAt(i);
			// Each tab holds its label TextView at index 0 and an indicator view at index 1, which
			// is shown only on the selected tab.
			imgI = childV.getChildAt(1);
			textT = (TextView) childV.getChildAt(0);
			if (i == index) {
				textT.setTextColor(getResources().getColor(R.color.text_00_green));
				imgI.setVisibility(View.VISIBLE);
			} else {
				textT.setTextColor(getResources().getColor(R.color.text_33_black));
				imgI.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fragment切换
	 * 
	 * @param fragment
	 */
	public void switchContent(Fragment fragment) {
		try {
			FragmentTransaction t = fm.beginTransaction();
			if (currentFragment != null) {
				// The previous fragment is hidden instead of removed, so its views and state stay
				// alive for later switches.
				t.hide(currentFragment);
			}
			// Adding a fragment that is already added throws, so add happens only the first time;
			// after that show alone brings it back.
			if (!fragment.isAdded()) {
				t.add(R.id.training_content, fragment);
			}

			t.show(fragment);
			// Allowing state loss lets a switch go through even after the activity has saved its
			// state, at the cost of the change not being restored.
			t.commitAllowingStateLoss();
			currentFragment = fragment;
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:// 收藏
			// Set before collect() so that getType returns "10" for this screen.
			TypeManage.collectType = "10";
			collect();
			break;
		default:
			break;
		}

	}

	private void collect() {
		CollectPresenter pre = new CollectPresenter(self, API.addcollect);
		pre.setIPostView(new ICollectView() {

			@Override
			public String getContentid() {
				return id;
			}

			@Override
			public String getType() {
				return TypeManage.collectType;
			}

			@Override
			public void OnSuccess(boolean isCollect, Map<String, Object> map) {
				Drawable drawable;
				if (isCollect) {
					drawable = getResources().getDrawable(R.drawable.icon_collect_f);
				} else {
					drawable = getResources().getDrawable(R.drawable.icon_collect_n);
				}
				// Bounds are required by setCompoundDrawables; the icon is placed above the
				// collect label's text.
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					collectV.setCompoundDrawables(null, drawable, null, null);
				}
			}
		});
		pre.excuse();
	}

}
