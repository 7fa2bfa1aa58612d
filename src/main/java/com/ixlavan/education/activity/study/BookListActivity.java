/*
 * Shows a tabbed, swipeable list of book categories. initView sets the title and a search action,
 * then links a ScrollIndicatorView to a ViewPager through an IndicatorViewPager backed by a
 * BookFragmentAdapter. It then calls getCat to fetch the category list. When that request
 * succeeds, the list goes to the adapter, which supplies the tabs and pages. The same
 * TypeManage.bookType test picks both the title and the "type" parameter sent with the request, so
 * the two always match.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BookFragmentAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.cache.CacheMode;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;

import okhttp3.Call;

public class BookListActivity extends EducationBaseActivity {
	private ScrollIndicatorView tabs;
	private ViewPager pager;
	private BookFragmentAdapter adapter;
	private IndicatorViewPager indicatorViewPager;
	 String currentId;
	 /**
	  * Last category list received from the server; stays null until getCat gets a successful
	  * response.
	  */
	 List<HashMap<String, Object>> catlist ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);
    }



    @Override
    public void initView() {
    	// A bookType of "book" selects the first title and any other value the second; getCat uses
    	// the same test for its parameter.
    	if(TypeManage.bookType.equals("book")){
    		setTitle("教辅材料");
    	}else{
    		setTitle("电子教材");
    	}
		setRightAction("", R.drawable.icon_search_title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(self,BookSearchActivity.class);
				startActivity(it);
			}
		});
    	tabs=(ScrollIndicatorView)findViewById(R.id.tab);
    	// Text of the selected tab is drawn in the green color and text of the other tabs in the
    	// black one.
    	tabs.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.text_00_green), getResources().getColor(R.color.text_33_black)));
		pager=(ViewPager)findViewById(R.id.view_pager);
		adapter=new BookFragmentAdapter(getSupportFragmentManager(), self);
		indicatorViewPager=new IndicatorViewPager(tabs, pager);
		// Keeps up to three pages on each side of the current one alive, so swiping between nearby
		// categories does not recreate their fragments.
		pager.setOffscreenPageLimit(3);
		pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		indicatorViewPager.setAdapter(adapter);
		tabs.setSplitAuto(false);
		getCat();
    }
    
    private void getCat(){
    	GetRequest request = new GetRequest(API.bookcatlist);
    	if(TypeManage.bookType.equals("book")){
    		// "book" sends type 2 and any other value sends type 1; BookSearchActivity maps them
    		// the same way.
    		request.params("type", "2");
    	}else{
    		request.params("type", "1");
    	}
    	request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    	request.execute(new ListBeanCallBack<HashMap<String, Object>>(self, true){

			@Override
			public void onsuccessUI(DResponse<HashMap<String, Object>> response,Call call) {
				// A failed response leaves the adapter with whatever data it already holds.
				if(response.isSuccess()){
					 catlist = response.list;
					adapter.setData(catlist);
				}
			}
    	}.setFormWhat("data"));
    }
    
}
