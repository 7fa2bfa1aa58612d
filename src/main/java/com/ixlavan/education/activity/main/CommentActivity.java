/*
 * Lets the user write a comment or a reply, with an optional rating and pictures, and submits it
 * through an AddNoteOrCommentPresenter that reads the text, content id, pictures, type and score
 * back through this activity's IAddNoteView methods. A pick-or-capture popup starts the picture
 * flow. The activity-result steps then produce a file at mPhotoPath, and each finished picture is
 * shown in the picture strip and uploaded at once. The upload result either removes the picture
 * again or stores its id and path as a JSON tag on the image, and only tagged images are sent with
 * the comment.
 */
package com.ixlavan.education.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.Constant;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.SelectPicturePop;
import com.ixlavan.education.vp.AddNoteOrCommentPresenter;
import com.ixlavan.education.vp.IAddNoteView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击评论下面的评论按钮--(评论或回复评论)
 */
public class CommentActivity extends BaseActivity implements IAddNoteView{
	
	View addI;
	EditText contentE;
	LayoutInflater mLayoutInflater;
	LinearLayout pic_layoutV;
	Activity self;
	/**
	 * Points at the most recently added picture. Upload results are always applied to this image.
	 */
	ImageView currrentI;
	File mCacheDir;
	/**
	 * Holds the path of the picture being processed: first the popup's path, then each result
	 * step's output path, and finally the file read by the ZOOM_PIC step.
	 */
	String mPhotoPath;
	TextView submitT;
	AddNoteOrCommentPresenter presenter;
	RatingBar ratingbar;
	View ratingbar_layoutV;
	Intent lasetIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.activity_comment);
		initView();
	}
	
	public void initView(){
		lasetIntent = getIntent();
		presenter = new AddNoteOrCommentPresenter(self,TypeManage.commentActivityType);
		presenter.setIPostView(this);
		mLayoutInflater = LayoutInflater.from(self);
		// Pictures are written under an "Education" folder in the external cache. mkdirs creates
		// that folder before the popup or the result steps write into it.
		mCacheDir = new File(getExternalCacheDir(), "Education");
		mCacheDir.mkdirs();
		addI = findViewById(R.id.add);
		pic_layoutV = (LinearLayout) findViewById(R.id.pic_layout);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar_layoutV = findViewById(R.id.ratingbar_layout);
		// The rating row is hidden for notes, and getScore uses this visibility to decide whether
		// to send a rating.
		if (TypeManage.commentActivityType.equals("note")) {
			ratingbar_layoutV.setVisibility(View.GONE);
		}else {
			ratingbar_layoutV.setVisibility(View.VISIBLE);
		}
		
		addI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectPicturePop pop = new SelectPicturePop(self);
				pop.setOnStateChangeListener(new SelectPicturePop.OnStateChangeListener() {
					@Override
					public void close(String photoPath) {
						mPhotoPath = photoPath;
					}
				});
				pop.show(mCacheDir);
			}
		});
		contentE = (EditText) findViewById(R.id.content);
		String username = getIntent().getStringExtra("username");
		// A reply target is pre-filled as "@name :" with the cursor at the end. For example, "abc"
		// gives "@abc :" with the selection at 6.
		if (!TextUtils.isEmpty(username)) {
			String content = "@"+username+" :";
			contentE.setText(content);
			contentE.setSelection(content.length());
		}
		submitT = (TextView) findViewById(R.id.submit);
		submitT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.addNote();
			}
		});
		// Tapping the background closes the screen.
		findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 显示照片
	 * 
	 * @param btm
	 *            需要显示的图片
	 */
	private void addPhoto(Bitmap btm) {
		// The count is checked before the new picture is added. So the add button is hidden when
		// the strip already holds two children and this picture becomes the third.
		if (pic_layoutV.getChildCount() == 2) {
			addI.setVisibility(View.GONE);
		}
		final View modelV = mLayoutInflater.inflate(R.layout.model_pic,
				null);
		ImageView photoI = (ImageView) modelV.findViewById(R.id.photo);
		currrentI = photoI;
		photoI.setImageBitmap(btm);
		ImageView deleteI = (ImageView) modelV.findViewById(R.id.delete);
		deleteI.setVisibility(View.VISIBLE);
		deleteI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_layoutV.removeView(modelV);
				modelV.setTag("");
				addI.setVisibility(View.VISIBLE);
			}
		});
		pic_layoutV.addView(modelV);


	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.TAKE_PHOTO:
				// Camera and gallery results both name a fresh file after the current time and ask
				// PhotoUtil to process the picture, with ZOOM_PIC as the next request code. The
				// returned path replaces mPhotoPath, so the ZOOM_PIC branch reads the processed
				// file.
				path = new File(mCacheDir, System.currentTimeMillis() + ".jpg")
						.getAbsolutePath();
				path = PhotoUtil.onPhotoFromCamera(self, Constant.ZOOM_PIC,mPhotoPath, 2, 1, 1000, path);
				mPhotoPath = path;
				break;
			case Constant.PICK_PHOTO:
				path = new File(mCacheDir, System.currentTimeMillis() + ".jpg")
						.getAbsolutePath();
				path = PhotoUtil.onPhotoFromPick(self, Constant.ZOOM_PIC,mPhotoPath, data, 1, 1, 1000, path);
				mPhotoPath = path;
				break;
			case Constant.ZOOM_PIC:
				// The picture is shown before its upload finishes. onUploadListener later either
				// removes it or tags it.
				Bitmap bmp = PhotoUtil.getLocalImage(new File(mPhotoPath));
				addPhoto(bmp);
				//添加完成之后 直接调接口上传图片
				presenter.uploadPic(mPhotoPath);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The zoom animation is set after super.finish so that it applies to this closing
		// transition. This covers closes from OnSuccess and from the background tap.
		overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
	}
	@Override
	public String getContent() {
		return contentE.getText().toString();
	}

	@Override
	public String getContentId() {
		return lasetIntent.getStringExtra("contentid");
	}

	@Override
	public JSONArray getSlidePic() {
		JSONArray jsa = new JSONArray();
		for (int i = 0; i < pic_layoutV.getChildCount(); i++) {
			View view = pic_layoutV.getChildAt(i);
			ImageView Image = (ImageView) view.findViewById(R.id.photo);
			// Images whose upload failed or is still running have no tag and are skipped, so only
			// uploaded pictures go into the array.
			if (Image.getTag()!=null && !TextUtils.isEmpty(Image.getTag()+"")) {
				JSONObject jo = null;
				try {
					jo = new JSONObject(Image.getTag()+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsa.put(jo);
			}
		}
		return jsa;
	}

	@Override
	public String getType() {
		return TypeManage.noteType;
	}

	@Override
	public void OnSuccess() {
		finish();
	}

	@Override
	public void onUploadListener(boolean isSuccess, String path,String id) {
		if (!isSuccess) {
			pic_layoutV.removeView((View) currrentI.getParent());
			addI.setVisibility(View.VISIBLE);
		}else {
			JSONObject jo = new JSONObject();
			try {
				jo.put("id", id);
				jo.put("src", path);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The tag holds a JSON string with "id" and "src", which getSlidePic parses back into
			// the array it returns.
			currrentI.setTag(jo.toString());
		}
	}

	@Override
	public String getScore() {
		// A visible rating of four stars gives "4.0". For notes the row is hidden, so this returns
		// an empty string.
		return ratingbar_layoutV.getVisibility() == View.VISIBLE ? ratingbar.getRating()+"" : "";
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported to the MobclickAgent analytics agent so that screen
		// sessions are tracked.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
