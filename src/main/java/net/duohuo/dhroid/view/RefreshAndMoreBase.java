/*
 * Wraps a list, grid, RecyclerView or ExpandableListView in a pull-to-refresh frame and pages an
 * INetAdapter through it. A pull calls refresh, and scrolling to the end calls showNext, which is
 * guarded by loadingMore, moreFailed, the adapter's hasMore and the header's refresh state. Each
 * load end clears loadingMore, closes the header and calls updateState. updateState reads hasMore
 * and getValues to set the empty view and footer. A next-page failure sets moreFailed, which
 * blocks end-of-list loads until the user starts a new drag.
 */
package net.duohuo.dhroid.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.model.DResponse;

/**
 * A paging list with pull to refresh: pulling down reloads page 1, reaching the end loads the next page
 * while the adapter has more, and an empty view shows when a load left no rows.
 * Subclasses create the content view and pass it to setContent.
 */
public abstract class RefreshAndMoreBase extends FrameLayout {

	/**
	 * Called after each successful load, once this view has updated its own state.
	 */
	public interface OnLoadSuccess {
		void loadSuccess(DResponse response);
	}

	private final Ptr ptr;
	private final LinearLayout footer;
	private final ProgressBar footerProgress;
	private final TextView footerText;
	private View emptyView;
	private INetAdapter adapter;
	private OnLoadSuccess onLoadSuccess;
	private boolean autoRefresh = true;
	/**
	 * loadingMore stays true from showNext until the load ends; moreFailed keeps a failing page
	 * from being asked for again on every scroll event at the end.
	 */
	private boolean loadingMore, moreFailed;

	/**
	 * Given to the adapter in setAdapter; clears moreFailed so a success re-enables paging, then
	 * passes the response on.
	 */
	private final INetAdapter.LoadSuccessCallBack successCallBack = new INetAdapter.LoadSuccessCallBack() {
		@Override
		public void callBack(DResponse response) {
			moreFailed = false;
			loadEnded();
			if (onLoadSuccess != null) {
				onLoadSuccess.loadSuccess(response);
			}
		}
	};

	/**
	 * Set through setOnTempLoadSuccess before every refresh and showNext; a null or unsuccessful
	 * response sets moreFailed, and the load is ended in both cases.
	 */
	private final INetAdapter.LoadSuccessCallBack endCallBack = new INetAdapter.LoadSuccessCallBack() {
		@Override
		public void callBack(DResponse response) {
			if (response == null || !response.isSuccess()) {
				moreFailed = true;
			}
			loadEnded();
		}
	};

	/**
	 * Adds the content in code and assigns the frame's protected mContent field, so the
	 * pull-to-refresh frame moves this view.
	 */
	private static class Ptr extends PtrClassicFrameLayout {
		Ptr(Context context) {
			super(context);
		}

		void setContent(View content) {
			addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mContent = content;
		}
	}

	public RefreshAndMoreBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		ptr = new Ptr(context);
		addView(ptr, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ptr.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refresh();
			}
		});
		// 12 dp around the footer text; at density 3.0 this is 36 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(pad, pad, pad, pad);
		footer.addView(footerText);
	}

	public abstract View getContentView();

	/** Puts the content view under the pull-to-refresh header and hooks the load-more footer and scrolling. */
	protected void setContent(View content) {
		ptr.setContent(content);
		// A ListView gets the footer as a non-selectable row that scrolls with the items, and
		// other contents get it pinned to this frame's bottom; updateState uses that parent to
		// decide whether the no-more text may show.
		if (content instanceof ListView) {
			((ListView) content).addFooterView(footer, null, false);
		} else {
			addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		// Any content that is not a RecyclerView is cast to AbsListView, so it must be one.
		if (content instanceof RecyclerView) {
			((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// A new drag clears moreFailed, so scrolling again retries a page that failed.
					moreFailed &= newState != RecyclerView.SCROLL_STATE_DRAGGING;
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// canScrollVertically(1) is false once the bottom is reached, so a list
					// shorter than the screen also asks for the next page.
					if (!recyclerView.canScrollVertically(1)) {
						showNext();
					}
				}
			});
		} else {
			((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					moreFailed &= scrollState != SCROLL_STATE_TOUCH_SCROLL;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The last visible position reaches the total; for example, first 10 with 10
					// visible of 20 gives 20 >= 20. For a ListView the total includes the footer
					// row.
					if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
						showNext();
					}
				}
			});
		}
		updateState();
	}

	/** Drives loading with adapter; list and grid contents also show it (an expandable list keeps its own adapter). */
	public void setAdapter(INetAdapter adapter) {
		this.adapter = adapter;
		View content = getContentView();
		if (content instanceof RecyclerView) {
			((RecyclerView) content).setAdapter((RecyclerView.Adapter) adapter);
		} else if (!(content instanceof ExpandableListView)) {
			((AbsListView) content).setAdapter((ListAdapter) adapter);
		}
		adapter.setOnLoadSuccess(successCallBack);
		// setAutoRefresh(false) has to come before setAdapter to stop this first load.
		if (autoRefresh) {
			refresh();
		}
	}

	public void setOnLoadSuccess(OnLoadSuccess l) {
		onLoadSuccess = l;
	}

	/** Reloads page 1. */
	public void refresh() {
		if (adapter != null) {
			adapter.setOnTempLoadSuccess(endCallBack);
			adapter.refresh();
		}
	}

	private void showNext() {
		// A null hasMore counts as no more; no next page starts while a pull refresh runs, so the
		// two loads never overlap.
		if (adapter != null && !loadingMore && !moreFailed && Boolean.TRUE.equals(adapter.hasMore()) && !ptr.isRefreshing()) {
			loadingMore = true;
			// Runs before the request so the footer spinner shows while the page loads.
			updateState();
			adapter.setOnTempLoadSuccess(endCallBack);
			adapter.showNext();
		}
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setEmptyView(View v) {
		putEmptyView(v, Gravity.CENTER);
	}

	public void setEmptyViewTop(View v) {
		putEmptyView(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	private void putEmptyView(View v, int gravity) {
		// Replacing the empty view removes the old one, so only one is ever attached.
		if (emptyView != null) {
			removeView(emptyView);
		}
		emptyView = v;
		addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		updateState();
	}

	/** Adds a header row to a list content at once. */
	public void addHeadView(View v) {
		((ListView) getContentView()).addHeaderView(v);
	}

	private void loadEnded() {
		loadingMore = false;
		// Closes the pull header only when a pull is in progress.
		if (ptr.isRefreshing()) {
			ptr.refreshComplete();
		}
		updateState();
	}

	private void updateState() {
		// With no adapter, or a null hasMore, the empty view stays hidden; it shows only when
		// hasMore is known and values are null or empty.
		Boolean more = adapter == null ? null : adapter.hasMore();
		List values = adapter == null ? null : adapter.getValues();
		boolean empty = values == null || values.isEmpty();
		if (emptyView != null) {
			emptyView.setVisibility(more != null && empty ? VISIBLE : GONE);
		}
		// The no-more text needs hasMore false, some rows, and the footer inside a ListView; a
		// pinned footer shows only the loading state.
		boolean noMore = Boolean.FALSE.equals(more) && !empty && footer.getParent() != this;
		footerProgress.setVisibility(loadingMore ? VISIBLE : GONE);
		footerText.setVisibility(loadingMore || noMore ? VISIBLE : GONE);
		// The text follows loadingMore: the loading text while a page loads, otherwise the no-more
		// text.
		footerText.setText(loadingMore ? "正在加载..." : "没有更多数据了");
	}
}
