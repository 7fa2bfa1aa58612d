/*
 * Switches the tab content by hiding the fragment shown now and showing the chosen one, adding
 * each fragment to R.id.content only the first time it is picked. initView gives every child of
 * R.id.tab a click listener that calls setTab with that child's index. setTab restyles the tab row
 * and then calls switchContent, which keeps currentFragment as the only shared state.
 */
package com.ixlavan.education.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.found.FoundIndexFragment;
import com.ixlavan.education.activity.person.PersonIndexFragment;
import com.ixlavan.education.activity.practice.PracticeIndexFragment;
import com.ixlavan.education.activity.study.StudyIndexFragment;
import com.ixlavan.education.base.EducationBaseActivity;

/**
 * Main screen: four tabs (study, practice, discover, me) shown in R.id.content. Opened again with
 * from=logout it returns to the study tab.
 */
public class MainActivity extends EducationBaseActivity {

	private LinearLayout tabV;
	/**
	 * The fragment shown now. It is null until the first setTab, and it is compared by identity.
	 */
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initView() {
		tabV = (LinearLayout) findViewById(R.id.tab);
		for (int i = 0; i < tabV.getChildCount(); i++) {
			// Copied into a final local so that each anonymous listener captures its own index.
			final int index = i;
			tabV.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTab(index);
				}
			});
		}
		// The base class calls initView from setContentView, so the first tab shows as soon as the
		// layout is set.
		setTab(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see its extras, not the ones the
		// activity was first started with.
		setIntent(intent);
		if ("logout".equals(intent.getStringExtra("from"))) {
			setTab(0);
		}
	}

	/**
	 * index is the position of the tab child in R.id.tab. Any value outside 0..3 returns before
	 * styling or content changes.
	 */
	public void setTab(int index) {
		Fragment fragment;
		switch (index) {
		case 0:
			fragment = StudyIndexFragment.getInstance();
			break;
		case 1:
			fragment = PracticeIndexFragment.getInstance();
			break;
		case 2:
			fragment = FoundIndexFragment.getInstance();
			break;
		case 3:
			fragment = PersonIndexFragment.getInstance();
			break;
		default:
			return;
		}
		for (int i = 0; i < tabV.getChildCount(); i++) {
			// Each tab child must be a ViewGroup whose first child is its TextView label. The
			// picked tab turns green and the others grey.
			ViewGroup childV = (ViewGroup) tabV.getChildAt(i);
			childV.setSelected(i == index);
			((TextView) childV.getChildAt(0)).setTextColor(getResources().getColor(
					i == index ? R.color.text_00_green : R.color.text_99_grey));
		}
		switchContent(fragment);
	}

	private void switchContent(Fragment fragment) {
		// The same fragment is already shown, so no transaction runs and tapping the active tab
		// does nothing.
		if (fragment == currentFragment)
			return;
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			t.hide(currentFragment);
		}
		// Fragments are added once and then only hidden or shown, so their views and state survive
		// tab switches.
		if (!fragment.isAdded()) {
			t.add(R.id.content, fragment);
		}
		t.show(fragment);
		// commitAllowingStateLoss lets the switch run even after state has been saved, for example
		// from onNewIntent.
		t.commitAllowingStateLoss();
		currentFragment = fragment;
	}
}
