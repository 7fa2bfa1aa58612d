/*
 * Shows one question's detail, fetched by the "id" extra, with its options in a read-only choice
 * view, its solution, up to four explanation sections and a row of knowledge-point chips that open
 * PointDetailActivity. initView binds the views and wires the clicks, then calls getData, whose
 * success callback fills everything and picks the collect icon from "iscollect". The title comes
 * from the "title" intent extra, not from the response. Clicks open the note, correction or
 * feedback screens or fold the answer panel. The top-right icon posts a collect request through
 * CollectPresenter with type "11" and redraws itself from the state it reports.
 */
package com.ixlavan.education.activity.practice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.person.FeedbackActivity;
import com.ixlavan.education.activity.study.ErrorCorrectionActivity;
import com.ixlavan.education.activity.study.MyNoteActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.study.ChoiceQuestionView;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class SubjectSerachDetailActivity extends EducationBaseActivity implements
		OnClickListener {

	/**
	 * Question id from the intent; getData sends it, and it is reused as the contentid for notes
	 * and for collecting.
	 */
	String id;
	private ChoiceQuestionView questionView;
	View add_noteV, jiucuoV, feed_backV, pointV;

	/**
	 * Filled from the response's "iscollect"; only the value 1 selects the collected icon, and any
	 * other value, including a missing key, shows the uncollected one.
	 */
	int iscollect;// 是否收藏

	private TextView look_answer;
	private LinearLayout answer_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_search_detail);
	}

	@Override
	public void initView() {
		id = getIntent().getStringExtra("id");// 题目ID
		questionView = (ChoiceQuestionView) findViewById(R.id.questionView);
		// The layout holds both a choice section and a short-answer section; only the choice
		// section is used here.
		findViewById(R.id.choice).setVisibility(View.VISIBLE);
		findViewById(R.id.short_answer).setVisibility(View.GONE);

		look_answer = (TextView) findViewById(R.id.look_answer);
		answer_layout = (LinearLayout) findViewById(R.id.answer_layout);
		// The answer panel starts open, which matches the icon_green_shangla arrow that lookAnswer
		// also uses for the visible state.
		answer_layout.setVisibility(View.VISIBLE);

		Drawable drawable_n = getResources().getDrawable(
				R.drawable.icon_green_shangla);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first; lookAnswer repeats this for the same reason.
		drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(),
				drawable_n.getMinimumHeight());
		look_answer.setCompoundDrawables(null, null, drawable_n, null);
		look_answer.setOnClickListener(this);

		add_noteV = findViewById(R.id.add_note);
		add_noteV.setOnClickListener(this);

		feed_backV = findViewById(R.id.feed_back);
		feed_backV.setOnClickListener(this);

		jiucuoV = findViewById(R.id.jiucuo);
		jiucuoV.setOnClickListener(this);

		pointV = findViewById(R.id.point_layout);
		// pointV is the whole knowledge-point section and is hidden when there are no points;
		// pointL is the row that receives one chip per point.
		pointL = (LinearLayout) findViewById(R.id.point);

		collectI = (ImageView) findViewById(R.id.right_icon);
		collectI.setVisibility(View.VISIBLE);
		collectI.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				collect();
			}
		});

		// This must run after the fields above are bound, because the success callback writes to
		// collectI, pointV and pointL.
		getData(id);

	}

	ImageView collectI;
	LinearLayout pointL;
	Map<String, Object> subjectMap;

	/**
	 * 题目详情
	 */
	@SuppressLint("NewApi")
	private void getData(final String subjectid) {
		GetRequest request = new GetRequest(API.subject_detail);
		request.params("id", subjectid);

		request.execute(new BeanCallBack<Map<String, Object>>(self, false) {

			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response,
					Call call) {
				// On a failed response nothing is updated, and the screen keeps the state set up
				// in initView.
				if (response.isSuccess()) {
					Map<String, Object> data = response.data;
					iscollect = MapUtil.getInt(data, "iscollect");
					if (iscollect == 1) {// 是收藏状态
						collectI.setImageResource(R.drawable.icon_collect_f);
					} else {// 未收藏状态
						collectI.setImageResource(R.drawable.icon_my_collect);
					}

					TextView titleT = (TextView) findViewById(R.id.title);
					// Html.fromHtml renders markup in the title extra.
					titleT.setText(Html.fromHtml(getIntent().getStringExtra(
							"title")));
					List<Map<String, Object>> optionsList = MapUtil.getMapList(
							data, "options");
					// The options are only displayed, with checking turned off, so the user cannot
					// answer from this screen.
					questionView.setCancheck(false);
					questionView.addOptions(optionsList, -1, subjectid);
					questionView
							.setQuestionTitle(MapUtil.getString(data,
									"content"));

					ViewUtil.bindView(findViewById(R.id.solution),
							MapUtil.getString(data, "solution"));

					initJiexi(data);

					List<Map<String, Object>> pointList = MapUtil.getMapList(
							data, "_point");
					// A missing or empty "_point" list hides the whole section rather than leaving
					// an empty row.
					if (pointList == null || pointList.size() == 0) {
						pointV.setVisibility(View.GONE);
					} else {
						pointV.setVisibility(View.VISIBLE);

						// One LayoutParams object with 6dp side margins is shared by every chip
						// added in the loop.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(
								DhUtil.dip2px(self, 6),
								0,
								DhUtil.dip2px(self, 6),
								0);
						for (int i = 0; i < pointList.size(); i++) {
							Map<String, Object> map = pointList.get(i);
							TextView text = new TextView(self);
							text.setText(MapUtil.getString(map, "name"));
							// The point id is kept in the tag so that the click listener below can
							// read it from the clicked view instead of capturing the loop
							// variable.
							text.setTag(MapUtil.getString(map, "id"));
							text.setTextColor(self.getResources().getColor(
									R.color.white));
							// getDimension already returns pixels, so the size is set in
							// COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
							text.setTextSize(TypedValue.COMPLEX_UNIT_PX, self
									.getResources().getDimension(
											R.dimen.text_small));
							text.setPadding(
									DhUtil.dip2px(self, 6),
									DhUtil.dip2px(self, 3),
									DhUtil.dip2px(self, 6),
									DhUtil.dip2px(self, 3)
									);
							// View.setBackground needs API 16, which is why getData carries
							// @SuppressLint("NewApi").
							text.setBackground(getResources().getDrawable(
									R.drawable.fillet_90_green_bg));

							text.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent it = new Intent(self,
											PointDetailActivity.class);
									it.putExtra("id", v.getTag().toString());
									self.startActivity(it);
								}
							});

							// Chips are appended after any children pointL already has; the row is
							// not cleared first.
							pointL.addView(text, layoutParams);
						}
					}
				}
			}

		}.setFormWhat("data"));
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.add_note:// 添加笔记
			it = new Intent(self, MyNoteActivity.class);
			it.putExtra("contentid", id);
			startActivity(it);
			// This shared static is set just after startActivity; the note screen is created only
			// after this handler returns, so it still reads "4".
			TypeManage.noteType = "4";
			break;
		case R.id.look_answer:// 查看答案
			lookAnswer();
			break;
		case R.id.jiucuo:// 纠错
			// Unlike the note screen, the correction and feedback screens get no question id.
			it = new Intent(self, ErrorCorrectionActivity.class);
			startActivity(it);
			break;
		case R.id.feed_back:// 反馈
			it = new Intent(self, FeedbackActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化解析
	 * 
	 * @param map
	 */
	private void initJiexi(Map<String, Object> map) {
		// jiexi must have at least four LinearLayout children in a fixed order (review, analysis,
		// statistical, answer), each holding a label TextView at index 0 and a content TextView at
		// index 1. Sections with an empty or missing value keep the visibility the layout gives
		// them.
		LinearLayout jieLayout = (LinearLayout) findViewById(R.id.jiexi);
		LinearLayout childV;
		TextView textV, content;
		// 点评
		String review = MapUtil.getString(map, "review");
		if (!TextUtils.isEmpty(review)) {
			childV = (LinearLayout) jieLayout.getChildAt(0);

			textV = (TextView) childV.getChildAt(0);
			textV.setText("点评");

			content = (TextView) childV.getChildAt(1);
			content.setText(review);
			childV.setVisibility(View.VISIBLE);
		}
		// 分析
		String analysis = MapUtil.getString(map, "analysis");
		if (!TextUtils.isEmpty(analysis)) {
			childV = (LinearLayout) jieLayout.getChildAt(1);
			textV = (TextView) childV.getChildAt(0);
			textV.setText("分析");

			content = (TextView) childV.getChildAt(1);
			content.setText(analysis);
			childV.setVisibility(View.VISIBLE);
		}
		// 统计
		String statistical = MapUtil.getString(map, "statistical");
		if (!TextUtils.isEmpty(statistical)) {
			childV = (LinearLayout) jieLayout.getChildAt(2);
			textV = (TextView) childV.getChildAt(0);
			textV.setText("统计");

			content = (TextView) childV.getChildAt(1);
			content.setText(statistical);
			childV.setVisibility(View.VISIBLE);
		}
		// 解答
		String answer = MapUtil.getString(map, "answer");
		if (!TextUtils.isEmpty(answer)) {
			childV = (LinearLayout) jieLayout.getChildAt(3);

			textV = (TextView) childV.getChildAt(0);
			textV.setText("解答");

			content = (TextView) childV.getChildAt(1);
			content.setText(answer);
			childV.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 查看答案
	 */
	private void lookAnswer() {
		// Only VISIBLE counts as open, so INVISIBLE and GONE both lead to showing the panel. For
		// example, a panel that is GONE becomes VISIBLE with icon_green_shangla, and pressing
		// again hides it with icon_green_xiala.
		int isvisibility = answer_layout.getVisibility();
		Drawable drawable_n;
		if (isvisibility == View.VISIBLE) {
			answer_layout.setVisibility(View.GONE);
			drawable_n = getResources().getDrawable(R.drawable.icon_green_xiala);
		} else {
			answer_layout.setVisibility(View.VISIBLE);
			drawable_n = getResources().getDrawable(
					R.drawable.icon_green_shangla);
		}
		drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(),
				drawable_n.getMinimumHeight());
		look_answer.setCompoundDrawables(null, null, drawable_n, null);
	}

	private void collect() {

		// The collect type lives in a shared static that getType reads back. It is set on every
		// tap because EorrorDetailActivity writes "10" into the same field.
		TypeManage.collectType = "11";
		CollectPresenter pre = new CollectPresenter(self, API.addcollect);
		pre.setIPostView(new ICollectView() {

			@Override
			public String getContentid() {
				return SubjectSerachDetailActivity.this.id;
			}

			@Override
			public String getType() {
				return TypeManage.collectType;
			}

			@Override
			public void OnSuccess(boolean isCollect, Map<String, Object> map) {

				if (isCollect) {

					collectI.setImageResource(R.drawable.icon_collect_f);
				} else {

					collectI.setImageResource(R.drawable.icon_my_collect);
				}

			}
		});
		// The icon changes only in OnSuccess, from the isCollect flag the presenter passes back,
		// not from the local iscollect field.
		pre.excuse();
	}

}
