/*
 * Adapts another RecyclerView adapter for use in a RecyclerViewPager. Counts, view types, ids and
 * holders come from wrapped, and lifecycle and observer calls reach both this adapter and wrapped.
 * After each bind, the item view is stretched to fill the pager along the axis it scrolls. The
 * pager is used only to ask its layout manager for that axis.
 */
package com.valmeren.viewlib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valmeren.viewlib.view.RecyclerViewPager;

/**
 * Forwards every call to wrapped. Hooks that also call super keep this adapter's own state in step
 * with wrapped.
 */
public class PagerWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	public RecyclerView.Adapter<VH> wrapped;
	private final RecyclerViewPager pager;

	public PagerWrapperAdapter(RecyclerViewPager pager, RecyclerView.Adapter<VH> adapter) {
		wrapped = adapter;
		this.pager = pager;
		// Because setHasStableIds is overridden, this call also sets the flag on wrapped, writing
		// back the value just read from it.
		setHasStableIds(adapter.hasStableIds());
	}

	@Override
	public int getItemCount() {
		return wrapped.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return wrapped.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
		// The observer is registered on both adapters, so notify calls made on either one reach
		// the RecyclerView.
		wrapped.registerAdapterDataObserver(observer);
	}

	@Override
	public void onViewRecycled(VH holder) {
		super.onViewRecycled(holder);
		wrapped.onViewRecycled(holder);
	}

	@Override
	public void onBindViewHolder(VH holder, final int position) {
		// After wrapped binds, the item is stretched to fill the pager. Without layout params both
		// sides become MATCH_PARENT; otherwise only width or height does, chosen by the layout
		// manager's canScrollHorizontally().
		wrapped.onBindViewHolder(holder, position);
		View v = holder.itemView;
		ViewGroup.LayoutParams params;
		if (v.getLayoutParams() == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			params = v.getLayoutParams();
			// The pager must already have a layout manager when rows are bound. For example, in a
			// horizontal pager an item with params 100 by 200 becomes MATCH_PARENT by 200.
			if (pager.getLayoutManager().canScrollHorizontally()) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		v.setLayoutParams(params);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		wrapped.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		super.setHasStableIds(hasStableIds);
		wrapped.setHasStableIds(hasStableIds);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
		// This mirrors registerAdapterDataObserver and removes the observer from both adapters, so
		// neither keeps a stale reference.
		wrapped.unregisterAdapterDataObserver(observer);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		wrapped.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public boolean onFailedToRecycleView(VH holder) {
		// Only wrapped decides here; this adapter's own default is not consulted.
		return wrapped.onFailedToRecycleView(holder);
	}

	@Override
	public void onViewAttachedToWindow(VH holder) {
		super.onViewAttachedToWindow(holder);
		wrapped.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(VH holder) {
		super.onViewDetachedFromWindow(holder);
		wrapped.onViewDetachedFromWindow(holder);
	}

}
