/*
 * Searches books by keyword and lists the results. A NetBeanAdapter bound to API.booklist gets a
 * fixed "type" parameter and a mapping from result keys to item views. Both the keyboard search
 * action and the search button put the typed text into the "keywords" parameter and call
 * refreshInDialog. Tapping a result passes its item map to EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.study;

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
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.adapter.NetBeanAdapter;

public class BookSearchActivity extends EducationBaseActivity {
	NetBeanAdapter<HashMap<String, Object>> adapter;
	EditText contentE;
	ListView contentListV;
	RefreshListViewAndMore listV;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
	}
	@Override
	public void initView() {
		contentE=(EditText) findViewById(R.id.content);
		// The listener reads the adapter field only when an action fires, so it can be registered
		// here before the adapter is created further down.
		contentE.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean flag = false;
		        // Only the search action is handled; any other action returns false, so the
		        // editor's default handling still runs.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//键盘上是搜索图标
		           
		            	adapter.addparam("keywords", contentE.getText().toString());
		            	adapter.refreshInDialog();
		                InputMethodManager imm = (InputMethodManager) contentE.getContext().getSystemService(
			                    Context.INPUT_METHOD_SERVICE);
		                // Hides the soft keyboard after starting the search, using the window
		                // token of whichever view currently has focus.
		                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		                        InputMethodManager.HIDE_NOT_ALWAYS);
		            flag = true;
		        }
		        return flag;
		    }
		});
		listV=(RefreshListViewAndMore)findViewById(R.id.my_listview);
		listV.setEmptyView(LayoutInflater.from(self).inflate(R.layout.empty_nodata, null));
		listV.setAutoRefresh(false);
		contentListV=listV.getContentView();
		adapter=new NetBeanAdapter<HashMap<String,Object>>(API.booklist, self, R.layout.item_study_list);
		// Same mapping as BookListActivity: "book" sends type 2 and anything else sends type 1, so
		// results match the kind of list the user came from.
		if(TypeManage.bookType.equals("book")){
			adapter.addparam("type", "2");
    	}else{
    		adapter.addparam("type", "1");
    	}
		adapter.fromWhat("list");
		// Each addField maps a key of a result map to a view in item_study_list; the third
		// argument on pic and pubdate is passed to the adapter as given.
		adapter.addField("des", R.id.des);
		adapter.addField("pic", R.id.pic,"bookbg");
		adapter.addField("pubdate", R.id.date,"time");
		adapter.addField("title", R.id.title);
		adapter.addField("hot", R.id.hot);
		adapter.addField("click", R.id.count);
		listV.setAdapter(adapter);
		contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				EducationUtil.IntentForUrl(self, adapter.getTItem(position));
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the keyboard search, but the keyboard stays open; an empty field
				// sends an empty keywords value.
				adapter.addparam("keywords", contentE.getText().toString());
            	adapter.refreshInDialog();
			}
		});
		
	}

}
