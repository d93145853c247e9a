package com.valmeren.viewlib.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valmeren.viewlib.view.RecyclerViewPager;

/**
 * Forwards every call to wrapped. Hooks that also call super keep this adapter's own state in step
 * with wrapped.
 */
public class PagerWrapperAdapter<VH extends RecyclerView.t> extends RecyclerView.a<VH> {
	public RecyclerView.a<VH> wrapped;
	private final RecyclerViewPager pager;

	public PagerWrapperAdapter(RecyclerViewPager pager, RecyclerView.a<VH> adapter) {
		wrapped = adapter;
		this.pager = pager;
		a(adapter.b());
	}

	@Override
	public int a() {
		return wrapped.a();
	}

	@Override
	public int a(int position) {
		return wrapped.a(position);
	}

	@Override
	public VH a(ViewGroup parent, int viewType) {
		return wrapped.a(parent, viewType);
	}

	@Override
	public void a(RecyclerView.c observer) {
		super.a(observer);
		wrapped.a(observer);
	}

	@Override
	public void a(VH holder) {
		super.a(holder);
		wrapped.a(holder);
	}

	@Override
	public void a(VH holder, final int position) {
		// After wrapped binds, the item is stretched to fill the pager. Without layout params both
		// sides become MATCH_PARENT; otherwise only width or height does, chosen by the layout
		// manager's d().
		wrapped.a(holder, position);
		View v = holder.a;
		ViewGroup.LayoutParams params;
		if (v.getLayoutParams() == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			params = v.getLayoutParams();
			if (pager.getLayoutManager().d()) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		v.setLayoutParams(params);
	}

	@Override
	public void a(RecyclerView recyclerView) {
		super.a(recyclerView);
		wrapped.a(recyclerView);
	}

	@Override
	public void a(boolean hasStableIds) {
		super.a(hasStableIds);
		wrapped.a(hasStableIds);
	}

	@Override
	public long b(int position) {
		return wrapped.b(position);
	}

	@Override
	public void b(RecyclerView.c observer) {
		super.b(observer);
		wrapped.b(observer);
	}

	@Override
	public void b(RecyclerView recyclerView) {
		super.b(recyclerView);
		wrapped.b(recyclerView);
	}

	@Override
	public boolean b(VH holder) {
		return wrapped.b(holder);
	}

	@Override
	public void c(VH holder) {
		super.c(holder);
		wrapped.c(holder);
	}

	@Override
	public void d(VH holder) {
		super.d(holder);
		wrapped.d(holder);
	}

}
