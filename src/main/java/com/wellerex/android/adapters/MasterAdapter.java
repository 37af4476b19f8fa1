package com.wellerex.android.adapters;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the items; subclasses build the rows.
 */
public abstract class MasterAdapter extends BaseAdapter {

    protected List<?> items;

    public MasterAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so inserting or removing an item shifts the ids of every later
        // row.
        return position;
    }
}
