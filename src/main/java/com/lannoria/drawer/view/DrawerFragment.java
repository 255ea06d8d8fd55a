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
    
    /**
     * For the framework, which restores a fragment this way after the process was ended. The
     * drawer builds its pages anew, so a restored fragment has no layout and removes itself.
     */
    public DrawerFragment()
    {
    }
    
    public DrawerFragment(LinearLayout layout)
    {
        mLayout = layout;
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (mLayout == null)
        {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A restored fragment gets here before its removal runs, and shows nothing.
        if (mLayout == null)
        {
            return null;
        }
        // The layout outlives each view the fragment makes (a detached page is made again), and a
        // view can have only one parent, so it is detached first.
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
