/*
 * Builds the study tab screen: a refreshable list whose header holds a grid, an image gallery with
 * a dot indicator, up to four icon tabs and a dismissable tip. All of these are filled from one
 * loaded response whose map carries the lists "banner3", "banner", "banner2" and "tips". initView
 * must run first: it inflates the header, looks up its views, wires the listeners and sets the
 * list adapter, whose load-success callback then feeds the parsed lists to initGridView,
 * initGallery and initIconTab. Clicks on grid cells, gallery pictures, icon tabs and list rows all
 * pass the clicked item map to EducationUtil.IntentForUrl. Scrolling changes the tab bar
 * background alpha with the list offset.
 */
package com.ixlavan.education.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.MainActivity;
import com.ixlavan.education.activity.practice.SubjectSearchActivity;
import com.ixlavan.education.adapter.StudyIndexAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.MyGallery;
import com.ixlavan.education.views.MyGridView;
import com.ixlavan.education.views.RefreshObServableListViewAndMore;
import com.ixlavan.education.views.scroller.ObservableListView;
import com.ixlavan.education.views.scroller.ObservableScrollViewCallbacks;
import com.ixlavan.education.views.scroller.ScrollState;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;
import net.duohuo.dhroid.view.DotLinLayout;
import net.duohuo.dhroid.view.RefreshAndMoreBase;
import net.duohuo.dhroid.view.YToXImageView;

/**
 * 学习tab index
 *
 */
public class StudyIndexFragment extends Fragment implements ObservableScrollViewCallbacks{
  /**
   * Shared instance handed out by getInstance; created on the first call and reused on every later
   * call.
   */
  static StudyIndexFragment instance;
  View mainV;
  LinearLayout tabLayout;//tab
  MainActivity mainActivity;
  RefreshObServableListViewAndMore listV;
  StudyIndexAdapter adapter;
  PSAdapter<Map<String, Object>> galleryAdapter;

  MyGallery gallery;
  DotLinLayout dots;
  ImageView picI;
  View mListBackgroundView;
  ObservableListView contentListV;
  MyGridView gridV;
  PSAdapter<Map<String, Object>> gridViewAdapter;
  private int scrollY = 0;
  /**
   * Pixel height over which the tab bar background alpha rises from 0 to 1; set in initView.
   */
  private int mParallaxImageHeight;
  EditText contentE;
  View tip_layoutV;
  View information_layoutV;
  View practice_layoutV;
  View exam_layoutV;
  View headV;
  LinearLayout icon_tabV;
  /**
   * Cleared by the tip's close button, so later successful loads skip the whole tip section and
   * leave the tip hidden.
   */
  boolean showTips = true;
  public static StudyIndexFragment getInstance() {
    if (instance == null) {
      instance = new StudyIndexFragment();
    }
    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mainV = inflater.inflate(R.layout.fragment_study_index, null);
    initView();
    return mainV;
  }

