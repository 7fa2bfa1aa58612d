/*
 * Lets the user pick a school, or a zhuanye when the "type" extra is non-zero, from the option
 * lists that the personal page cached in User. The choice is then saved to API.editInfo. A tap
 * stores the chosen id in currentId, and getvalue turns it into the single form field for the
 * save. On success, the name is looked up by the returned id and stored in User. It is then sent
 * back to the caller as the "content" extra with RESULT_OK, and this screen closes.
 */
package com.ixlavan.education.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class SelectSchoolActivity extends EducationBaseActivity implements IPostView {
    private ListView ListV;
    private PSAdapter adapter;
    private List<Map<String,Object>> list;
    /**
     * 0 selects schools and any other value selects zhuanye. The same test picks the title, the
     * list, the form field and which User fields are updated.
     */
    private int type;
    /**
     * Holds the id of the last tapped row, which getvalue reads when the save request is built.
     */
    private String currentId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
    }

    @Override
    public void initView() {
        type=getIntent().getIntExtra("type",0);
        if(type==0){
            setTitle("选择学校");
            list= User.getInstance().getSchoolList();
        }else{
            setTitle("选择专业");
            list= User.getInstance().getZhuanyeList();
        }
        ListV=(ListView)findViewById(R.id.listview);
        initAdapter();
    }
    private void initAdapter(){
        adapter = new PSAdapter(self, R.layout.item_select_school);
        adapter.addField("name", R.id.title);
        // The rows are whatever list the last user-info reply stored in User.
        adapter.addAll(list);
        ListV.setAdapter(adapter);
        ListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,Object> map=(HashMap)adapter.getTItem(position);
                if(type==0){
                    currentId=MapUtil.getString(map,"id");
                }else{
                    currentId=MapUtil.getString(map,"id");
                }
                // currentId is assigned just before editInfo because the save form is built from
                // it.
                editInfo();
            }
        });
    }
    private void editInfo(){
        PostPresenter pre = new PostPresenter(self, API.editInfo);
        pre.setIPostView(this);
        // The callback is set to read the reply's "data" key, and that map is used below as the
        // saved profile.
        pre.excuse(new BeanCallBack<HashMap<String, Object>>(self, "保存中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    Map<String,Object> userDetailMap=response.getData();
                    showToast("保存成功!");
                    User user=User.getInstance();
                    Intent it=new Intent(self, EditInfoActivity.class);
                    if(type==0){
                        user.setSchoolid(MapUtil.getString(userDetailMap,"schoolid"));
                        // The name is found from the schoolid in the server reply, not from the
                        // tapped row. For example, a reply schoolid of "5" picks the entry with id
                        // "5". If no entry matches, the name stays empty and is still stored and
                        // returned.
                        String schoolName="";
                        for (Map<String, Object> m : user.getSchoolList()) {
                            if (m.get("id").equals(MapUtil.getString(userDetailMap, "schoolid"))) {
                                schoolName=MapUtil.getString(m, "name");
                                break;
                            }
                        }
                        user.setSchoolName(schoolName);
                        it.putExtra("content",schoolName);
                    }else{
                        // The zhuanye branch follows the same lookup, using zhuanyeid and the
                        // zhuanye list.
                        user.setZhuanyeid(MapUtil.getString(userDetailMap,"zhuanyeid"));
                        String zhuanyeName="";
                        for (Map<String, Object> m : user.getZhuanyeList()) {
                            if (m.get("id").equals(MapUtil.getString(userDetailMap, "zhuanyeid"))) {
                                zhuanyeName=MapUtil.getString(m, "name");
                                break;
                            }
                        }
                        user.setZhuanyeName(zhuanyeName);
                        it.putExtra("content",zhuanyeName);
                    }
                    // The intent only carries the result back through setResult; it is never
                    // started, and EditInfoActivity is just the component named on it.
                    setResult(RESULT_OK,it);
                    finish();
                }
            }
        }.setFormWhat("data"));
    }

    @Override
    public List<PostModel> getvalue() {
        // This local list shadows the field of the same name, and only the new single-entry list
        // is returned.
        List<PostModel> list=new ArrayList<PostModel>();
        PostModel parm;
        if(type==0){
            parm=new PostModel("schoolid",currentId);
        }else{
            parm=new PostModel("zhuanyeid",currentId);
        }
        list.add(parm);
        return list;
    }
}
