/*
 * Edits one text field of the user profile and saves it to the server. The caller passes a title,
 * the current text and, under "parms", the request key, and saving posts that one key through
 * PostPresenter, which asks getvalue for it. On success the user's name in the User singleton is
 * refreshed, EditInfoEB is posted on EventBus, and the entered text goes back to the caller as the
 * "content" extra of an OK result.
 */
package com.ixlavan.education.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.EditInfoEB;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class EditContentActivity extends EducationBaseActivity implements IPostView {
    String title;
    /**
     * Key under which getvalue sends the text, for example "name" when EditInfoActivity opens this
     * screen for the nickname.
     */
    String parms;
    private EditText contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_content);
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        parms = getIntent().getStringExtra("parms");
        setTitle(title);

        contentEt = (EditText) findViewById(R.id.content);
        contentEt.setText(content);
        setRightAction("保存", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInfo();

            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field only; nothing is sent until the save action runs.
                contentEt.setText("");
            }
        });
    }

    private void editInfo() {
        PostPresenter pre = new PostPresenter(self, API.editInfo);
        pre.setIPostView(this);
        pre.excuse(new BeanCallBack<HashMap<String, Object>>(self, "保存中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    Map<String, Object> userDetailMap = response.getData();
                    showToast("保存成功!");
                    User.getInstance().setName(MapUtil.getString(userDetailMap, "name"));
                    EventBus.getDefault().post(new EditInfoEB());
                    Intent it = new Intent(self, EditInfoActivity.class);
                    // The caller reads this extra in onActivityResult; when the save fails no
                    // result is set and the screen stays open.
                    it.putExtra("content", contentEt.getText().toString());
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        }.setFormWhat("data"));
    }

    @Override
    public List<PostModel> getvalue() {
        List<PostModel> list = new ArrayList<>();
        // The EditText itself is passed, so its text is taken when the presenter builds the
        // request, and the title fills the prompt string.
        PostModel parm = new PostModel(parms, contentEt, "请输入" + title);
        list.add(parm);
        return list;
    }
}
