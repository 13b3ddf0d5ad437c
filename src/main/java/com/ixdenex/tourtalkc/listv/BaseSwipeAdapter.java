package com.ixdenex.tourtalkc.listv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows are made by generateView when there is no view to reuse, then filled by fillValues; a
 * reused row comes back closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        } else {
            ((ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position))).closeAtOnce();
        }
        fillValues(position, convertView);
        return convertView;
    }
}
