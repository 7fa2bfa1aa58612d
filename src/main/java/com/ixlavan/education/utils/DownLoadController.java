/*
 * Perference subclass holding the download map keyed by id; getMapList creates an empty HashMap
 * when the field is null, so callers never get null.
 */
package com.ixlavan.education.utils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.util.Perference;

public class DownLoadController extends Perference {

	private Map<String, DownLoadBean> mapList;

	public Map<String, DownLoadBean> getMapList() {
		if (mapList == null) {
			mapList = new HashMap<String, DownLoadBean>();
		}
		return mapList;
	}

	public void setMapList(Map<String, DownLoadBean> mapList) {
		this.mapList = mapList;
	}

}
