/*
 * Keeps its items in a new PSAdapter and sizes every item so that itemsPerScreen of them share the
 * screen width. Item width and any registered child ratios are set when a holder is created. The
 * margins depend on position, so they are set on each bind.
 */
package net.duohuo.dhroid.adapter.recycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.duohuo.dhroid.adapter.PSAdapter;

/**
 * An in-memory adapter for horizontal strips: itemsPerScreen items fit the screen width, with itemSpacePx
 * between items and edgePx at both ends of the strip.
 */
public class BeanRecyclerAdapter<T> extends RecyclerBaseAdapter<T> {
	private final int itemWidth, itemSpace, edge;
	private final SparseArray<double[]> viewRatios = new SparseArray<double[]>();

	public BeanRecyclerAdapter(Context context, int layoutRes, double itemsPerScreen, int itemSpacePx, int edgePx) {
		super(context, layoutRes, new PSAdapter<T>(context, layoutRes));
		itemSpace = itemSpacePx;
		edge = edgePx;
		// Example: a 1080 px screen, edge 30, 2.5 items per screen and 20 px spacing give (1080 -
		// 30) / 2.5 - 20 = 400 px.
		itemWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - edgePx) / itemsPerScreen) - itemSpacePx;
	}

	/** The view refId of each item gets the item's width and a height of width * heightRatio / widthRatio. */
	public void setViewHeight(int refId, double widthRatio, double heightRatio) {
		viewRatios.put(refId, new double[]{widthRatio, heightRatio});
	}

	public BeanRecyclerAdapter<T> addField(String key, int refId) {
		rows.addField(key, refId);
		return this;
	}

	public BeanRecyclerAdapter<T> addField(String key, int refId, String type) {
		rows.addField(key, refId, type);
		return this;
	}

	public void addAll(List<T> list) {
		rows.addAll(list);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = rowHolder(parent);
		holder.itemView.getLayoutParams().width = itemWidth;
		// For ratios 16:9 and a 400 px item, the view becomes 400x225. refIds not found in the
		// layout are skipped.
		for (int i = 0; i < viewRatios.size(); i++) {
			View v = holder.itemView.findViewById(viewRatios.keyAt(i));
			if (v != null) {
				double[] ratio = viewRatios.valueAt(i);
				v.getLayoutParams().width = itemWidth;
				v.getLayoutParams().height = (int) (itemWidth * ratio[1] / ratio[0]);
			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
		// The first item gets edge on its left and every other item gets itemSpace. Only the last
		// gets edge on its right.
		lp.leftMargin = position == 0 ? edge : itemSpace;
		lp.rightMargin = position == getItemCount() - 1 ? edge : 0;
		bindRow(holder, position);
	}

	@Override
	public int getItemCount() {
		return rows.getCount();
	}
}
