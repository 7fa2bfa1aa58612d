/*
 * Searches by keyword through a network-backed refreshable list and opens a tapped result.
 * initAdapter builds a NetBeanAdapter on API.xiaojie_search with type, keywords and subject id
 * parameters, and fills the search box from the intent. The search icon and the keyboard's search
 * action both add the box text as "keywords" and reload the list in a dialog. Tapping a row starts
 * BookContentActivity with the current box text, the subject id, the row's id and the isfree flag.
 */
package com.ixlavan.education.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

public class XiaojieSearchActivity extends EducationBaseActivity {
    private RefreshListViewAndMore ListV;

    ImageView searchI;

    EditText search_contentE;

    /**
     * Created in initAdapter at the end of initView, and the search listeners use it only on user
     * action after that.
     */
    private NetBeanAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaojie_search);
    }

    @Override
    public void initView() {
        ListV = (RefreshListViewAndMore) this.findViewById(R.id.my_listview);

        searchI = (ImageView) this.findViewById(R.id.search);
        // The click handler reads search_contentE only when clicked, and by then initView has
        // assigned it.
        searchI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.addparam("keywords", search_contentE.getText().toString());
                adapter.refreshInDialog();
            }
        });

        search_contentE = (EditText) this.findViewById(R.id.search_content);
        search_contentE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the default handling for them still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    adapter.addparam("keywords", search_contentE.getText().toString());
                    adapter.refreshInDialog();

                    // After starting a search, the soft keyboard is hidden from the window that
                    // holds focus.
                    InputMethodManager imm = (InputMethodManager) search_contentE.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(XiaojieSearchActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        initAdapter();

    }

    private void initAdapter() {
        Intent it = getIntent();
        // Prefilling makes the box show the query that the first load uses.
        search_contentE.setText(it.getStringExtra("keywords"));

        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.xiaojie_search, self,
                R.layout.item_collect_practice);
        adapter.fromWhat("list");
        // bookType must not be null, since equals is called on it; "book" sends type "2" and any
        // other value sends "1".
        if (TypeManage.bookType.equals("book")) {
            adapter.addparam("type", "2");
        } else {
            adapter.addparam("type", "1");
        }

        adapter.addparam("keywords", it.getStringExtra("keywords"));
        // The subject id is read under the extra key "subjetcid" and passed on as "subjectid".
        adapter.addparam("subjectid", it.getStringExtra("subjetcid"));
        // Each row's "title" value is shown in the R.id.title view of item_collect_practice.
        adapter.addField("title", R.id.title);

        ListV.setAdapter(adapter);

        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = adapter.getTItem(position);
                Intent it = new Intent(self, BookContentActivity.class);
                // Passes the box text as it is now, which can differ from the keywords the
                // activity was started with.
                it.putExtra("keywords", search_contentE.getText().toString());
                // The subject id goes on under the key "subject_id".
                it.putExtra("subject_id", getIntent().getStringExtra("subjetcid"));
                it.putExtra("id", MapUtil.getString(map, "id"));
                // isfree is forwarded as an int and defaults to 0 when the extra is absent.
                it.putExtra("isfree", getIntent().getIntExtra("isfree", 0));

                startActivity(it);
            }
        });
    }
}
