/*
 * Backs a list view with a caller's List: count and items come straight from it, and a row's id is
 * its position.
 */
package com.lannoria.launcher;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class LauncherAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mObjects;

    public LauncherAdapter(Context context, List<T> objects) {
        mContext = context;
        // Kept by reference, so changes made through the caller's list show at the next getCount.
        mObjects = objects;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
