/*
 * Base adapter that keeps a list of items. Each time a row is produced, the subclass's bindView
 * builds it, and click handlers are then wired onto child views registered by id. A handler
 * receives the row, the clicked child, the position and the item, so subclasses need not attach
 * their own listeners for those ids. The list methods change the data and call
 * notifyDataSetChanged so the list view redraws.
 */
package com.talnovex.purchasing.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类在 bindView 中绑定一行，行内按 id 注册的控件点击交给 onInternalClickListener
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater mInflater;
    private List<T> list = new ArrayList<>();
    /**
     * Keyed by view id; registering the same id again replaces its handler.
     */
    private SparseArray<onInternalClickListener> inViewClickListeners = new SparseArray<>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes and add/addAll
     * here all act on one shared list.
     */
    public void setList(List<T> mData) {
        this.list = mData;
        notifyDataSetChanged();
    }

    public void add(T mData) {
        list.add(mData);
        notifyDataSetChanged();
    }

    public void addAll(List<T> mData) {
        list.addAll(mData);
        notifyDataSetChanged();
    }

    public void setOnInViewClickListener(Integer id, onInternalClickListener listener) {
        inViewClickListeners.put(id, listener);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row = bindView(position, convertView, parent);
        // Handlers are set again on every call because rows are recycled; otherwise a reused row's
        // old listener would still report the position it was first bound to.
        for (int i = 0; i < inViewClickListeners.size(); i++) {
            View child = row.findViewById(inViewClickListeners.keyAt(i));
            if (child != null) {
                final onInternalClickListener listener = inViewClickListeners.valueAt(i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClickListener(row, v, position, getItem(position));
                    }
                });
            }
        }
        return row;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    public interface onInternalClickListener {
        void onClickListener(View parentV, View v, Integer position, Object values);
    }
}
