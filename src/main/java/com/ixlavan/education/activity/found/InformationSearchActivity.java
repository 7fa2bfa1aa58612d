/*
 * Shows a searchable list of information items for the category id passed in the intent extra
 * "catid". Pressing the keyboard's search action and tapping the search button both do the same
 * thing: they store the typed text as the adapter's "keywords" parameter and refresh the list in a
 * dialog. Tapping a row hands that row's map to EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.found;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.StudyIndexAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.util.MapUtil;

/**
 * 咨询列表的搜索通用
 */
public class InformationSearchActivity extends EducationBaseActivity{

	StudyIndexAdapter adapter;
	RefreshListViewAndMore listV;
	ListView contentListV;
	EditText contentE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_search);
		
	}

	@Override
	public void initView() {
		contentE= (EditText) findViewById(R.id.content);
		// This listener only runs after initView has returned, and by then adapter has been
		// created further down, so the reference to it is set.
		contentE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled here. Returning true consumes it, and any
				// other action returns false so the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
					adapter.addparam("keywords", contentE.getText().toString());
					adapter.refreshInDialog();
					 // The soft keyboard is closed using the window token of whichever view
					 // currently has focus.
					 InputMethodManager imm = (InputMethodManager) contentE.getContext().getSystemService(  
		                        Context.INPUT_METHOD_SERVICE);  
		                imm.hideSoftInputFromWindow(getCurrentFocus()  
		                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		                return true;}
				return false;
			}
		});
		listV = (RefreshListViewAndMore) findViewById(R.id.my_listview);
		listV.setEmptyView(LayoutInflater.from(self).inflate(R.layout.empty_nodata, null));
		listV.setAutoRefresh(false);
		contentListV = listV.getContentView();
		adapter = new StudyIndexAdapter(API.informationList, self, R.layout.item_study_index_one_pic);
		adapter.fromWhat("list");
		// The category filter is set once here. Later searches change only the keywords parameter,
		// so every search stays within the same catid.
		adapter.addparam("catid", getIntent().getStringExtra("catid"));
		listV.setAdapter(adapter);
		contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are read back from the adapter as maps, and the whole map is passed on to
				// IntentForUrl.
				HashMap<String,Object> map = adapter.getTItem(position);
				EducationUtil.IntentForUrl(self, map);
				
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.addparam("keywords", contentE.getText().toString());
				adapter.refreshInDialog();
			}
		});
	}

}
