/*
 * Shows the user's profile settings and starts an editor for each row. initView binds the views
 * and fills them from the User singleton, and row clicks then branch. The head row opens
 * SelectPicturePop, whose result runs TAKE_PHOTO or PICK_PHOTO and then ZOOM_PIC, which shows the
 * new picture and uploads it. Nickname, school and major open other activities whose "content"
 * result is written into their TextView, the date row posts the picked birth date at once, and
 * logout ends the session. mPhotoPath carries the photo path between the popup, the result steps
 * and saved instance state.
 */
package com.ixlavan.education.activity.person;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.api.Constant;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.EditInfoEB;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.utils.UserPerference;
import com.ixlavan.education.views.RoundImageView;
import com.ixlavan.education.views.SelectPicturePop;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class EditInfoActivity extends EducationBaseActivity implements View.OnClickListener {
    private RoundImageView headI;
    private TextView nicknameT;
    private TextView phoneT;
    private TextView dateT;
    private TextView schoolT;
    private TextView majorT;

    /**
     * Request codes for the editors. They must stay distinct from the photo codes TAKE_PHOTO,
     * PICK_PHOTO and ZOOM_PIC handled in onActivityResult.
     */
    private final int RESULT_NICKNAME = 1;
    private final int RESULT_PHONE = 2;
    private final int RESULT_DATE = 3;
    private final int RESULT_SCHOOL = 4;
    private final int RESULT_MAJOR = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // The camera or cropper may outlive this screen; the photo path comes back with it.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that, if the activity is recreated while the camera or cropper is open, the
        // ZOOM_PIC step still finds the file.
        outState.putString("photoPath", mPhotoPath);
    }


    @Override
    public void initView() {
        setTitle("设置");
        mCacheDir = new File(getExternalCacheDir(), "Education");
        // The directory must exist before the popup and PhotoUtil write new image files into it;
        // when it already exists mkdirs just returns false.
        mCacheDir.mkdirs();
        headI = (RoundImageView) findViewById(R.id.head);
        nicknameT = (TextView) findViewById(R.id.nickname);
        phoneT = (TextView) findViewById(R.id.phone);
        dateT = (TextView) findViewById(R.id.date);
        schoolT = (TextView) findViewById(R.id.school);
        majorT = (TextView) findViewById(R.id.major);
        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.phone_layout).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.school_layout).setOnClickListener(this);
        findViewById(R.id.major_layout).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

        initData();
    }

    private void initData() {
        // Values come from the User singleton rather than from a request, so this screen shows
        // what is cached in memory.
        User user = User.getInstance();
        ViewUtil.bindView(findViewById(R.id.nickname), user.getName());
        ViewUtil.bindNetImage(((ImageView) findViewById(R.id.head)), user.getFaceurl(), "head");
        ViewUtil.bindView(findViewById(R.id.phone), user.getPhone());
        ViewUtil.bindView(findViewById(R.id.school), user.getSchoolName());
        ViewUtil.bindView(findViewById(R.id.major), user.getZhuanyeName());
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.head_layout:
                SelectPicturePop pop = SelectPicturePop.getInstance(self);
                pop.setOnStateChangeListener(new SelectPicturePop.OnStateChangeListener() {
                    @Override
                    public void close(String photoPath) {
                        // The popup reports the photo path it chose. It is kept so the TAKE_PHOTO and
                        // PICK_PHOTO results can hand it to PhotoUtil.
                        mPhotoPath = photoPath;
                    }
                });
                // The cache directory is handed to the popup; the path it reports through close()
                // is what the TAKE_PHOTO and PICK_PHOTO steps start from.
                pop.show(mCacheDir);
                break;
            case R.id.nickname_layout:
                it = new Intent(self, EditContentActivity.class);
                it.putExtra("title", "昵称");
                // "name" is the request key EditContentActivity posts the text under; the current
                // nickname is passed so the editor starts with it.
                it.putExtra("parms", "name");
                it.putExtra("content", nicknameT.getText().toString());
                startActivityForResult(it, RESULT_NICKNAME);
                break;
            case R.id.date_layout:
                DatePickerDialog dialog = new DatePickerDialog(self, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        // The parts are joined without zero padding, so single-digit months and
                        // days stay one digit; editInfo then posts this text exactly as shown.
                        dateT.setText(date);
                        editInfo();
                    }
                }, 1990, 1, 1);
                dialog.show();
                break;
            case R.id.school_layout:
                it = new Intent(self, SelectSchoolActivity.class);
                // The same picker serves school (type 0) and major (type 1); onActivityResult
                // reads its choice from the "content" extra.
                it.putExtra("type", 0);
                startActivityForResult(it, RESULT_SCHOOL);
                break;
            case R.id.major_layout:
                it = new Intent(self, SelectSchoolActivity.class);
                it.putExtra("type", 1);
                startActivityForResult(it, RESULT_MAJOR);
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    /* *****************修改资料********************/

    private String mPhotoPath;
    private File mCacheDir;//头像缓存目录

    /**
     * Uploads the file at path as the "filename" part of a multipart POST. On success EditInfoEB
     * is posted on EventBus; the head view is not touched here because ZOOM_PIC already showed the
     * local picture.
     */
    private void postFile(String path) {
        PostRequest request = OkGo.post(API.uploadImg);
        // Tags the request with this activity, so it can be looked up or cancelled by that tag.
        request.tag(this);
        request.params("filename", new File(path));
        request.execute(new BeanCallBack<HashMap<String, Object>>(self, "图片上传中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    showToast("上传成功");
                    EventBus.getDefault().post(new EditInfoEB());
                }
            }
        });
    }

    private void addPhoto(Bitmap btm) {
        headI.setImageBitmap(btm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results skip all handling below but still reach super.
        if (resultCode == RESULT_OK) {
            String nickname;
            String phone;
            String newtakePath, newpicPath;
            switch (requestCode) {
                case Constant.TAKE_PHOTO:
                    // Each step writes to a fresh file named by the current time in milliseconds
                    // inside mCacheDir, so earlier pictures are not overwritten.
                    newtakePath = new File(mCacheDir, System.currentTimeMillis() + ".jpg")
                            .getAbsolutePath();
                    // The camera result is handed on with follow-up request code ZOOM_PIC. The
                    // returned path replaces mPhotoPath, and case ZOOM_PIC loads it.
                    mPhotoPath = PhotoUtil.onPhotoFromCamera(self, Constant.ZOOM_PIC, mPhotoPath, 2, 1,
                            1000, newtakePath);

                    break;
                case Constant.PICK_PHOTO:
                    newpicPath = new File(mCacheDir, System.currentTimeMillis() + ".jpg")
                            .getAbsolutePath();
                    // As in the camera case, the picked image is passed on under ZOOM_PIC, with
                    // the returned intent data as its source, and the path PhotoUtil returns
                    // becomes mPhotoPath.
                    mPhotoPath = PhotoUtil.onPhotoFromPick(self, Constant.ZOOM_PIC, mPhotoPath, data, 1,
                            1, 1000, newpicPath);
                    break;
                case Constant.ZOOM_PIC:
                    // mPhotoPath must already hold the path set in the TAKE_PHOTO/PICK_PHOTO step. The
                    // preview is shown before the upload finishes and stays even if the upload
                    // fails.
                    Bitmap btm = PhotoUtil.getLocalImage(new File(mPhotoPath));
                    addPhoto(btm);
                    postFile(mPhotoPath);
                    break;
                case RESULT_NICKNAME:
                    // EditContentActivity returns the saved text here; it has already been sent to
                    // the server, so only the label changes.
                    nickname = data.getStringExtra("content");
                    nicknameT.setText(nickname);
                    break;
                case RESULT_PHONE:
                    phone = data.getStringExtra("content");
                    phoneT.setText(phone);
                    break;
                case RESULT_SCHOOL:
                    String school = data.getStringExtra("content");
                    schoolT.setText(school);
                    break;
                case RESULT_MAJOR:
                    String major = data.getStringExtra("content");
                    majorT.setText(major);
                    break;
            }
        }
        // super is called for every request code and result, whether it was handled here or not.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Calls the logout API; only a successful response changes local state, otherwise the user
     * stays on this screen.
     */
    private void logout() {
        GetRequest request = new GetRequest(API.logout);
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    showToast("退出登录成功!");
                    User.getInstance().setLogin(false);
                    UserPerference per = IocContainer.getShare().get(UserPerference.class);
                    // Only the password is cleared and the name is kept; SplashActivity then finds
                    // an empty password and opens MainActivity without logging in.
                    per.pswd = "";
                    per.commit();
                    Intent it = new Intent(self, LoginActivity.class);
                    it.putExtra("from", "logout");
                    startActivity(it);
                    finish();
                }
            }
        });
    }


    /**
     * Posts only the birth date. This activity is not an IPostView, so an anonymous one supplies
     * the field, reading dateT when the presenter asks, after onDateSet has written it. On success
     * the birth value from the response is stored in the User singleton and EditInfoEB is posted.
     */
    private void editInfo() {
        PostPresenter pre = new PostPresenter(self, API.editInfo);
        pre.setIPostView(new IPostView() {
            @Override
            public List<PostModel> getvalue() {
                List<PostModel> list = new ArrayList<>();
                // No prompt string is given here, unlike the editors that pass one as the third
                // argument.
                PostModel parm = new PostModel("birth", dateT.getText().toString());
                list.add(parm);
                return list;
            }
        });
        pre.excuse(new BeanCallBack<HashMap<String, Object>>(self, "保存中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {

                    Map<String, Object> userDetailMap = response.getData();
                    showToast("保存成功!");
                    User.getInstance().setBirth(MapUtil.getString(userDetailMap, "birth"));
                    EventBus.getDefault().post(new EditInfoEB());
                }
            }
        }.setFormWhat("data"));
    }



}
