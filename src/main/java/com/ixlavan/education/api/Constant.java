/*
 * Shared app-wide values: mutable static flags that any code may flip, fixed integer request
 * codes, and three fixed string codes.
 */
package com.ixlavan.education.api;

public class Constant {

	public static String QQ_APPID = "YOUR_QQ_APP_ID";

	public static boolean showAnswer = false;
	/**
	 * 单选题可选择
	 */
	public static boolean canCheck = true;

	public static final String WX_APP_KEY = "YOUR_WX_APP_ID";

	/**
	 * Three distinct consecutive values, so each result can be told apart.
	 */
	public static final int TAKE_PHOTO = 10086;
	public static final int PICK_PHOTO = 10087;
	public static final int ZOOM_PIC = 10088;
	
	public static final String singleCheck = "1";
	
	public static final String moreCheck = "2";
	
	public static final String noCheck = "3";
}
