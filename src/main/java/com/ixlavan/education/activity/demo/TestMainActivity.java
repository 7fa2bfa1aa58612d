/*
 * Demo launcher that tries out the networking helpers and opens the list, grid and recycler demos.
 * Buttons start a login POST, a cached user-info GET, or a picture picker that stores the chosen
 * path in mPhotoPath. postFile sends the file at a given path in an upload POST. Each request is
 * tagged with this activity, and each BeanCallBack's onsuccessUI only prints or checks the
 * response.
 */
package com.ixlavan.education.activity.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.views.SelectPicturePop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.cache.CacheMode;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;

import okhttp3.Call;

public class TestMainActivity extends FragmentActivity {

    File mCacheDir;
    String mPhotoPath;
    ImageView picI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);

        // Pictures from the picker go into a "Xiaoqu" folder inside the app's external cache
        // directory; mkdirs creates the folder and any missing parents.
        mCacheDir = new File(getExternalCacheDir(), "Xiaoqu");
        mCacheDir.mkdirs();
        picI = (ImageView) findViewById(R.id.pic);
        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserinfo();
            }
        });
        findViewById(R.id.post_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        findViewById(R.id.list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(TestMainActivity.this, ListActivity.class);
                startActivity(it);
            }
        });
        findViewById(R.id.gridview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(TestMainActivity.this, GridViewActivity.class);
                startActivity(it);
            }
        });
        findViewById(R.id.recyclerview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(TestMainActivity.this, RecyclerViewActivity.class);
                startActivity(it);
            }
        });
    }

    private void login() {
        PostRequest request = OkGo.post(API.login);
        // Tagging with the activity groups the request under it, so pending requests can be
        // matched or cancelled by that tag.
        request.tag(this);
        request.params("pswd", "YOUR_PASSWORD");
        request.params("phone", "10000000000");
        request.params("communityid", "1");
        request.execute(new BeanCallBack<HashMap<String, Object>>(this) {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                System.out.println("数据" + response.jSONFrom("data"));
            }
        }.setFormWhat("data"));
    }

    private void getUserinfo() {
        GetRequest request = OkGo.get(API.userInfo);
        // A cached copy of the user info, if there is one, is delivered before the network
        // response, so this callback may run twice.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.tag(this);
        request.params("communityid", "1");
        request.params("user_id", "7");
        request.execute(new BeanCallBack<HashMap<String, Object>>(this) {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    // Only a successful response is read; the user fields are taken from the
                    // "data" entry of response.data.
                    Map<String, Object> map = response.data.get("data");
                    System.out.println("map" + map);
                }
            }
        }.setFormWhat("data"));
    }

    private void selectPic() {
        SelectPicturePop pop = SelectPicturePop.getInstance(this);
        pop.setOnStateChangeListener(new SelectPicturePop.OnStateChangeListener() {
            @Override
            public void close(String uri) {
                // Stores the chosen picture's path; mPhotoPath stays null until a picture has been
                // picked.
                mPhotoPath = uri;
            }
        });
        // The popup gets the cache folder made in onCreate as the place for its picture files.
        pop.show(mCacheDir);
    }

    private void postFile(String path) {
        PostRequest request = OkGo.post(API.uploadImg);
        request.tag(this);
        request.params("communityid", "1");
        request.params("user_id", "7");
        // Adding a File parameter makes the request send it as a file part in a multipart body; a
        // null path makes the File constructor throw NullPointerException before anything is sent.
        request.params("image", new File(path));
        request.execute(new BeanCallBack<HashMap<String, Object>>(this, "图片上传中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {

                }
            }
        });
    }

}
