/*
 * Builds the discovery home screen: a refreshable list whose header holds a banner gallery with
 * page dots and a grid of entries. A single data source, API.found_index, feeds all three parts.
 * The list adapter draws its rows from the "banner3" part of the response. The load-success
 * callback fills the grid from "banner2" and the gallery from "banner", and hides either header
 * section when its list is null or empty. A tap in the list, grid or gallery passes that item's
 * map to EducationUtil.IntentForUrl.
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
import com.ixlavan.education.api.API;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.MyGallery;
import com.ixlavan.education.views.MyGridView;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.view.DotLinLayout;
import net.duohuo.dhroid.view.RefreshAndMoreBase;

public class FoundIndexFragment extends Fragment {

    View mainV, headV;
    RefreshListViewAndMore listV;
    NetBeanAdapter<Map<String, Object>> adapter;
    ListView contentListV;
    MyGridView gridV;
    PSAdapter<Map<String, Object>> gridViewAdapter;
    MyGallery gallery;
    PSAdapter<Map<String, Object>> galleryAdapter;
    DotLinLayout dots;

    /**
     * Lazily created shared instance. Because it lives in a static field, getInstance hands out
     * the same fragment object on every call after the first.
     */
    static FoundIndexFragment instance;

    public static FoundIndexFragment getInstance() {
        if (instance == null) {
            instance = new FoundIndexFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_found_index, null);
        initView();
        return mainV;
    }

    /**
     * The header is inflated first because the grid, gallery and dots are looked up inside it, and
     * the load-success callback later shows or hides its sections.
     */
    private void initView() {
        headV = LayoutInflater.from(getActivity()).inflate(R.layout.head_found_index, null);
        gridV = (MyGridView) headV.findViewById(R.id.grid_view);
        gridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = gridViewAdapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(), map);
            }
        });
        listV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
        contentListV = listV.getContentView();
        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The content ListView counts header views in its positions, so the header count
                // is subtracted to get the adapter index. With the one header added here, tapping
                // the first row gives position 1 and index 0.
                Map<String, Object> map = adapter.getTItem(position - contentListV.getHeaderViewsCount());
                EducationUtil.IntentForUrl(getActivity(), map);
            }
        });
        listV.addHeadView(headV);
        listV.setOnLoadSuccess(new RefreshAndMoreBase.OnLoadSuccess() {
            @Override
            public void loadSuccess(DResponse response) {
                // Only a successful response touches the header; otherwise the grid and gallery
                // keep whatever they showed before.
                if (response.isSuccess()) {
                    Map<String, Object> map = MapUtil.getMap(response.result);
                    List<Map<String, Object>> list = MapUtil.getMapList(map, "banner2");
                    // A missing or empty "banner2" list hides the whole grid instead of leaving an
                    // empty area in the header.
                    if (list == null || list.size() == 0) {
                        gridV.setVisibility(View.GONE);
                    } else {
                        gridV.setVisibility(View.VISIBLE);
                        // Each successful load builds a new grid adapter, so a refresh replaces
                        // the earlier entries rather than adding to them.
                        initGridView(list);
                    }
                    List<Map<String, Object>> gallerylist = MapUtil.getMapList(map, "banner");
                    if (gallerylist == null || gallerylist.size() == 0) {
                        // The whole gallery block, dots included, is hidden when there are no
                        // "banner" items.
                        headV.findViewById(R.id.gallerylayout).setVisibility(View.GONE);
                    } else {
                        headV.findViewById(R.id.gallerylayout).setVisibility(View.VISIBLE);
                        initGallery(gallerylist);
                    }
                }
            }
        });
        adapter = new NetBeanAdapter<Map<String, Object>>(API.found_index, getActivity(), R.layout.item_found_other);
        // Rows come from the "banner3" part of the same response that the load-success callback
        // reads for the header.
        adapter.fromWhat("banner3");
        adapter.addField("title", R.id.name);
        adapter.addField("icon", R.id.pic, "icon");
        listV.setAdapter(adapter);
        gallery = (MyGallery) headV.findViewById(R.id.gallery);
        dots = (DotLinLayout) headV.findViewById(R.id.dots);
        dots.setDotImage(R.drawable.dot_n, R.drawable.dot_f);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int current, long id) {
                // Keeps the dot indicator on the gallery's selected index.
                dots.setCurrentFocus(current);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery and grid positions index their own adapters directly, with no header
                // offset.
                Map<String, Object> map = galleryAdapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(), map);
            }
        });
    }

    private void initGridView(List<Map<String, Object>> list) {
        gridViewAdapter = new PSAdapter(getActivity(), R.layout.item_found_index);
        gridViewAdapter.addField("icon", R.id.icon, "icon");
        gridViewAdapter.addField("title", R.id.name);
        gridViewAdapter.addField("des", R.id.des);
        gridViewAdapter.addAll(list);
        gridV.setAdapter(gridViewAdapter);
    }

    private void initGallery(List<Map<String, Object>> list) {
        // Sets one dot per banner; for example, three banners give three dots.
        dots.setDotCount(list.size());
        galleryAdapter = new PSAdapter<Map<String, Object>>(getActivity(), R.layout.item_gallery);
        galleryAdapter.addField("pic", R.id.pic, "default");
        galleryAdapter.addAll(list);
        gallery.setAdapter(galleryAdapter);
    }

}
