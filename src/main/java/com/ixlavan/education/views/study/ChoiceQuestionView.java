/*
 * Renders one choice question: an HTML stem in a WebView, an optional source line, and a set of
 * options built as CheckBoxes for multiple choice or RadioButtons otherwise. addOptions rebuilds
 * the options from key/value maps. It preselects those whose key appears in the answer that
 * SubjectBean stores for the subject, then attaches listeners that report the current selection to
 * OnChoiceViewClickListener as a list of keys. checkList holds the selected keys between callbacks
 * in the multiple-choice case. canCheck is read only when buttons are built, so setCancheck must
 * come before addOptions; CancheckEB events from EventBus change only the two containers'
 * clickability.
 */
package com.ixlavan.education.views.study;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.bean.Answer;
import com.ixlavan.education.bean.CancheckEB;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.manage.MyComparator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;

public class ChoiceQuestionView extends LinearLayout{
	private Context mContext;
	WebView questionV;//题目
	private TextView herkunft;//引用
	private RadioGroup optionsGroup;//选项
	private LinearLayout optionsLayout;//选项
	private RadioGroup.LayoutParams rb_lp;
	private OnChoiceViewClickListener onChoiceViewClickListener;
	/**
	 * Keys of the checked CheckBoxes. It is cleared on each addOptions, seeded from the stored
	 * answer, and re-sorted with MyComparator after every toggle.
	 */
	List<String> checkList = new ArrayList<String>();
	/**
	 * Applied to each new CheckBox and to each clickable RadioButton when it is created; later
	 * changes do not reach buttons already built.
	 */
	boolean canCheck = true;
	public ChoiceQuestionView(Context context) {
		super(context);
	}
	/**
	 * Only this constructor inflates the layout and registers with the default EventBus, so
	 * onEventMainThread receives CancheckEB events until the view leaves its window.
	 */
	public ChoiceQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		EventBus.getDefault().register(this);
		this.mContext = context;
		initLayoutParams();
		initView();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}
	private void initLayoutParams() {
		rb_lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// This one params object is shared by every option, giving each a 12dp top margin.
		rb_lp.setMargins(0, DhUtil.dip2px(mContext, 12), 0, 0);
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_choice_question, this);
		questionV = (WebView)findViewById(R.id.question);
		herkunft = (TextView)findViewById(R.id.herkunft);
		optionsGroup = (RadioGroup)findViewById(R.id.optionsGroup);
		optionsLayout = (LinearLayout)findViewById(R.id.optionsLayout);
	}
	public void setCancheck(boolean canCheck) {
		this.canCheck = canCheck;
	}
	public void onEventMainThread(CancheckEB cancheck) {
		// Sets clickability on the containers only; each option button keeps the value it got from
		// canCheck.
		optionsLayout.setClickable(cancheck.isCancheck());
		optionsGroup.setClickable(cancheck.isCancheck());
		
	}
	/**
	 * type 1 builds CheckBoxes in optionsLayout. Any other value builds RadioButtons in
	 * optionsGroup, where -1 hides the button drawable and disables clicks. A null options list
	 * leaves the view empty.
	 */
	public void addOptions(final List<Map<String, Object>> options, int type,String subjectid) {
		optionsLayout.removeAllViews();
		optionsGroup.removeAllViews();
		// Removing the old listener keeps the previous question's callback from firing while
		// pre-checked RadioButtons are added, because RadioGroup records a checked child as it is
		// added.
		optionsGroup.setOnCheckedChangeListener(null);
		checkList.clear();
		final SubjectBean bean = SubjectBean.getInstance();
		final int 	state = type;
		if (options != null) {
			Answer ansWer = bean.getAnswer(subjectid);
			for (int i = 0; i < options.size(); i++) {
				Map<String, Object> map = options.get(i);
				if(state == 1){
					final CheckBox rb = new CheckBox(mContext);
					rb.setId(i);
					rb.setTag(MapUtil.getString(map,"key"));
					rb.setClickable(canCheck);
					rb.setTextAppearance(mContext, R.style.text_33_black_medium);
					
					if(ansWer != null){
						// A key found in the stored answer is both checked and put in checkList,
						// so the first toggle reports the full selection, not just the new key.
						if( ansWer.getAnswer().contains(MapUtil.getString(map,"key"))){
							rb.setChecked(true);
							checkList.add(MapUtil.getString(map,"key"));
						}else{
							rb.setChecked(false);
						}
					}else{
						rb.setChecked(false);
					}
					// The label is the key, a dot, then the option value parsed as HTML and turned
					// into plain text by string concatenation; for example, key B with value
					// <b>2</b> gives B.2.
					rb.setText(MapUtil.getString(map,"key") + "."+ Html.fromHtml(MapUtil.getString(map,"value")));
					rb.setLayoutParams(rb_lp);
					rb.setButtonDrawable(R.drawable.study_check_s);
					rb.setPadding(DhUtil.dip2px(mContext, 12), 0, 0, 0);
					optionsLayout.addView(rb);
				}else{
					final RadioButton rb = new RadioButton(mContext);
					// The id is the option's index; the radio listener finds the checked button
					// again through this id.
					rb.setId(i);
					rb.setTag(MapUtil.getString(map,"key"));
					rb.setTextAppearance(mContext, R.style.text_33_black_medium);
					if(ansWer != null){
						if( ansWer.getAnswer().contains(MapUtil.getString(map,"key"))){
							rb.setChecked(true);
						}else{
							rb.setChecked(false);
						}
					}else{
						rb.setChecked(false);
					}
					rb.setText(MapUtil.getString(map,"key") + "."+ Html.fromHtml(MapUtil.getString(map,"value")));
					rb.setLayoutParams(rb_lp);
					if(state == -1){
						rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
						rb.setClickable(false);
					}else{
						rb.setButtonDrawable(R.drawable.study_check_s);
						rb.setPadding(DhUtil.dip2px(mContext, 12), 0, 0, 0);
						rb.setClickable(canCheck);
					}
					optionsGroup.addView(rb);
				}
			}
			// Listeners are attached only after every option exists and its initial checked state
			// is set, so preselection from the stored answer triggers no callback.
			if(state == 1){
				for (int j = 0; j < optionsLayout.getChildCount(); j++) {
					final CheckBox cb = (CheckBox)optionsLayout.getChildAt(j);
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								checkList.add(buttonView.getTag().toString());
								cb.setTextColor(mContext.getResources().getColor(R.color.text_00_green));
							}else{
								checkList.remove(buttonView.getTag().toString());
								cb.setTextColor(mContext.getResources().getColor(R.color.text_33_black));
							}
							// Sorting after each add or remove makes the reported order
							// independent of click order. The shared list itself is passed, not a
							// copy.
							Collections.sort(checkList, new MyComparator());
							if (onChoiceViewClickListener != null) {
								onChoiceViewClickListener.onClick(checkList);
							}
						}
					});
				}
			}else
				optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (onChoiceViewClickListener != null) {
							// The checked id equals the option index set above, and the lookup
							// runs from this view.
							RadioButton rb = (RadioButton)findViewById(group.getCheckedRadioButtonId());
							// Only state 0 recolours and reports; other radio states ignore the
							// change. Every option is reset to black before the checked one turns
							// green, and the listener gets a one-key list.
							if(state == 0){
								for(int i = 0 ; i < group.getChildCount() ;i ++){
									RadioButton rb1 = (RadioButton)group.getChildAt(i);
									rb1.setTextColor(mContext.getResources().getColor(R.color.text_33_black));
								}
								rb.setTextColor(mContext.getResources().getColor(R.color.text_00_green));
								List<String> radioList = new ArrayList<String>();
								radioList.add(rb.getTag().toString());
								onChoiceViewClickListener.onClick(radioList);
							}
						}
					}
				});
		}
	}

	/**
	 * 设置问题
	 */
	public void setQuestionTitle(String question) {
		// Empty or null HTML leaves the WebView's previous content in place.
		if (!TextUtils.isEmpty(question)) {
			questionV.loadData(question, "text/html; charset=UTF-8", null);
		}
	}

	/**
	 * 设置引用
	 */
	public void setHerkunftTitle(String herkunft) {
		// An empty source hides the line so it takes no space.
		if (TextUtils.isEmpty(herkunft)) {
			this.herkunft.setVisibility(View.GONE);
		} else {
			this.herkunft.setText(herkunft);
			this.herkunft.setVisibility(View.VISIBLE);
		}
	}

	public interface OnChoiceViewClickListener {
		void onClick(List<String> list);
	}

	public OnChoiceViewClickListener getOnChoiceViewClickListener() {
		return onChoiceViewClickListener;
	}

	public void setOnChoiceViewClickListener(
			OnChoiceViewClickListener onChoiceViewClickListener) {
		this.onChoiceViewClickListener = onChoiceViewClickListener;
	}
}
