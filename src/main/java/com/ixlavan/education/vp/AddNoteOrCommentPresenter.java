/*
 * Sends a note or a comment, chosen by the type given at construction, and uploads pictures for
 * it, reporting back through IAddNoteView. The constructor picks the endpoint once: "note" selects
 * the note API and any other string the comment API. The same request object is reused by every
 * addNote call. addNote reads content, pictures and either type or score from the view; on a
 * successful response it posts NoteEB or CommentEB on the default EventBus before calling
 * OnSuccess. uploadPic builds a fresh request per picture and hands the returned src and id to
 * onUploadListener.
 */
package com.ixlavan.education.vp;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavan.education.api.API;
import com.ixlavan.education.bean.CommentEB;
import com.ixlavan.education.bean.NoteEB;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

import org.json.JSONArray;

public class AddNoteOrCommentPresenter {
	IAddNoteView iAddNoteView;
	Context mContext;
	PostRequest requset;
	IDialog dialoger;
	String type;
	public AddNoteOrCommentPresenter(Context context,String type) {
		this.mContext = context;
		this.type = type;
		// type must be non-null, since equals is called on it.
		if(type.equals("note")){
			requset = new PostRequest(API.addNote);
		}else{
			requset = new PostRequest(API.add_comment);
		}
		dialoger = IocContainer.getShare().get(IDialog.class);
	}

	public void setIPostView(IAddNoteView iAddNoteView) {
		this.iAddNoteView = iAddNoteView;
	}

	public void addNote() {
		String content = iAddNoteView.getContent();
		// Empty or null content stops here before any request is sent, with a toast naming either
		// a note or a comment.
		if(TextUtils.isEmpty(content)){
			if(type.equals("note")){
				dialoger.showToastShort(mContext, "请填写笔记内容!");
			}else{
				dialoger.showToastShort(mContext, "请填写评论内容!");
			}
			return;
		}else{
			JSONArray picJsa = iAddNoteView.getSlidePic();
			// With no pictures, slidepic is sent as an empty string; otherwise it carries the
			// array's JSON text, such as ["a","b"].
			if(picJsa == null || picJsa.length() == 0){
				requset.params("slidepic", "");
			}else {
				requset.params("slidepic", picJsa + "");
			}
			if(type.equals("note")){
				requset.params("type",  iAddNoteView.getType());
			}else{
				requset.params("score",  iAddNoteView.getScore());
			}
			requset.params("content", content);
			requset.params("contentid", iAddNoteView.getContentId());
			requset.execute(new BeanCallBack<Map<String, Object>>(mContext) {
				@Override
				public void onsuccessUI(DResponse<Map<String, Object>> dResponse, Call call) {
					// A response that is not a success gives no toast and no view callback here.
					if (dResponse.isSuccess()) {
						
						if(type.equals("note")){
							EventBus.getDefault().post(new NoteEB());
							dialoger.showToastShort(mContext, "笔记添加成功!");
						}else{
							EventBus.getDefault().post(new CommentEB());
							dialoger.showToastShort(mContext, "评论发布成功!");
						}
						
						iAddNoteView.OnSuccess();
					}
				
				}
			});
		}
		
	}
	public void uploadPic(String imgSrc){

		PostRequest request = OkGo.post(API.uploadpic);
		request.tag(this);
		request.params("Filedata", new File(imgSrc));
		request.execute(new BeanCallBack<HashMap<String, Object>>(mContext,"图片上传中...") {

			@Override
			public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
				if(response.isSuccess()){
					String imgurl = MapUtil.getString(response.data,"src");
					dialoger.showToastShort(mContext, "上传成功");
					iAddNoteView.onUploadListener(true,imgurl,MapUtil.getString(response.data,"id"));
				}else{
					dialoger.showToastShort(mContext, "上传失败,请重新上传");
					// On failure the view still gets the response's id field, with an empty URL.
					iAddNoteView.onUploadListener(false,"",MapUtil.getString(response.data,"id"));
				}
				
			}
		});
	
	
	}
}
