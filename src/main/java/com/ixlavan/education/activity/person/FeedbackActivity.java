/*
 * Sends user feedback text to the server. Submit runs PostPresenter against the feedback API, and
 * the presenter takes the text from getvalue. On a successful response the screen shows a toast
 * and closes; otherwise it stays open with the text kept.
 */
package com.ixlavan.education.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;

import okhttp3.Call;

public class FeedbackActivity extends EducationBaseActivity implements IPostView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    String content;

    @Override
    public void initView() {
        setTitle("问题反馈");
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * A new presenter is built for each tap and bound to this activity as its value source.
     */
    private void submit() {
        PostPresenter pre = new PostPresenter(self, API.reback);
        pre.setIPostView(this);
        pre.excuse(new BeanCallBack<HashMap<String, Object>>(self, "提交中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    showToast("反馈成功！");
                    finish();
                }
            }
        }.setFormWhat("data"));
    }

    @Override
    public List<PostModel> getvalue() {
        List<PostModel> list = new ArrayList<>();
        // The EditText itself is passed, so its text is read at submit time; the third argument is
        // the prompt string for this field.
        PostModel content = new PostModel("content", (EditText) findViewById(R.id.feedback), "请填写反馈内容");
        list.add(content);

        return list;
    }
}