  private void initView(){
    mainActivity = (MainActivity) getActivity();
    listV = (RefreshObServableListViewAndMore)mainV.findViewById(R.id.my_listview);
    // The header is inflated on its own and added to the list, so the grid, gallery, icon tab and
    // tip views are looked up on headV, not on mainV.
    headV = LayoutInflater.from(getActivity()).inflate(R.layout.head_study_index,null);
    gridV = (MyGridView)headV.findViewById(R.id.grid_view);
    gridV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String,Object> map = gridViewAdapter.getTItem(position);
        EducationUtil.IntentForUrl(getActivity(),map);
      }
    });

    contentListV = listV.getContentView();
    contentListV.setScrollViewCallbacks(this);
    // Added before setAdapter is called below, an order that older ListView versions require for
    // header views.
    contentListV.addHeaderView(headV);
    listV.setOnLoadSuccess(new RefreshAndMoreBase.OnLoadSuccess(){
      @Override
      public void loadSuccess(DResponse dResponse) {
        // A failed response leaves the header content as it was.
        if(dResponse.isSuccess()){
          Map<String,Object> map = MapUtil.getMap(dResponse.result);
          List<Map<String,Object>> list = MapUtil.getMapList(map,"banner3");
          // initGridView builds a new adapter on each call, so a refresh replaces the grid items
          // instead of appending to them.
          initGridView(list);

          //广告
          List<Map<String,Object>> gallerylist = MapUtil.getMapList(map,"banner");
          // A missing or empty banner list leaves any gallery from an earlier load in place.
          if(gallerylist==null||gallerylist.size()==0){
          }else {
            initGallery(gallerylist);
          }

          final List<Map<String,Object>> iconTablist = MapUtil.getMapList(map,"banner2");
          if(iconTablist==null||iconTablist.size()==0){
            icon_tabV.setVisibility(View.GONE);
          }else {
            icon_tabV.setVisibility(View.VISIBLE);
            initIconTab(iconTablist);
          }

          // The tip block stays last because its early returns leave the callback; any step placed
          // after it would be skipped whenever tips are missing.
          if(showTips){
            List<Map<String,Object>> listD = MapUtil.getMapList(map,"tips");
            if(listD==null||listD.size()==0){
              tip_layoutV.setVisibility(View.GONE);
              return;
            }
            // Only the first tip is shown; it is hidden when that entry is null or has an empty
            // title.
            Map<String,Object> imap = listD.get(0);
            if(imap==null||TextUtils.isEmpty(MapUtil.getString(imap,"title"))){
              tip_layoutV.setVisibility(View.GONE);
              return;
            }
            tip_layoutV.setVisibility(View.VISIBLE);
            ViewUtil.bindView(headV.findViewById(R.id.tip),MapUtil.getString(imap,"title"));
            ViewUtil.bindNetImage((ImageView) headV.findViewById(R.id.tip_icon),MapUtil.getString(imap,"icon"),"icon");
            headV.findViewById(R.id.tip_close).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                tip_layoutV.setVisibility(View.GONE);
                showTips = false;
              }
            });
          }
        }

      }
    });

    // The same loaded response fills the list rows through this adapter and the header through the
    // load-success callback above.
    adapter = new StudyIndexAdapter(API.home_config,getActivity(), R.layout.item_study_index_one_pic);
    adapter.fromWhat("list");
    listV.setAdapter(adapter);


    gallery = (MyGallery)headV.findViewById(R.id.gallery);
    dots = (DotLinLayout)headV.findViewById(R.id.dots);
    dots.setDotImage(R.drawable.dot_n, R.drawable.dot_f);
    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int current, long arg3) {
        // Keeps the dot indicator on the selected gallery position.
        dots.setCurrentFocus(current);
      }
      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String,Object> map = galleryAdapter.getTItem(position);
        EducationUtil.IntentForUrl(getActivity(),map);
      }
    });
    contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //0 counteract headV
        if(position!=0){
          // The header occupies position 0, so the row at position 3 reads adapter item 2.
          Map<String,Object> map = adapter.getTItem(position-1);
          EducationUtil.IntentForUrl(getActivity(),map);
        }
      }
    });
    picI = (ImageView)headV.findViewById(R.id.pic);
    tabLayout  = (LinearLayout)mainV.findViewById(R.id.tab_layout);
    // 170dp converted to pixels, e.g. 340 px at a density of 2.
    mParallaxImageHeight = DhUtil.dip2px(getActivity(),170);

    icon_tabV = (LinearLayout)headV.findViewById(R.id.icon_tab);
    tip_layoutV = headV.findViewById(R.id.tip_layout);
    contentE = (EditText) mainV.findViewById(R.id.content);
    contentE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          Intent it = new Intent(getActivity(),SubjectSearchActivity.class);
          it.putExtra("keywords",contentE.getText().toString());
          startActivity(it);

          // The keyboard is hidden after the search activity is started from the keyboard action;
          // the search button below starts the same search without hiding it.
          InputMethodManager imm = (InputMethodManager) contentE.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          return true;
        }
        return false;
      }
    });
    mainV.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent it = new Intent(getActivity(),SubjectSearchActivity.class);
        it.putExtra("keywords",contentE.getText().toString());
        startActivity(it);
      }
    });

  }

  private void initGridView(List<Map<String, Object>> list) {
    // A fresh adapter per load, mapping each item's "icon", "title" and "des" values to the cell
    // views.
    gridViewAdapter = new PSAdapter<Map<String,Object>>(getActivity(), R.layout.item_found_index);
    gridViewAdapter.addField("icon", R.id.icon,"icon");
    gridViewAdapter.addField("title", R.id.name);
    gridViewAdapter.addField("des", R.id.des);

    gridViewAdapter.addAll(list);

    gridV.setAdapter(gridViewAdapter);
  }

  private void initGallery(List<Map<String, Object>> list) {
    // The dot count equals the number of banners, so dot positions line up with gallery positions.
    dots.setDotCount(list.size());
    galleryAdapter = new PSAdapter<Map<String,Object>>(getActivity(), R.layout.item_gallery);
    galleryAdapter.addField("pic", R.id.pic,"default");
    galleryAdapter.addAll(list);
    gallery.setAdapter(galleryAdapter);

  }

  private void initIconTab(List<Map<String, Object>> list) {
    // Fills four fixed slots; each slot is an even-index child of icon_tabV (0, 2, 4, 6), and the
    // children between them are not touched.
    for(int i=0;i<4;i++){
      // With more than four items every iteration skips, so no slot is bound, shown or hidden by
      // this call.
      if(list.size()>4){
        //more than 4 items: the tabs are left as they are
        continue;
      }
      final int j = i*2;
      LinearLayout childV = (LinearLayout) icon_tabV.getChildAt(j);
      // With two items, slots 0 and 1 (children 0 and 2) are bound and shown, and slots 2 and 3
      // (children 4 and 6) are hidden.
      if(i<list.size()){
        // Final so the click listener opens this slot's own item.
        final Map<String,Object> map = list.get(i);
        YToXImageView img = (YToXImageView) childV.getChildAt(0);
        ViewUtil.bindNetImage(img,MapUtil.getString(map,"icon"),"icon");
        TextView text = (TextView) childV.getChildAt(1);
        text.setText(MapUtil.getString(map,"title"));
        childV.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EducationUtil.IntentForUrl(getActivity(),map);
          }
        });
        childV.setVisibility(View.VISIBLE);
      }else {
        childV.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    this.scrollY=scrollY;
    int baseColor = getResources().getColor(R.color.text_00_green);

    // Alpha is the offset divided by mParallaxImageHeight, clamped to 1: with a height of 340 px,
    // an offset of 170 gives 0.5 and an offset of 500 gives 1.
    float alpha = Math.min(1, (float) scrollY /mParallaxImageHeight);
    tabLayout.setBackgroundColor(EducationUtil.getColorWithAlpha(alpha, baseColor));
  }

  @Override
  public void onDownMotionEvent() {
  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {
  }
}
