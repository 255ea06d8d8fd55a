/*
 * Feeds a list of ShareIcon values to an adapter view; each row shows the icon's drawable in
 * iv_icon, and an item's id is its position.
 */
package com.lannoria.plugin.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannoria.platform.R;

import java.util.ArrayList;

/**
 * Icons of the share picker; an item is its ShareIcon.
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so its changes show once notifyDataSetChanged is
     * called.
     */
    private ArrayList<ShareIcon> mShareIcons;

    public ShareAdapter(ArrayList<ShareIcon> shareIcons) {
        mShareIcons = shareIcons;
    }

    @Override
    public int getCount() {
        return mShareIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return mShareIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given, with attachToRoot false because
        // the adapter view adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cy_layout_share_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        icon.setImageResource(mShareIcons.get(position).getIcon());
        return convertView;
    }
}
