/*
 * Shows one exam question inside a Fragment and its answer, explanation and knowledge-point
 * sections. onCreate reads the question map from the arguments, restores the saved settings and
 * registers with EventBus. onCreateView inflates the layout, and initView wires the views and
 * loads the question detail over the network through getData. getData fills the question view and
 * the explanation and point sections, and it stores each option selection in the SubjectBean
 * singleton. EventBus events show or hide the answer area, or reload this question, until
 * onDestroy unregisters.
 */
package com.ixlavan.education.activity.practice.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.person.FeedbackActivity;
import com.ixlavan.education.activity.practice.PointDetailActivity;
import com.ixlavan.education.activity.study.ErrorCorrectionActivity;
import com.ixlavan.education.activity.study.MyNoteActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.api.Constant;
import com.ixlavan.education.bean.Answer;
import com.ixlavan.education.bean.CheckEB;
import com.ixlavan.education.bean.CollectRefreshEB;
import com.ixlavan.education.bean.ShowAnswerEB;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.study.ChoiceQuestionView;
import com.ixlavan.education.views.study.ChoiceQuestionView.OnChoiceViewClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class ExaminationFragment extends Fragment implements OnClickListener {
	private View mainV;
	private ChoiceQuestionView questionView;
	private LinearLayout answer_layout;
	private TextView look_answer;
	/**
	 * Comes from the "map" argument and must hold "quesid", the question id used for loading and
	 * for matching refresh events.
	 */
	Map<String,Object> subjectMap;
	Map<String,Object> optionsMap;
	String subjectid;
	View add_noteV,feed_backV,jiucuoV,pointV;
	LinearLayout pointL;
	/**
	 * -1 switches the page to the short-answer layout. Any other value is passed to
	 * ChoiceQuestionView.addOptions.
	 */
	private int type = 0;
	boolean showAnswer=true;
	boolean canCheck=true;
	/**
	 * The system recreates a restored fragment with this constructor, so the settings then come
	 * only from the saved state read in onCreate.
	 */
	public ExaminationFragment(){
	}

	/**
	 * These values are kept in fields, not in the arguments Bundle. They survive recreation only
	 * through onSaveInstanceState.
	 */
	public ExaminationFragment(int type,boolean showAnswer,boolean canCheck){
		super();
		this.type = type;
		this.canCheck=canCheck;
		this.showAnswer=showAnswer;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainV = inflater.inflate(R.layout.fragment_examination, null);
		initView();
		return mainV;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, or this line throws a NullPointerException.
		// Callers therefore have to supply a "map" argument.
		subjectMap = (Map<String, Object>) getArguments().getSerializable("map");
		// The page's settings come back with a fragment that the system restores.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			showAnswer = savedInstanceState.getBoolean("showAnswer");
			canCheck = savedInstanceState.getBoolean("canCheck");
		}
		// Paired with the unregister in onDestroy, so the two onEventMainThread handlers receive
		// events for the whole fragment lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putBoolean("showAnswer", showAnswer);
		outState.putBoolean("canCheck", canCheck);
	}

	private void initView() {
		// Kept in a field so the add-note click can pass it to MyNoteActivity.
		subjectid = MapUtil.getString(subjectMap, "quesid");	//试题id
		questionView = (ChoiceQuestionView) mainV
				.findViewById(R.id.questionView);
		if (type == -1) {
			mainV.findViewById(R.id.choice).setVisibility(View.GONE);
			mainV.findViewById(R.id.short_answer).setVisibility(View.VISIBLE);
		} else {
			mainV.findViewById(R.id.choice).setVisibility(View.VISIBLE);
			mainV.findViewById(R.id.short_answer).setVisibility(View.GONE);
		}
		look_answer=((TextView) mainV.findViewById(R.id.look_answer));
		answer_layout=(LinearLayout)mainV.findViewById(R.id.answer_layout);
		add_noteV=mainV.findViewById(R.id.add_note);
		add_noteV.setOnClickListener(this);
		look_answer.setOnClickListener(this);
		feed_backV=mainV.findViewById(R.id.feed_back);
		feed_backV.setOnClickListener(this);
		jiucuoV=mainV.findViewById(R.id.jiucuo);
		jiucuoV.setOnClickListener(this);
		pointV=mainV.findViewById(R.id.point_layout);
		pointL=(LinearLayout)mainV.findViewById(R.id.point);
		// The initial state comes from the global Constant.showAnswer. Later ShowAnswerEB events
		// override it.
		showAnswer(Constant.showAnswer);
		getData(MapUtil.getString(subjectMap, "quesid"));
	}
	/**
	 * In the de.greenrobot EventBus, methods named onEventMainThread are called on the UI thread,
	 * so they may touch views directly.
	 */
	public void onEventMainThread(ShowAnswerEB showanswer) {
		showAnswer(showanswer.isShowAnswer());
	}
	
	public void onEventMainThread(CollectRefreshEB collectRefreshEB) {
		String questionId=collectRefreshEB.getQuestion_id();
		// Each open question page receives the event, but only the page whose quesid matches
		// reloads its detail.
		if(questionId.equals(MapUtil.getString(subjectMap, "quesid"))) {
			getData(MapUtil.getString(subjectMap, "quesid"));
		}
	}
	
	/**
	 * true shows answer_root with the explanation collapsed and a down arrow, and false hides the
	 * whole answer area. Both branches collapse answer_layout, so any expansion made through
	 * lookAnswer is reset.
	 */
	public void showAnswer(boolean show_answer){
		Drawable drawable;
		// 解析的显示
		if(show_answer){
			answer_layout.setVisibility(View.GONE);
			look_answer.setVisibility(View.VISIBLE);
			drawable = getResources()
					.getDrawable(R.drawable.icon_green_xiala);
			mainV.findViewById(R.id.answer_root).setVisibility(View.VISIBLE);
		}else{
			answer_layout.setVisibility(View.GONE);
			look_answer.setVisibility(View.GONE);
			drawable = getResources().getDrawable(R.drawable.icon_green_shangla);
			mainV.findViewById(R.id.answer_root).setVisibility(View.GONE);
		}
		// setCompoundDrawables draws nothing unless the drawable's bounds are set first, so bounds
		// are set to its intrinsic minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		look_answer.setCompoundDrawables(null, null, drawable, null);
	}

	
	
	/**
	 * The parameter is final so the anonymous callbacks can capture it. It shadows the subjectid
	 * field with the same value.
	 */
	private void getData(final String subjectid) {
		GetRequest request = new GetRequest(API.subject_detail);
		request.params("id", subjectid);
		request.execute(new BeanCallBack<Map<String,Object>>(getActivity(),false){

			@SuppressLint("NewApi")
			@Override
			public void onsuccessUI(DResponse<Map<String,Object>> response,
					Call call) {
				// On a failed response nothing on screen is changed.
				if(response.isSuccess()){
					Map<String,Object> data = response.data;
					List<Map<String, Object>> optionsList = MapUtil.getMapList(data, "options");
					// Set before addOptions, so the option views are built with the right
					// can-change-answer rule.
					questionView.setCancheck(canCheck); //设置是否答题后不可更选答案
					questionView.addOptions(optionsList, type,subjectid);
					questionView.setQuestionTitle(MapUtil.getString(data, "content"));
					questionView.setOnChoiceViewClickListener(new OnChoiceViewClickListener() {

						@Override
						public void onClick(List<String> numList) {
							// CheckEB is posted only when exactly one option is selected.
							// Multi-option selections store an answer but post nothing.
							if(numList.size() == 1){
							   EventBus.getDefault().post(new CheckEB());
							}
							// Joins the selection with commas, for example ["A", "C"] becomes
							// "A,C". An empty list stores an empty answer string.
							String str = "";
							for(int i=0;i<numList.size();i++){
								if(i == 0){
									str += numList.get(i);
								}else{
									str = str+","+numList.get(i);
								}
							}
							Answer ans = new Answer(subjectid,str);
							SubjectBean sb = SubjectBean.getInstance();
							sb.addAnswer(ans);
						}
					});
					
					ViewUtil.bindView(mainV.findViewById(R.id.solution),MapUtil.getString(data, "solution"));
					// Collect flag of the question, taken from the detail response.
					iscollect = MapUtil.getInt(data, "iscollect");
					// The same solution text fills both the choice and short-answer layouts, so it
					// is present whichever one is visible.
					ViewUtil.bindView(mainV.findViewById(R.id.short_answer_text),MapUtil.getString(data, "solution"));
					
					initJiexi(data);
					
					List<Map<String,Object>> pointList = MapUtil.getMapList(data, "_point");
					// A null or empty point list hides the whole knowledge-point section.
					if(pointList!=null&&pointList.size()!=0){
						pointV.setVisibility(View.VISIBLE);
						// Clears old chips first, so a reload triggered by CollectRefreshEB does
						// not add duplicates.
						pointL.removeAllViews();
					// One LayoutParams instance is shared by every chip, giving each one a 6dp
					// left and right margin.
					LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(DhUtil.dip2px(getActivity(), 6f), 0, DhUtil.dip2px(getActivity(), 6f), 0);
						for(int i=0;i<pointList.size();i++){
							Map<String, Object> map = pointList.get(i);
							TextView text=new TextView(getActivity());
							text.setText(MapUtil.getString(map, "name"));
							// The point id is kept in the tag, and the click handler below reads
							// it back to open the detail page.
							text.setTag(MapUtil.getString(map, "id"));
							text.setTextColor(getActivity().getResources().getColor(R.color.white));
							// Pixels match getDimension's pixel result. The default sp unit would scale
							// the size a second time.
							text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_small));
							text.setPadding(DhUtil.dip2px(getActivity(), 6f), DhUtil.dip2px(getActivity(), 3f), DhUtil.dip2px(getActivity(), 6f), DhUtil.dip2px(getActivity(), 3f));
							text.setBackground(getActivity().getResources().getDrawable(R.drawable.fillet_90_green_bg));
							text.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(getActivity(), PointDetailActivity.class);
									it.putExtra("id", v.getTag().toString());
									getActivity().startActivity(it);
								}
							});
							pointL.addView(text, layoutParams);
						}
					}else{
						pointV.setVisibility(View.GONE);
					}
				}
			}
		}.setFormWhat("data"));
	}
 /**
  * Set from "iscollect" on each successful detail load.
  */
 int iscollect ;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_note:
			Intent it=new Intent(getActivity(),MyNoteActivity.class);
			it.putExtra("contentid", subjectid);
			startActivity(it);
			// A global static note type, set for the note screen that has just been started.
			TypeManage.noteType="4";
			break;
		case R.id.look_answer:
			lookAnswer();
			break;
		case R.id.jiucuo:
			Intent it1 = new Intent(getActivity(),ErrorCorrectionActivity.class);
			startActivity(it1);
			break;
		case R.id.feed_back:
			Intent it2 = new Intent(getActivity(),FeedbackActivity.class);
			startActivity(it2);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置解析
	 * @param map
	 */
	private void initJiexi(Map<String, Object> map){
		// The jiexi layout must have four LinearLayout children in a fixed order: review,
		// analysis, statistics and answer. Each child holds a title TextView at index 0 and a
		// content TextView at index 1. A child is made visible only when its field is non-empty.
		LinearLayout jieLayout=(LinearLayout)mainV.findViewById(R.id.jiexi);
		String review=MapUtil.getString(map, "review");
		if(!TextUtils.isEmpty(review)){
			LinearLayout childV=(LinearLayout)jieLayout.getChildAt(0);
			TextView title=(TextView)childV.getChildAt(0);
			title.setText("点评");
			TextView content=(TextView)childV.getChildAt(1);
			content.setText(review);
			childV.setVisibility(View.VISIBLE);
		}
		String analysis=MapUtil.getString(map, "analysis");
		if(!TextUtils.isEmpty(analysis)){
			LinearLayout childV=(LinearLayout)jieLayout.getChildAt(1);
			TextView title=(TextView)childV.getChildAt(0);
			title.setText("分析");
			TextView content=(TextView)childV.getChildAt(1);
			content.setText(analysis);
			childV.setVisibility(View.VISIBLE);
		}
		String statistical=MapUtil.getString(map, "statistical");
		if(!TextUtils.isEmpty(statistical)){
			LinearLayout childV=(LinearLayout)jieLayout.getChildAt(2);
			TextView title=(TextView)childV.getChildAt(0);
			title.setText("统计");
			TextView content=(TextView)childV.getChildAt(1);
			content.setText(statistical);
			childV.setVisibility(View.VISIBLE);
		}
		String answer=MapUtil.getString(map, "answer");
		if(!TextUtils.isEmpty(answer)){
			LinearLayout childV=(LinearLayout)jieLayout.getChildAt(3);
			TextView title=(TextView)childV.getChildAt(0);
			title.setText("解答");
			TextView content=(TextView)childV.getChildAt(1);
			content.setText(answer);
			childV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Toggles the expanded explanation. The up arrow shows while it is open and the down arrow
	 * while it is closed, using the same icons as showAnswer.
	 */
	private void lookAnswer() {
		int isvisibility = answer_layout.getVisibility();
		Drawable drawable;
		if(isvisibility == View.VISIBLE){
			answer_layout.setVisibility(View.GONE);
			drawable = getResources()
					.getDrawable(R.drawable.icon_green_xiala);
		}else{
			answer_layout.setVisibility(View.VISIBLE);
			drawable = getResources()
					.getDrawable(R.drawable.icon_green_shangla);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		look_answer.setCompoundDrawables(null, null, drawable, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so a destroyed fragment stops receiving events.
		EventBus.getDefault().unregister(this);
	}
}
