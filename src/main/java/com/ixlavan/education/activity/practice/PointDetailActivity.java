/*
 * Shows one exam point: it requests API.point_detail with the "id" intent extra and, on success,
 * binds the "name" and the HTML "content" from the response's "data" object.
 */
package com.ixlavan.education.activity.practice;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;

import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

// 考点详情
public class PointDetailActivity extends EducationBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
    }

    @Override
    public void initView() {
        setTitle("考点详情");
        GetRequest rq = new GetRequest(API.point_detail);
        // The id extra from the launching intent is sent unchanged as the request parameter.
        rq.params("id", getIntent().getStringExtra("id"));
        rq.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                // On a failed response, the views keep their layout text.
                if(response.isSuccess())
                {
                    Map<String,Object> map=response.data;
                    ViewUtil.bindView(findViewById(R.id.name), MapUtil.getString(map, "name"));
                    // Content is parsed as HTML and bound only when non-empty; otherwise the
                    // content view keeps its layout text.
                    if(!TextUtils.isEmpty(MapUtil.getString(map, "content")))
                    ViewUtil.bindView(findViewById(R.id.content), Html.fromHtml(MapUtil.getString(map, "content")));
                }
            }
        }.setFormWhat("data"));
    }
}
