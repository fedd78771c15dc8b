/*
 * Base class for list adapters: it keeps a LayoutInflater and the data list and answers count,
 * item and id queries from that list. getView hands each row to the subclass's createView, and
 * refreshData swaps in a new list and redraws.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据和 inflater，子类只写 createView。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until refreshData is called.
     */
    protected List<T> data = new ArrayList<>();

    public CommonAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /** 换成新数据并刷新列表；null 视为空 */
    public void refreshData(List<T> list) {
        // The caller's list is kept by reference, not copied, so the caller's later changes appear
        // after the next notifyDataSetChanged.
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);
}
