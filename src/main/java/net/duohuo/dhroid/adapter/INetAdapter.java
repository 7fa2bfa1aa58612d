/*
 * Declares a paged adapter that loads from the network. Callers reload with refresh, page on with
 * showNext or showNextInDialog while hasMore allows, and register LoadSuccessCallBack listeners
 * that receive a DResponse.
 */
package net.duohuo.dhroid.adapter;

import java.util.List;

import net.duohuo.dhroid.net.model.DResponse;

public interface INetAdapter {

	interface LoadSuccessCallBack {
		void callBack(DResponse response);
	}

	void refresh();

	void showNext();

	void showNextInDialog();

	Boolean hasMore();

	void setOnLoadSuccess(LoadSuccessCallBack callback);

	void setOnTempLoadSuccess(LoadSuccessCallBack callback);

	void removeOnLoadSuccess(LoadSuccessCallBack callback);

	List getValues();

	int getPageNo();

	String getTag();
}
