/*
 * Builds the whole screen in code: a black full-screen FrameLayout holding a ViewPager, with a
 * white label at the bottom centre. The adapter creates an ImageView for a page when the pager
 * asks for it, loads the URL at that position through ViewUtil.bindNetImage, and removes the view
 * when the pager discards it. A page-change listener rewrites the label as position+1 over the
 * list size. The "imgurls" list is read once and used by the adapter, the listener and the label,
 * so it must be present in the intent.
 */
package com.ixlavan.education.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.duohuo.dhroid.util.ViewUtil;

import java.util.ArrayList;

/**
 * Full-screen pictures from the "imgurls" extra, swiped one by one from the first, with an "n/total" label.
 * A tap on a picture closes the screen.
 */
public class ImageGallery extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag hides the status bar so the pictures use the whole display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final ArrayList<String> imgurls = getIntent().getStringArrayListExtra("imgurls");

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager);
		final TextView indexT = new TextView(this);
		indexT.setTextColor(Color.WHITE);
		// A 16dp bottom padding lifts the label off the bottom edge.
		indexT.setPadding(0, 0, 0, (int) (16 * getResources().getDisplayMetrics().density));
		root.addView(indexT, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgurls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so comparing by
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageGallery.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The "default" argument is passed through to bindNetImage unchanged.
				ViewUtil.bindNetImage(iv, imgurls.get(position), "default");
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at zero, so page 0 of 5 shows "1/5".
				indexT.setText((position + 1) + "/" + imgurls.size());
			}
		});
		// The first page is shown before any swipe selects a page, so its label is set here by
		// hand.
		indexT.setText("1/" + imgurls.size());
	}
}
