/*
 * Reports whether the current resource configuration is landscape: true only for
 * ORIENTATION_LANDSCAPE, false for portrait or any other orientation value.
 */
package com.ixlavan.education.views.video;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
	/**
	 * 屏幕方向 true 横屏 false 竖屏
	 */
	public static boolean isScreenChange(Context context) {
		Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息  
		int ori = mConfiguration.orientation; //获取屏幕方向  
		// The branches below give the same result as this initial value.
		boolean isLandscape = ori == Configuration.ORIENTATION_LANDSCAPE;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {  
		    //横屏  
			isLandscape = true;
		    }else if (ori == Configuration.ORIENTATION_PORTRAIT) {  
		    //竖屏 
			isLandscape = false;
		    }
		return isLandscape;
	}
}
