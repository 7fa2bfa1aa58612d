/*
 * Static helpers for the app's screens: status-bar tinting, routing a menu item's "_url" to the
 * matching activity, a character filter, music-stream volume and purchase labels. IntentForUrl is
 * the core: it tests the URL against path fragments in a fixed order, fills one shared Intent with
 * a target class and extras, and starts it only if some branch set a class. Three branches defer
 * the choice to a login check and pick a purchase screen or the content screen from the item's
 * isfree and ispayed flags. The subject-list branches also write static fields on TypeManage.
 */
package com.ixlavan.education.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.classroom.ClassRoomDetailActivity;
import com.ixlavan.education.activity.classroom.ClassRoomListActivity;
import com.ixlavan.education.activity.found.InformationDetailActivity;
import com.ixlavan.education.activity.found.InformationListActivity;
import com.ixlavan.education.activity.found.InformationListByCatActivity;
import com.ixlavan.education.activity.main.WebActivity;
import com.ixlavan.education.activity.practice.ActualExamActivity;
import com.ixlavan.education.activity.practice.OnLineExamListActivity;
import com.ixlavan.education.activity.practice.PracticeListActivity;
import com.ixlavan.education.activity.practice.PracticeTabListActivity;
import com.ixlavan.education.activity.practice.SubjectSearchActivity;
import com.ixlavan.education.activity.practice.SubjectSerachDetailActivity;
import com.ixlavan.education.activity.practice.training.TrainingActivity;
import com.ixlavan.education.activity.study.BookContentActivity;
import com.ixlavan.education.activity.study.BookDetailActivity;
import com.ixlavan.education.activity.study.BookListActivity;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.activity.study.VideoDetailActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.SystemBarTintManager;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.manage.UserInfoManage.LoginCallBack;

import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

public class EducationUtil {

