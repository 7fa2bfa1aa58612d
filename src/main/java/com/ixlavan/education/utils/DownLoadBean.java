/*
 * Mutable record of one download: id, title, current and maximum size, and a state code.
 */
package com.ixlavan.education.utils;

public class DownLoadBean {
	public String id;
	public String title;
	public long currentSize = 0;
	public int state = 0;
	public long maxSize ;
}
