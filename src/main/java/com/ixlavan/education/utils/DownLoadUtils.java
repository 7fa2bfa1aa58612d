/*
 * Static access point for the download records kept in DownLoadController. Each accessor first
 * calls initPer, so the controller is fetched from IocContainer and load is called once before any
 * use. Mutators change the shared map in place and then commit.
 */
package com.ixlavan.education.utils;

import java.util.Map;

import net.duohuo.dhroid.ioc.IocContainer;

public class DownLoadUtils {

	static DownLoadUtils instance;
	static DownLoadController per;
	
	public static DownLoadUtils getInstance() {
		if (instance == null) {
			instance = new DownLoadUtils();
			initPer() ;
		}
		return instance;
	}

	/**
	 * Runs load only on the first fetch; later calls reuse per, so loading happens once per
	 * process.
	 */
	private static void initPer() {
		if (per == null) {
			per = IocContainer.getShare().get(DownLoadController.class);
			per.load();
		}
	}

	public static DownLoadController getPerference() {
		initPer();
		return per;
	}

	public void commit() {
		initPer();
		per.commit();
	}

	public Map<String, DownLoadBean> getMaps() {
		initPer();
		return per.getMapList();
	}

	/**
	 * Returns the stored object itself, so changes to it reach the map but are saved only at the
	 * next commit.
	 */
	public DownLoadBean getBean(String id) {
		initPer();
		Map<String, DownLoadBean> map = per.getMapList();
		if (map.containsKey(id)) {
			return map.get(id);
		}
		return null;
	}

	public void setBean(DownLoadBean bean) {
		initPer();
		per.getMapList().put(bean.id, bean);
		per.commit();
	}

	public void setState(String id, int state) {
		initPer();
		Map<String, DownLoadBean> map = per.getMapList();
		// getBean returns the map's own object, so the put below re-stores the same entry; an
		// unknown id changes and commits nothing.
		DownLoadBean bean = getBean(id);
		if (bean != null) {
			bean.state = state;
			map.put(id, bean);
			per.commit();
		}
	}

	public void removeBean(String id) {
		initPer();
		Map<String, DownLoadBean> map = per.getMapList();
		map.remove(id);
		per.commit();
	}

}
