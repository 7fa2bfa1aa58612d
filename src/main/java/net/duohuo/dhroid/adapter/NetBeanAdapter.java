package net.duohuo.dhroid.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import okhttp3.Call;

/**
 * A list adapter that loads its rows page by page from url: the params plus page (from 1) and pagesize;
 * the rows are the array at fromWhat in the reply. A page shorter than pagesize is the last one.
 */
public class NetBeanAdapter<T> extends PSAdapter<T> implements INetAdapter {
	public static final int PAGE_SIZE = 20;
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String fromWhat;
	private int pageNo;
	private Boolean hasMore;
	private final List<LoadSuccessCallBack> callBacks = new ArrayList<LoadSuccessCallBack>();
	private final List<LoadSuccessCallBack> tempCallBacks = new ArrayList<LoadSuccessCallBack>();

	public NetBeanAdapter(String url, Context context, int layoutRes) {
		super(context, layoutRes);
		this.url = url;
	}

	public NetBeanAdapter<T> fromWhat(String fromWhat) {
		this.fromWhat = fromWhat;
		return this;
	}

	/** Puts or replaces a parameter of every later request; a null value removes it. */
	public NetBeanAdapter<T> addparam(String key, Object value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, String.valueOf(value));
		}
		return this;
	}

	@Override
	public void refresh() {
		load(1, false);
	}

	public void refreshInDialog() {
		load(1, true);
	}

	@Override
	public void showNext() {
		load(pageNo + 1, false);
	}

	@Override
	public void showNextInDialog() {
		load(pageNo + 1, true);
	}

	private int lastLoad;

	private void load(final int page, boolean inDialog) {
		final int load = ++lastLoad;
		GetRequest request = OkGo.get(url);
		for (Map.Entry<String, String> param : params.entrySet()) {
			request.params(param.getKey(), param.getValue());
		}
		request.params("page", String.valueOf(page)).params("pagesize", String.valueOf(PAGE_SIZE));
		request.execute(new ListBeanCallBack<T>(mContext, inDialog) {
			@Override
			public void onsuccessUI(DResponse<T> response, Call call) {
				if (load != lastLoad) {
					return; // a later load is under way: only its rows count
				}
				if (response.isSuccess()) {
					if (page == 1) {
						mVaules.clear();
					}
					if (response.list != null) {
						mVaules.addAll(response.list);
					}
					pageNo = page;
					hasMore = response.list != null && response.list.size() >= PAGE_SIZE;
					notifyDataSetChanged();
					for (LoadSuccessCallBack callBack : new ArrayList<LoadSuccessCallBack>(callBacks)) {
						callBack.callBack(response);
					}
				}
				loadEnded(response);
			}

			@Override
			public void onErray() {
				super.onErray();
				loadEnded(null);
			}
		}.setFormWhat(fromWhat));
	}

	private void loadEnded(DResponse response) {
		List<LoadSuccessCallBack> temp = new ArrayList<LoadSuccessCallBack>(tempCallBacks);
		tempCallBacks.clear();
		for (LoadSuccessCallBack callBack : temp) {
			callBack.callBack(response);
		}
	}

	/** null before the first load. */
	@Override
	public Boolean hasMore() {
		return hasMore;
	}

	/** Adds a callback run after every successful load, once the rows are in. */
	@Override
	public void setOnLoadSuccess(LoadSuccessCallBack callback) {
		callBacks.add(callback);
	}

	/** Adds a callback run once, when the next load ends: with its reply, failed or not, or null without one. */
	@Override
	public void setOnTempLoadSuccess(LoadSuccessCallBack callback) {
		tempCallBacks.add(callback);
	}

	@Override
	public void removeOnLoadSuccess(LoadSuccessCallBack callback) {
		callBacks.remove(callback);
		tempCallBacks.remove(callback);
	}

	@Override
	public List<T> getValues() {
		return mVaules;
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	@Override
	public String getTag() {
		return url;
	}
}
