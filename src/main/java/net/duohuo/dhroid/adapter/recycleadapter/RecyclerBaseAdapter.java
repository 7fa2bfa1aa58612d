/*
 * Stores items in a PSAdapter and leaves view types to subclasses. Subclasses make row holders
 * with rowHolder and fill them with bindRow, which reuses PSAdapter's field binding on the
 * holder's view. The observer registered in the constructor turns each PSAdapter change
 * notification into notifyDataSetChanged, so loads that change the PSAdapter refresh the
 * RecyclerView.
 */
package net.duohuo.dhroid.adapter.recycleadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.duohuo.dhroid.adapter.PSAdapter;

/**
 * Base of the recycler adapters: the items live in a PSAdapter, which also binds the fields of a row.
 * Click listeners get the adapter position (header rows included).
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(View itemV, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLogClick(View itemV, int position);
	}

	protected final PSAdapter<T> rows;
	private final LayoutInflater inflater;
	private final int layoutRes;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	protected RecyclerBaseAdapter(Context context, int layoutRes, PSAdapter<T> rows) {
		this.rows = rows;
		this.layoutRes = layoutRes;
		inflater = LayoutInflater.from(context);
		// Without this observer, rows added through the PSAdapter would not appear until the next
		// full redraw.
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		onItemLongClickListener = l;
	}

	/** The item at data index position. */
	public <E> E getTItem(int position) {
		// With header views, subtract getHeadersCount from a click position before calling this.
		return rows.getTItem(position);
	}

	protected RecyclerView.ViewHolder rowHolder(ViewGroup parent) {
		final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(layoutRes, parent, false)) {
		};
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Read at click time, so the position stays correct after inserts.
					// RecyclerView gives NO_POSITION (-1) for an item being removed.
					onItemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener == null) {
					// Without a listener the long press is not consumed.
					return false;
				}
				onItemLongClickListener.onItemLogClick(v, holder.getAdapterPosition());
				return true;
			}
		});
		return holder;
	}

	protected void bindRow(RecyclerView.ViewHolder holder, int dataIndex) {
		// Passing the holder's view as convertView makes PSAdapter bind fields instead of
		// inflating, so parent is not needed.
		rows.getView(dataIndex, holder.itemView, null);
	}
}
