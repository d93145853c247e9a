/*
 * Builds RecyclerView rows for subclasses: creating a row inflates the layout from
 * getItemLayoutId(viewType) into the parent without attaching it and wraps it with newViewHolder.
 * Binding first attaches a click handler, then calls bindItem with the item from getItem. The
 * items list is shared by counting, binding and click handling, and setItems and addItems refresh
 * the whole view after changing it.
 */
package com.valmeren.viewlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Subclasses supply the layout id, the holder and the binding. items may stay null, and getItemCount() then
 * reports 0 rows.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter{
	/**
	 * Gets the position the row was bound at and the item getItem returns for it, which is null
	 * when that position is outside the list.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, Object item);
	}

	protected Context context;
	/**
	 * Holds the caller's list by reference; addItems appends into it, so the list given to
	 * setItems must support addAll and is changed in place.
	 */
	protected List items;
	protected OnItemClickListener listener;
	public ItemAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	protected abstract ItemAdapter.ViewHolder newViewHolder(View rootView, int viewType);
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because every holder comes from inflateViewHolder, which returns an
		// ItemAdapter.ViewHolder.
		bindViewHolder((ItemAdapter.ViewHolder) viewHolder, position);
	}
	public void bindViewHolder(ItemAdapter.ViewHolder holder, int position) {
		// An exception from attaching the handler or from bindItem is printed and swallowed; the
		// handler is attached first, so it stays in place even when bindItem throws.
		try {
			attachClickListener(holder, position);
			bindItem(holder, position, getItem(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected abstract void bindItem(ItemAdapter.ViewHolder holder, int position,
                                     Object item);
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	protected void attachClickListener(final ViewHolder holder,final int position) {
		// The listener is read at bind time, so rows bound before setOnItemClickListener get no
		// handler until they are bound again.
		if(listener != null && holder != null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checked again at click time, so setting the listener to null stops callbacks
					// from rows that already have a handler.
					if (listener != null) {
						listener.onItemClick(position, getItem(position));
					}
				}
			});
		}
	}

	public void addItems(List list) {
		// With no list yet, the given list becomes the backing list, and later calls append into
		// it.
		if(items == null) {
			setItems(list);
		} else {
			items.addAll(list);
			notifyDataSetChanged();
		} 
	}
	public ItemAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		ItemAdapter.ViewHolder holder = null;
		// A failing inflation or newViewHolder is thrown on; RecyclerView cannot take a null holder.
		try {
			holder = newViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType),
					parent, false), viewType);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return holder;
	}
	/**
	 * Returns null instead of throwing, for example at position 3 of a three-item list or while
	 * items is null.
	 */
	public Object getItem(int position) {
		Object object = null;
		try {
			object = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	protected abstract int getItemLayoutId(int viewType);

	/**
	 * Being an inner class, each holder needs an enclosing ItemAdapter instance.
	 */
	public abstract class ViewHolder extends RecyclerView.ViewHolder {
		
		public ViewHolder(View view) {
			super(view);
			// Runs after super(view) has set itemView, so findView works inside initViews; a
			// subclass field initializer runs after this constructor returns and would overwrite a
			// value that initViews assigned to the same field.
			initViews();
		}

		/** 初始化组件 **/
		protected abstract void initViews();

		
		protected <T extends View> T findView(int id) {
			return itemView.findViewById(id);
		}
	}
}
