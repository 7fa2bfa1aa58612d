/*
 * Shows the user's message list loaded from API.msglist. A tap opens a message through
 * EducationUtil.IntentForUrl, and a long press deletes it after a confirmation dialog. Deletion
 * sends the row's id to API.msgdel and reloads the list when the reply succeeds. Closing the
 * screen posts EditInfoEB, so a subscriber such as PersonIndexFragment redraws its header,
 * including the unread dot.
 */
package com.ixlavan.education.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.EditInfoEB;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;
import com.ixlavan.education.views.dialog.SimpleDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class MessageActivity extends EducationBaseActivity {
    private RefreshListViewAndMore ListV;
    private NetBeanAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initView() {
        setTitle("消息中心");
        // findViewById needs the layout set in onCreate, so initView has to run after
        // setContentView.
        ListV = findViewById(R.id.my_listview);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.msglist, self, R.layout.item_message);
        // Rows are read from the "data" key of the msglist reply, and only "content" is bound,
        // into the title view.
        adapter.fromWhat("data");
        adapter.addField("content", R.id.title);
        ListV.setAdapter(adapter);
        // Item listeners go on the inner ListView from getContentView, while the adapter is set on
        // the RefreshListViewAndMore wrapper.
        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(self, map);
            }
        });
        ListV.getContentView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final HashMap<String, Object> map = adapter.getTItem(position);
                // Only the dialog's result callback calls msgdel, so closing the dialog any other
                // way deletes nothing.
                SimpleDialog dialog = new SimpleDialog(self, "您确定删除该条消息嘛？");
                dialog.setOnSimpleDialogResultListener(new SimpleDialog.OnSimpleDialogResultListener() {
                    @Override
                    public void onResult() {
                        msgdel(MapUtil.getString(map, "id"));
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire for it.
                return true;
            }
        });
    }

    private void msgdel(String id){
        GetRequest request= new GetRequest(API.msgdel);
        request.params("id", id);
        request.execute(new BeanCallBack<HashMap<String, Object>>(self, "删除中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                // A failed reply leaves the list as it was; on success refresh reloads it from the
                // server instead of removing the row locally.
                if(response.isSuccess()){
                    adapter.refresh();
                    showToast("已成功删除！");
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Posted as the screen closes so the personal page redraws nickname, avatar and dot from
        // the cached User.
        EventBus.getDefault().post(new EditInfoEB());
    }
}
