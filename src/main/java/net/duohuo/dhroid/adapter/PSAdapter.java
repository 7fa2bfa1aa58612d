/*
 * Keeps the items in mVaules and builds each row in getView. It inflates layoutRes or reuses the
 * recycled view, then for each added FieldMap looks up its key in the item, passes the value
 * through fix and binds it with ViewUtil.bindView using the field's type. The recycler adapters
 * use this class as their data store and row binder.
 */
package net.duohuo.dhroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * An in-memory list adapter: each row inflates layoutRes and gets the added fields bound from its item (a Map).
 */
public class PSAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Public and changed directly by NetBeanAdapter. Anyone editing it must call
	 * notifyDataSetChanged afterwards.
	 */
	public List<T> mVaules = new ArrayList<T>();
	private final int mResource;
	private final List<FieldMap> fields = new ArrayList<FieldMap>();

	public PSAdapter(Context context, int layoutRes) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mResource = layoutRes;
	}

	public PSAdapter<T> addField(String key, int refId) {
		return addField(new FieldMap(key, refId));
	}

	public PSAdapter<T> addField(String key, int refId, String type) {
		return addField(new FieldMap(key, refId, type));
	}

	public PSAdapter<T> addField(FieldMap field) {
		fields.add(field);
		return this;
	}

	/** Appends the items (null adds nothing). */
	public void addAll(List<T> list) {
		if (list != null) {
			mVaules.addAll(list);
		}
		// Notifies even when list is null.
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public <E> E getTItem(int position) {
		return (E) mVaules.get(position);
	}

	@Override
	public int getCount() {
		return mVaules.size();
	}

	@Override
	public Object getItem(int position) {
		return mVaules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old values until each field is bound again below.
		View row = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		Object item = mVaules.get(position);
		for (FieldMap field : fields) {
			// Items that are not a Map give null here, so a fix must take its value from the whole
			// item.
			Object value = item instanceof Map ? ((Map<?, ?>) item).get(field.getKey()) : null;
			value = field.fix(row, position, value, item);
			ViewUtil.bindView(row.findViewById(field.getRefId()), value, field.getType());
		}
		return row;
	}
}
