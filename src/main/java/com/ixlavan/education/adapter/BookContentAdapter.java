/*
 * Renders a mixed list of content entries, with each map's type choosing the layout. Type 1 is
 * HTML text in a WebView, 2 is a video thumbnail that opens VideoSingleActivity, 3 is an audio row
 * driven by the Player, and any other type gets a plain description layout. Callers replace the
 * list through setData, which redraws the list.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.VideoSingleActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.utils.Player;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

public class BookContentAdapter extends BaseAdapter {
	
	public IDialog dialoger;

	Context mContext;
	LayoutInflater mInflater;
	List<Map<String, Object>> list;
	Player player;
	
	/**
	 * These are the row type ids. 0 is left for entries whose type is not 1, 2 or 3, so
	 * getViewTypeCount reports 4.
	 */
	public final int ContentView = 1;
	public final int VideoView = 2;
	public final int VoiceView = 3;
	

	public BookContentAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// All audio rows of this adapter share this one Player.
		player = Player.getInstance(context);
		dialoger = IocContainer.getShare().get(IDialog.class);

	}

	public void setData(List<Map<String, Object>> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public Player getPlayer()
	{
		return player;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: type 2 maps to VideoView (2), while a missing or unknown type such as 5 leaves
		// i at 0.
		int type = MapUtil.getInt(getItem(position), "type");
//		"type":1为文字		"type":2为视频		"type":3为音频
		int i=0;
		switch (type) {
		case 1:
			i = ContentView;
			break;
		case 2:
			i = VideoView;
			break;
		case 3:
			i = VoiceView;
			break;
		}
		return i;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		final Map<String, Object> map = getItem(position);
		switch (type) {
		case 0:
			// Type 0 gets the description layout and no further binding.
			convertView = mInflater.inflate(R.layout.item_book_content_des, null);
			break;
		case ContentView://文字
			convertView = mInflater.inflate(R.layout.item_book_content_text, null);
			break;
		case VideoView://视频
			convertView = mInflater.inflate(R.layout.item_book_content_video, null);
			break;
		case VoiceView://音频
			convertView = mInflater.inflate(R.layout.item_book_content_voice, null);
			break;
		}
		if (type == ContentView) {
			String content = MapUtil.getString(map, "content");
			final WebView wb = (WebView) convertView.findViewById(R.id.web);
			// The Java object is exposed to page scripts as window.imagelistner. The script
			// injected in onPageFinished calls its openImage with the src of the image that was
			// clicked.
			wb.addJavascriptInterface(new JavascriptInterface(mContext), "imagelistner");
			WebSettings settings = wb.getSettings();
			settings.setJavaScriptEnabled(true);
					wb.setWebViewClient(new WebViewClient() { 
				        public void onPageFinished(WebView view, String url) {  
				        	// This runs after the page has loaded, so the img elements already
				        	// exist when the click handlers are attached.
				        	String js = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); "
				        			+ "for(var i=0;i<objs.length;i++)  {"
				        		    + "    objs[i].onclick=function()  "
				        		    + "    {  "
				        		    + "        window.imagelistner.openImage(this.src);  "
				        		    + "    }  "
				        		    + "}"
				        		    + "})()";
				        	
		                	wb.loadUrl(js);

				        }
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				            return super.shouldOverrideUrlLoading(view, url);
				        }

				    });
			wb.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// Returning true consumes the long press, so the WebView's own long-press
					// handling does not run.
					return true;
				}
			});
			// The HTML string itself is the page, with UTF-8 declared in the MIME type.
			wb.loadData(content, "text/html; charset=UTF-8", null); 
			
		}else if (type == VideoView) {
			//视频
			ImageView imageV = (ImageView) convertView.findViewById(R.id.pic);
			ViewUtil.bindNetImage(imageV, MapUtil.getString(map, "pic"), "default");
			
			final String url = MapUtil.getString(map, "url");
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent it = new Intent(mContext, VideoSingleActivity.class);
					it.putExtra("url", url);
					mContext.startActivity(it);
				}
			});
		}else if (type == VoiceView) {
			//音频
			ViewUtil.bindView(convertView.findViewById(R.id.content), MapUtil.getString(map, "name"));
			final String url = MapUtil.getString(map, "url");
			final View voiceV = convertView;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int volumn = EducationUtil.getVolumn(mContext);
					// A zero volume only shows a toast; the playback logic below still runs.
					if(volumn == 0)
					{
						dialoger.showToastShort(mContext, "当前音量过低,请调节手机音量");
					}
					
					// The player is pointed at this row before any action, so it works on the row
					// tapped last.
					player.setView(voiceV);
					MediaPlayer mediaPlayerplayer = player.getMediaPlyer();
					// While anything is playing, a tap pauses it, whichever row started it.
					// Otherwise a different url is loaded with playUrl, and the same url calls
					// play.
					if (mediaPlayerplayer.isPlaying()) {
						player.pause();
					}else{
						if (!player.getUrl().equals(url)) {
							player.playUrl(url);
						}else{
							player.play();
						}
					}
				}
			});
		}
		return convertView;
	}

}
