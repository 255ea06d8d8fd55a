package com.lannoria.drawer.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Shows a row layout supplied by the owner instead of inflating its own.
 */
public class DrawerFragment extends Fragment
{
    private LinearLayout mLayout;
    
    public DrawerFragment(LinearLayout layout)
    {
        mLayout = layout;
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The same layout can be reused across fragment instances, and a view can have only one
        // parent, so it is detached first.
        if (mLayout.getParent() != null)
        {
            ViewGroup v = (ViewGroup) mLayout.getParent();
            v.removeView(mLayout);
        }
        return mLayout;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Each child is assumed to be a DrawerView; any other child would cause a
        // ClassCastException.
        for (int j = 0; j < mLayout.getChildCount(); j ++ )
        {
            DrawerView itemView = (DrawerView)mLayout.getChildAt(j);
            if (itemView.getTag() != null)
            {
                // The tag holds the last determinate progress saved by DrawerView, so the bar
                // regains it after resume.
                int progress = (Integer)itemView.getTag();
                itemView.setProgress(progress);
            }
        }
    }
}