	/**
	 * Parses the older string Build.VERSION.SDK field; true only below API 11.
	 */
	public static final boolean NEEDS_PROXY = Integer.valueOf(
			Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Replaces the alpha byte of baseColor with alpha scaled to 0–255 and clamped, keeping its RGB
	 * bits. For example alpha 0.5 gives 127, so 0xFF112233 becomes 0x7F112233; alpha 2.0 clamps to
	 * 255.
	 */
	public static int getColorWithAlpha(float alpha, int baseColor) {
		int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
		int rgb = 0x00ffffff & baseColor;
		return a + rgb;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void initSystemBar(Activity activity) {
		// The translucent flag exists only from KitKat on, but the tint manager below is set up on
		// every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
		// Tints the status bar white; the overload below takes any color resource id instead.
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.white);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void initSystemBar(Activity activity, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(colorId);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags
		// unchanged.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 适用于包括微课在内的所有菜单
	 */
	public static void IntentForUrl(final Context context, final Map<String, Object> map) {
		// A single Intent is shared by every branch and by the login callbacks, which fill it in
		// later.
		final Intent intent = new Intent();
		final String url = MapUtil.getString(map, "_url");
		if (!TextUtils.isEmpty(url)) {
			// Takes the text after the first '=' up to the next '=', so "/app/news/view?id=42"
			// gives "42"; with no "id=" it stays empty. contains("id=") also matches keys that end
			// in id, such as catid.
			String id = "";
			if (url.contains("id=")) {
				String[] spilt = url.split("=");
				if(spilt.length >= 2){
					id = spilt[1];
				}
			}
			// Branches are tested by substring in this order, so each specific path must come
			// before any path that is its prefix: subjectview1 to subjectview4 before subjectview,
			// paper/view1 before paper/view, and subjectlist4 to subjectlist1 before subjectlist.
			if (url.contains("/app/index/wap")) {
				intent.setClass(context, WebActivity.class);
				if (url.contains("url=")) {
					// Passes everything after "url=" (4 characters) to the end of the string, so
					// an embedded URL keeps its own query.
					intent.putExtra("url", url.substring(url.indexOf("url=") + 4));
				}
				intent.putExtra("title", MapUtil.getString(map, "title"));
			} else

			if (url.contains("/app/user/view")) {

				intent.setClass(context, InformationListActivity.class);

			} else
			// 头条资讯列表
			if (url.contains("/app/news/list")) {
				// With no id the general news list opens; with an id the by-category list opens
				// and gets it as catid.
				if (TextUtils.isEmpty(id))
					intent.setClass(context, InformationListActivity.class);
				else {
					intent.setClass(context, InformationListByCatActivity.class);
					intent.putExtra("catid", id);
				}
				intent.putExtra("title", MapUtil.getString(map, "title"));
			} else
			// 头条资讯详情
			if (url.contains("/app/news/view")) {
				intent.setClass(context, InformationDetailActivity.class);
				intent.putExtra("title", MapUtil.getString(map, "title"));
				intent.putExtra("id", id);
			} else
			if(url.contains("/app/book/subjectview1")){
				intent.setClass(context,BookListActivity.class);
			} else if (url.contains("app/book/subjectview2")) {
				intent.setClass(context, ClassRoomDetailActivity.class);
				intent.putExtra("id", id);
			}else if (url.contains("app/book/subjectview3")) {
				intent.setClass(context, PracticeListActivity.class);
				intent.putExtra("id", id);
			}else if (url.contains("app/book/subjectview4")) {
				intent.setClass(context, OnLineExamListActivity.class);
				intent.putExtra("id", id);
			} else if (url.contains("/app/book/subjectview")) {
				intent.setClass(context, BookDetailActivity.class);
				intent.putExtra("title", MapUtil.getString(map, "title"));
				intent.putExtra("keywords", MapUtil.getString(map, "keywords"));
				intent.putExtra("noneed_head", MapUtil.getBoolean(map, "noneed_head"));
				intent.putExtra("id", id);
			} else
			if (url.contains("/app/book/videoview")) {
				// The target is chosen only inside onisLogin, and the launch at the end of this
				// method runs only if that callback has already set a component by the time
				// checkLogin returns.
				UserInfoManage.getInstance().checkLogin(context, new LoginCallBack() {

					@Override
					public void onisLogin() {
						if (url.contains("id=")) {
							// Overwrites the id extra with the text after the first '=', the same
							// value as id above.
							intent.putExtra("id", url.split("=")[1]);
						}
						int isfree = MapUtil.getInt(map, "isfree");
						int ispayed = MapUtil.getInt(map, "ispayed");
						// isfree 1 with ispayed 0 sends the user to BuyActivity with the subject
						// id; every other combination opens the video with its attachment URL and
						// videoType.
						if (isfree == 1 && ispayed == 0) {
							intent.setClass(context, BuyActivity.class);
							intent.putExtra("id", MapUtil.getString(map, "subjectId"));
						} else {
							intent.setClass(context, VideoDetailActivity.class);
							intent.putExtra("url", MapUtil.getString(map, "attachurl"));
							intent.putExtra("videoType",MapUtil.getString(map, "videoType") );

						}
					}

					@Override
					public void onLoginFail() {

					}
				});
			} else
			if (url.contains("/app/paper/view1")) {
				UserInfoManage.getInstance().checkLogin(context, new LoginCallBack() {

					@Override
					public void onisLogin() {
						if (url.contains("id=")) {
							intent.putExtra("id", url.split("=")[1]);
						}
						int isfree = MapUtil.getInt(map, "isfree");
						int ispayed = MapUtil.getInt(map, "ispayed");
						if (isfree == 1 && ispayed == 0) {
							intent.setClass(context, BuyActivity.class);
							intent.putExtra("id", MapUtil.getString(map, "subjectId"));
							// The type extra tells BuyActivity which kind of item is bought; the
							// exam-paper branch below passes "14" instead.
							intent.putExtra("type", "13");
						} else {
							intent.setClass(context, TrainingActivity.class);
							intent.putExtra("error", MapUtil.getInt(map, "error"));
							intent.putExtra("title", MapUtil.getString(map, "title"));
							intent.putExtra("paperid", MapUtil.getString(map, "paperid"));
							intent.putExtra("type", "2");
							intent.putExtra("reapet", "2");
						}
					}

					@Override
					public void onLoginFail() {

					}
				});
			} else
			if (url.contains("/app/paper/view")) {
				UserInfoManage.getInstance().checkLogin(context, new LoginCallBack() {

					@Override
					public void onisLogin() {
						if (url.contains("id=")) {
							intent.putExtra("id", url.split("=")[1]);
						}
						int isfree = MapUtil.getInt(map, "isfree");
						int ispayed = MapUtil.getInt(map, "ispayed");
						if (isfree == 1 && ispayed == 0) {
							intent.setClass(context, BuyActivity.class);
							intent.putExtra("id", MapUtil.getString(map, "subjectId"));
							intent.putExtra("type", "14");
						} else {
							intent.putExtra("error", MapUtil.getInt(map, "error"));
							// The normal path opens ActualExamActivity and passes only the error
							// flag, besides the id set above.
							intent.setClass(context, ActualExamActivity.class);
						}
					}

					@Override
					public void onLoginFail() {

					}
				});
			} else
			if (url.contains("/app/question/view")) {

				intent.setClass(context, SubjectSerachDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", MapUtil.getString(map, "title"));

			} else
			if (url.contains("/app/book/view")) {
				intent.setClass(context, BookContentActivity.class);
				intent.putExtra("id", id);
			} else
			if (url.contains("/app/index/search")) {
				intent.setClass(context, SubjectSearchActivity.class);

			}  else
			if (url.contains("/app/book/subjectlist4")) {
				intent.setClass(context, PracticeTabListActivity.class);
				// subjectlist4 and subjectlist3 open the same tabbed list, told apart only by the
				// int type extra, 0 or 1.
				intent.putExtra("type", 0);

			}  else
			if (url.contains("/app/book/subjectlist3")) {
				intent.setClass(context, PracticeTabListActivity.class);
				intent.putExtra("type", 1);

			}  else
			if (url.contains("/app/book/subjectlist2")) {
				intent.setClass(context, ClassRoomListActivity.class);
				
				// These static TypeManage fields are global state set as a side effect of routing
				// and stay set until another branch changes them.
				TypeManage.videoType = "classroom";
				TypeManage.noteType = "3" ;

			}  else
			if (url.contains("/app/book/subjectlist1")) {
				intent.setClass(context, BookListActivity.class);
				TypeManage.bookType="book";
				
				TypeManage.videoType = "book";
				TypeManage.noteType = "2" ;

			}  else
			if (url.contains("/app/book/subjectlist")) {
				intent.setClass(context, BookListActivity.class);
				
				TypeManage.videoType = "dianzibook";
				TypeManage.noteType = "1" ;
				TypeManage.bookType="dianzibook";

			}

			// An unmatched URL leaves the intent without a component, so nothing is started.
			if (intent.getComponent() != null) {
				context.startActivity(intent);
			}

		}

	}

	/**
	 * Returns true at the first character outside the set isEmojiCharacter accepts. A char is 16
	 * bits, so that method's 0x10000–0x10FFFF range never matches, and every surrogate half, such
	 * as the 0xD83D that starts most emoji, counts as a hit, as do control characters such as 0x1
	 * and the values 0xFFFE and 0xFFFF. A null source throws NullPointerException.
	 */
	public static boolean containsEmoji(String source) {
	    int len = source.length();
	    for (int i = 0; i < len; i++) {
	        char codePoint = source.charAt(i);
	        if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
	            return true;
	        }
	    }
	    return false;
	} 

	 private static boolean isEmojiCharacter(char codePoint) {
	    // Returns true for characters in the accepted set: 0, tab, line feed, carriage return,
	    // 0x20–0xD7FF and 0xE000–0xFFFD.
	    return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
	        (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
	        ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
	        && (codePoint <= 0x10FFFF));
	 }
	 
	 /**
	  * Returns the current music-stream volume index, not a percentage; its range depends on the
	  * device's maximum for that stream.
	  */
	 public static int getVolumn(final Context context){
		 AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		 return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	 }
	 
	 /**
	  * Unpaid and isfree 1 shows typeT and a "优惠购买" label; unpaid and any other isfree hides both
	  * and blanks the label; any nonzero ispayed hides typeT and shows "已购买".
	  */
	 public static void setBuyT(int ispayed,int isfree,TextView typeT,TextView buyT){
			if(ispayed == 0){
				typeT.setVisibility(isfree==1?View.VISIBLE:View.GONE);
				buyT.setText(isfree==1?"优惠购买":"");
				buyT.setVisibility(isfree==1?View.VISIBLE:View.GONE);
			}else{
				typeT.setVisibility(View.GONE);
				buyT.setText("已购买");
				buyT.setVisibility(View.VISIBLE);
			}
	 }
	
}
