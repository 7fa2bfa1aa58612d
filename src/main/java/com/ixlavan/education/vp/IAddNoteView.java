/*
 * Supplies the note or comment fields and pictures to AddNoteOrCommentPresenter, and receives its
 * success and upload results.
 */
package com.ixlavan.education.vp;

import org.json.JSONArray;

public interface IAddNoteView {
	public String getType();
	public String getScore();
	public String getContent();
	public String getContentId();
	public void OnSuccess();
	public JSONArray getSlidePic();
	public void onUploadListener(boolean isSuccess,String imgurl,String imgId);
	
}
