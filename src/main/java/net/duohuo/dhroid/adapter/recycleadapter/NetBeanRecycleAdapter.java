/*
 * Loads and binds its rows through an inner NetBeanAdapter. The base class listens to that
 * adapter's data changes, so each finished page redraws the list. Adapter positions run over the
 * header views, then the rows, then the footer views. Every header and footer has its own view
 * type, so each of those views is placed by its own holder. All INetAdapter calls go straight to
 * the inner adapter.
 */
package net.duohuo.dhroid.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetBeanAdapter;

/**
 * A recycler adapter that loads its rows like NetBeanAdapter (which it uses for loading and binding);
 * header views come first, then the rows, then the footer views.
 */
public class NetBeanRecycleAdapter<T> extends RecyclerBaseAdapter<T> implements INetAdapter {
	/**
	 * View type 0 is a data row. HEADER + i is header i and FOOTER + j is footer j, so with 2
	 * headers, 5 rows and 1 footer, positions 0, 1, 2 to 6 and 7 map to types 1000, 1001, 0 and
	 * 2000.
	 */
	private static final int HEADER = 1000, FOOTER = 2000;
	private final NetBeanAdapter<T> net;
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();

	public NetBeanRecycleAdapter(String url, Context context, int layoutRes) {
		this(context, layoutRes, new NetBeanAdapter<T>(url, context, layoutRes));
	}

	private NetBeanRecycleAdapter(Context context, int layoutRes, NetBeanAdapter<T> net) {
		super(context, layoutRes, net);
		this.net = net;
	}

	public void addHeaderView(View v) {
		headers.add(v);
		// Positions of every row and footer shift, so the whole list is redrawn.
		notifyDataSetChanged();
	}

	public void addFootView(View v) {
		footers.add(v);
		notifyDataSetChanged();
	}

	public int getHeadersCount() {
		return headers.size();
	}

	public NetBeanRecycleAdapter<T> fromWhat(String fromWhat) {
		net.fromWhat(fromWhat);
		return this;
	}

	public NetBeanRecycleAdapter<T> addparam(String key, Object value) {
		net.addparam(key, value);
		return this;
	}

	public NetBeanRecycleAdapter<T> addField(String key, int refId) {
		net.addField(key, refId);
		return this;
	}

	@Override
	public int getItemViewType(int position) {
		int rowCount = net.getCount();
		if (position < headers.size()) {
			return HEADER + position;
		}
		position -= headers.size();
		return position < rowCount ? 0 : FOOTER + position - rowCount;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			return rowHolder(parent);
		}
		// Each header and footer view is used directly as the item view, so it can appear only
		// once in the list.
		View v = viewType >= FOOTER ? footers.get(viewType - FOOTER) : headers.get(viewType - HEADER);
		return new RecyclerView.ViewHolder(v) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() == 0) {
			// Header positions come first, so removing their count gives the data index.
			bindRow(holder, position - headers.size());
		}
	}

	@Override
	public int getItemCount() {
		return headers.size() + net.getCount() + footers.size();
	}

	@Override
	public void refresh() {
		net.refresh();
	}

	@Override
	public void showNext() {
		net.showNext();
	}

	@Override
	public void showNextInDialog() {
		net.showNextInDialog();
	}

	@Override
	public Boolean hasMore() {
		return net.hasMore();
	}

	@Override
	public void setOnLoadSuccess(LoadSuccessCallBack callback) {
		net.setOnLoadSuccess(callback);
	}

	@Override
	public void setOnTempLoadSuccess(LoadSuccessCallBack callback) {
		net.setOnTempLoadSuccess(callback);
	}

	@Override
	public void removeOnLoadSuccess(LoadSuccessCallBack callback) {
		net.removeOnLoadSuccess(callback);
	}

	@Override
	public List<T> getValues() {
		return net.getValues();
	}

	@Override
	public int getPageNo() {
		return net.getPageNo();
	}

	@Override
	public String getTag() {
		return net.getTag();
	}
}
