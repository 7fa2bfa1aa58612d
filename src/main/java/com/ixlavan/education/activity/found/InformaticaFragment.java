/*
 * Shows one category's information articles as a refreshable list. The category id arrives in the
 * fragment arguments and is sent to API.informationList as the "catid" parameter. Rows are read
 * from the "list" part of the response. A tapped row is opened through EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.StudyIndexAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

public class InformaticaFragment extends Fragment {

    View mainV;
    RefreshListViewAndMore listV;
    ListView contentListV;
    StudyIndexAdapter adapter;

    String catid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments holding "catid" are required, as InformaticaFragmentAdapter supplies them. If
        // there are no arguments, getArguments() returns null and this line throws. The value is
        // read here, before onCreateView, because initView passes it to the adapter.
        catid = getArguments().getString("catid");
        System.out.println("catid:"+catid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_information, null);
        initView();
        return mainV;
    }

    private void initView() {
        listV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
        // Shown in place of the list when the category has no items.
        listV.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_nodata, null));
        contentListV = listV.getContentView();
        adapter = new StudyIndexAdapter(API.informationList, getActivity(), R.layout.item_study_index_one_pic);
        adapter.fromWhat("list");
        // Every page request for this list carries this category id.
        adapter.addparam("catid", catid);
        listV.setAdapter(adapter);
        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(), map);
            }
        });
    }
}
