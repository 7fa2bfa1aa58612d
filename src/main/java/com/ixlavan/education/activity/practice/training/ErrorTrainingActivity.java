/*
 * Shows a paged review of wrong answers grouped by question type, with up to three tabs that each
 * host one of three lazily created question fragments. initView fires the answer-card request. Its
 * reply fills the tab labels, the neighbour maps and the total, then selects the first type and
 * loads that question's details. The public methods setTab, setPosiotonDes, setQuestionId,
 * setNextTab and setLastTab move between questions and keep the shared counter, questionid and
 * per-type position in step. The bottom bar acts on the current questionid: favouriting goes
 * through a presenter and posts a refresh event, and removal posts a request and shrinks the
 * total.
 */
package com.ixlavan.education.activity.practice.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.DirectoryActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.api.Constant;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.CollectRefreshEB;
import com.ixlavan.education.bean.ShowAnswerEB;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.pop.AnswerTypePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

/**
 * 刷题
 * 
 *
 */
public class ErrorTrainingActivity extends EducationBaseActivity implements View.OnClickListener {
	private LinearLayout tabV;
	/**
	 * Sum of the "num" values of the tabbed answer-card entries, shown after "/" as the total;
	 * each successful removal subtracts one.
	 */
	int answer_allcount;
	/**
	 * Id of the question on screen; removal, favouriting and the detail request all send it, so it
	 * must be set before the bottom buttons are used.
	 */
	String questionid;
	private  Fragment currentFragment;
	/**
	 * Read from the "error" intent extra; sent with the answer-card request and, when nonzero,
	 * makes the removal button visible.
	 */
	int error = 0;
	String id;
    private  FragmentManager fm ;
	/**
	 * Answer-card reply with one map per question type holding "type", "name", "num" and a
	 * "quesids" list; it stays null until the request succeeds.
	 */
	ArrayList<Map<String, Object>> answercard_data;
	TrainingSingleFragment trainingSingleFragment;
	TrainingSubjectiveFragment trainingSubjectiveFragment;
	TrainingCheckFragment trainingCheckFragment;
	View card_layoutV,fav_layoutV,error_layoutV,time_layoutV;
	ImageView collectI;
	TextView collect_desT;
	TextView right_textT;
	// 每个tab的下一个/上一个tab类型，以及每个tab当前的题目位置
	Map<String, String> tabNameMap = new HashMap<>();
	Map<String, String> lastTabNameMap = new HashMap<>();
	Map<String, Integer> tabpositonMap = new HashMap<>();
	/**
	 * 1 when the detail reply marks the current question as favourited.
	 */
	int iscollect;
	/**
	 * Up arrow shown while the mode popup is open, down arrow after it closes.
	 */
	Drawable shanglaDrawable,xialaDrawable;
	AnswerTypePop pop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);
	}

	@Override
	public void initView() {
		// The mode flag is static and shared, so it is reset here before any fragment reads it; in
		// this class only the popup result changes it afterwards.
		Constant.showAnswer = true;
		setTitle("错题解析");
		id = getIntent().getStringExtra("id");
		fm = getSupportFragmentManager();

		tabV = (LinearLayout) findViewById(R.id.tab);
		card_layoutV = findViewById(R.id.card_layout);
		fav_layoutV = findViewById(R.id.fav_layout);
		error_layoutV = findViewById(R.id.error_layout);
		time_layoutV = findViewById(R.id.time_layout);

		fav_layoutV.setOnClickListener(this);
		card_layoutV.setOnClickListener(this);
		error_layoutV.setOnClickListener(this);
		time_layoutV.setOnClickListener(this);

		collectI = (ImageView) findViewById(R.id.collect);
		collect_desT = (TextView) findViewById(R.id.collect_des);
		error = getIntent().getIntExtra("error", 0);
		initBottom(error);
		// The request is asynchronous, so the tabs, counter and first fragment appear only when
		// its reply arrives; SubjectBean is filled in the meantime.
		getAnswerCardData();
		SubjectBean sb = SubjectBean.getInstance();
		sb.setPaperid(id);
		sb.setType(getIntent().getStringExtra("type"));
		sb.setReapet(getIntent().getStringExtra("reapet"));
		shanglaDrawable = getResources().getDrawable(R.drawable.icon_green_shangla);
		// setCompoundDrawables draws nothing without bounds, so each arrow is sized to its minimum
		// width and height here.
		shanglaDrawable.setBounds(0, 0, shanglaDrawable.getMinimumWidth(), shanglaDrawable.getMinimumHeight());
		xialaDrawable = getResources().getDrawable(R.drawable.icon_green_xiala);
		xialaDrawable.setBounds(0, 0, xialaDrawable.getMinimumWidth(), xialaDrawable.getMinimumHeight());
		pop = new AnswerTypePop(self);
		pop.setOnResultListener(new AnswerTypePop.OnResultListener() {
			
			@Override
			public void result(String type) {
				right_textT.setText(type);
				// Any label other than this mode turns answers off; the new flag is posted on the
				// event bus so fragments already on screen can redraw.
				if(type.equals("刷题模式")){
					Constant.showAnswer = true;
				}else{
					Constant.showAnswer = false;
				}
				ShowAnswerEB showAnswerEb = new ShowAnswerEB();
				showAnswerEb.showAnswer = Constant.showAnswer;
					EventBus.getDefault().post(showAnswerEb);
			}
		});
		pop.getPop().setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				right_textT.setCompoundDrawables(null,null,xialaDrawable,null);
			}
		});
		// right_textT is assigned after the popup listeners that use it are created; this works
		// because those listeners only run after it has been clicked.
		right_textT = (TextView)findViewById(R.id.right_text);
		right_textT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				right_textT.setCompoundDrawables(null,null,shanglaDrawable,null);
				pop.show(findViewById(R.id.labt));
			}
		});

	}

	private void getAnswerCardData() {
		GetRequest rq = new GetRequest(API.answer_car);

		rq.params("id", id);
		rq.params("type", getIntent().getStringExtra("type"));
		// error is an int, so it is sent as its decimal string, e.g. 0 becomes "0".
		rq.params("error", error + "");
		rq.execute(new ListBeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
				if (response.isSuccess()) {
					answercard_data = (ArrayList<Map<String, Object>>) response.list;
					// initTab must run first: setTab reads the tags it sets, getQustionMap reads
					// answercard_data, and answer_allcount must be summed before the total is
					// shown.
					initTab(answercard_data);
					if (answercard_data != null && answercard_data.size() != 0) {
						// The first type is shown before any position is stored for it, so the
						// counter is set to 1 explicitly a few lines below.
						setTab(MapUtil.getInt(answercard_data.get(0), "type") + "", -1);
						List<Map<String, Object>> quesids = MapUtil.getMapList(answercard_data.get(0), "quesids");
						if (quesids != null && quesids.size() != 0) {
							questionid = MapUtil.getString(MapUtil.getMapList(answercard_data.get(0), "quesids").get(0),
									"quesid");

						}
						// With an empty first quesids list questionid is not assigned here, and
						// the detail request goes out with whatever value it already held.
						getData(questionid);

						ViewUtil.bindView(findViewById(R.id.count), "1");

						ViewUtil.bindView(findViewById(R.id.all_count), "/" + answer_allcount);
						// Stores position 1 for the first type so that returning to its tab with
						// -1 shows 1.
						tabpositonMap.put(MapUtil.getInt(answercard_data.get(0), "type") + "", 1);
					}
				}

			}
		}.setFormWhat("data"));
	}

	private void initTab(List<Map<String, Object>> data) {
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
			// Only the first three entries get a tab and count towards the total; later entries
			// still serve as neighbour links and in position sums.
			if (i < 3) {
				answer_allcount += MapUtil.getInt(map, "num");
				RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
				final TextView text = (TextView) childV.getChildAt(0);
				text.setText(MapUtil.getString(map, "name"));
				text.setTag(MapUtil.getInt(map, "type") + "");
				// The neighbour maps link types in list order, with "" at both ends: for types 1,
				// 2, 3 tabNameMap is {1:2, 2:3, 3:""} and lastTabNameMap is {1:"", 2:1, 3:2}.
				if (i == data.size() - 1) {
					tabNameMap.put(MapUtil.getInt(map, "type") + "", "");
				} else {
					Map<String, Object> nextmap = data.get(i + 1);
					tabNameMap.put(MapUtil.getInt(map, "type") + "", "" + MapUtil.getInt(nextmap, "type"));
				}
				if (i == 0) {
					lastTabNameMap.put(MapUtil.getInt(map, "type") + "", "");
				} else {
					Map<String, Object> lastmap = data.get(i - 1);
					lastTabNameMap.put(MapUtil.getInt(map, "type") + "", "" + MapUtil.getInt(lastmap, "type"));
				}

				childV.setVisibility(View.VISIBLE);
				childV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag holds the type string, so a tab click reopens that type at its
						// stored position.
						setTab(text.getTag().toString(), -1);
					}
				});

			}
		}
	}

	/**
	 * 切换到指定题型的tab
	 * 
	 * @param type 题型
	 * @param position 题目位置，-1 时使用该tab已记录的位置
	 */
	public void setTab(String type, int position) {
		// An explicit position is shown and remembered; -1 shows the position last stored for that
		// type.
		if (position != -1) {
			ViewUtil.bindView(findViewById(R.id.count), position + "");
			tabpositonMap.put(type, position);
		} else {
			ViewUtil.bindView(findViewById(R.id.count), tabpositonMap.get(type));
		}

		// The last child of tabV is never treated as a tab, and the loop stops at the first label
		// with no tag, which is one initTab did not fill.
		for (int i = 0; i < tabV.getChildCount() - 1; i++) {
			RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
			View imgI = childV.getChildAt(1);
			TextView textT = (TextView) childV.getChildAt(0);
			if (textT.getTag() == null) {
				break;
			}
			String text = textT.getTag().toString();
			if (!TextUtils.isEmpty(text)) {
				if (type.equals(text)) {
					textT.setTextColor(getResources().getColor(R.color.text_00_green));
					imgI.setVisibility(View.VISIBLE);
					// A single-choice type uses the single-choice fragment, a multiple-choice type
					// the check fragment, and any other type the subjective fragment. Each is
					// created once and keeps the question list it was built with.
					if (type.equals(Constant.singleCheck)) {
						if (trainingSingleFragment == null) {
							// The list comes from getQustionMap, so answercard_data must already
							// be loaded when a tab is first selected.
							trainingSingleFragment = new TrainingSingleFragment(getQustionMap(text), 1);
						}
						switchContent(trainingSingleFragment);
						if (position != -1) {
							// Only an explicit position moves the page; with -1 the fragment stays
							// on the page it last showed.
							trainingSingleFragment.setPage(position);
						}
					} else if (type.equals(Constant.moreCheck)) {
						if (trainingCheckFragment == null) {
							trainingCheckFragment = new TrainingCheckFragment(getQustionMap(text), 1);
						}
						switchContent(trainingCheckFragment);

						if (position != -1) {
							trainingCheckFragment.setPage(position);
						}
					} else {
						if (trainingSubjectiveFragment == null) {
							trainingSubjectiveFragment = new TrainingSubjectiveFragment(getQustionMap(text), 1);
						}
						switchContent(trainingSubjectiveFragment);
						if (position != -1) {
							trainingSubjectiveFragment.setPage(position);
						}
					}
				} else {
					textT.setTextColor(getResources().getColor(R.color.text_33_black));
					imgI.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Replaces the current question and refreshes its favourite state from the server.
	 */
	public void setQuestionId(String questionid){
		this.questionid=questionid;
		getData(questionid);
	}
	/**
	 * Only the favourite icon and label are updated from the detail reply; no other field of
	 * response.data is read here.
	 */
	private void getData(String subjectid) {
		GetRequest request = new GetRequest(API.subject_detail);
		request.params("id", subjectid);
		request.execute(new BeanCallBack<Map<String, Object>>(self, false) {

			@SuppressLint("NewApi")
			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
				if (response.isSuccess()) {
					Map<String, Object> data = response.data;
					iscollect = MapUtil.getInt(data, "iscollect");
					if (iscollect == 1) {
						collectI.setImageResource(R.drawable.icon_collect_f);
						collect_desT.setText("已收藏");
					} else {
						collectI.setImageResource(R.drawable.icon_collect_n);
						collect_desT.setText("收藏");
					}

				}
			}
		}.setFormWhat("data"));
	}

	/**
	 * Entries match by their integer type rendered as a string, e.g. type 2 matches "2". If none
	 * matches, the whole answer-card list is returned instead of a question list.
	 */
	public List<Map<String, Object>> getQustionMap(String type) {
		for (int i = 0; i < answercard_data.size(); i++) {
			Map<String, Object> map = answercard_data.get(i);
			if ((MapUtil.getInt(map, "type") + "").equals(type)) {
				return MapUtil.getMapList(map, "quesids");
			}
		}
		return answercard_data;
	}

	/**
	 * Fragments are hidden and shown rather than replaced, so each keeps its view and page;
	 * isAdded ensures each is added to the container at most once.
	 */
	public void switchContent(Fragment fragment) {
		try {
			FragmentTransaction t = fm.beginTransaction();
			if (currentFragment != null) {
				t.hide(currentFragment); // 隐藏当前的fragment
			} 
			if (!fragment.isAdded()) { // 判断fragment是否已经被添加过
				t.add(R.id.training_content, fragment);
			}
			t.show(fragment); // 显示要显示的fragment
			// Allows committing after the state was saved, at the cost that this transaction may
			// be lost if the activity is restored.
			t.commitAllowingStateLoss(); // 提交
			// If any step throws, the exception is caught and ignored, and currentFragment keeps
			// its previous value.
			currentFragment = fragment; // 将要显示的fragment记为当前的current
		} catch (Exception e) {

		}
	}

	/**
	 * An unknown type maps to null and the last tab maps to ""; in both cases nothing changes.
	 */
	public void setNextTab(String currentTabName) {
		String nextTabName = tabNameMap.get(currentTabName);
		if (!TextUtils.isEmpty(nextTabName)) {
			setTab(nextTabName, -1);
		}
	}

	/**
	 * Mirror of setNextTab using lastTabNameMap; the first tab has "" as its neighbour.
	 */
	public void setLastTab(String currentTabName) {
		String lastTabName = lastTabNameMap.get(currentTabName);
		if (!TextUtils.isEmpty(lastTabName)) {
			setTab(lastTabName, -1);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the favourite and removal layouts, plus a directory id, have cases here; clicks on
		// the card and time layouts match none.
		switch (v.getId()) {
		case R.id.directory_layout:
			Intent it = new Intent(self, DirectoryActivity.class);
			startActivity(it);
			break;
		case R.id.fav_layout:
			collect();
			break;
		case R.id.error_layout:
			error_remove();
			break;
		}
	}

	/**
	 * position is an index within the type's quesids list, while the counter shows the 1-based
	 * index across all types. With 5 questions of type 1 before type 2, setPosiotonDes(2, "2")
	 * gives 5 + 2 = 7, shows 8 and stores 8 for "2".
	 */
	public void setPosiotonDes(int position, String type) {
		int current_position = 0;
		if (answercard_data == null) {
			return;
		}
		for (int i = 0; i < answercard_data.size(); i++) {
			Map<String, Object> map = answercard_data.get(i);
			if ((MapUtil.getInt(map, "type") + "").equals(type)) {
				List<Map<String, Object>> questlist = MapUtil.getMapList(map, "quesids");
				// Also loads the detail of the newly shown question so the favourite state follows
				// it.
				questionid = MapUtil.getString(questlist.get(position), "quesid");
				getData(questionid);
				current_position += position;
				ViewUtil.bindView(findViewById(R.id.count), current_position + 1 + "");
				tabpositonMap.put(type, current_position + 1);
				return;
			}
			List<Map<String, Object>> answerlist = MapUtil.getMapList(map, "quesids");
			if(answerlist!=null){
				// Entries whose type does not match only add their question count; if no entry
				// matches, nothing is updated.
				current_position += answerlist.size();
			}	
		}

	}
	/**
	 * 错题移出
	 */
	private void error_remove() {
		PostRequest request = new PostRequest(API.error_remove);
		// Removes the current question; the intent's "id" goes as answerid and its "paperid" extra
		// as paperid.
		request.params("quesid", questionid);
		request.params("answerid", id);
		request.params("paperid", getIntent().getStringExtra("paperid"));
		request.execute(new BeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
				if (response.isSuccess()) {
					// Only the single-choice and multiple-choice fragments are told about the
					// removed question; the subjective fragment is not.
					if (currentFragment == trainingSingleFragment) {
						trainingSingleFragment.notifi(questionid);
					}
					if (currentFragment == trainingCheckFragment) {
						trainingCheckFragment.notifi(questionid);
					}
					// Only the total shrinks; the current position shown in the counter is left as
					// it was.
					answer_allcount--;
					ViewUtil.bindView(findViewById(R.id.all_count), "/" + answer_allcount);
					showToast("错题移除成功!");
				}

			}
		});
	}

	/**
	 * 初始化
	 */
	private void initBottom(int error) {
		// The favourite button is always shown and the timer and answer-card buttons always
		// hidden; the removal button appears only when error is nonzero.
		fav_layoutV.setVisibility(View.VISIBLE);
		if (error == 0) {
			time_layoutV.setVisibility(View.GONE);
			card_layoutV.setVisibility(View.GONE);
			error_layoutV.setVisibility(View.GONE);
		} else {
			time_layoutV.setVisibility(View.GONE);
			card_layoutV.setVisibility(View.GONE);
			error_layoutV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// The presenter reads the type through getType, so this shared static must be set before
		// excuse runs.
		TypeManage.collectType = "11";
		CollectPresenter pre = new CollectPresenter(self, API.addcollect);
		pre.setIPostView(new ICollectView() {
			@Override
			public String getContentid() {
				return questionid;
			}

			@Override
			public String getType() {
				return TypeManage.collectType;
			}

			@Override
			public void OnSuccess(boolean isCollect, Map<String, Object> map) {
				// The icon and label follow isCollect, and the posted refresh event carries the
				// question id so any subscriber can update that question.
				if (isCollect) {
					collectI.setImageResource(R.drawable.icon_collect_f);
					collect_desT.setText("已收藏");
				} else {
					collectI.setImageResource(R.drawable.icon_collect_n);
					collect_desT.setText("收藏");
				}
				CollectRefreshEB eb = new CollectRefreshEB();
				eb.setQuestion_id(questionid);
				EventBus.getDefault().post(eb);

			}
		});
		// Starts the request; the view callbacks above supply its content id and type.
		pre.excuse();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
