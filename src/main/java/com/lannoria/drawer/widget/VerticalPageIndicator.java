/*
 * Indicator contract that follows a VerticalViewPager's page changes, can be refreshed or moved to
 * an item, and chains a listener.
 */
package com.lannoria.drawer.widget;

import android.support.v4.view.ViewPager;

public interface VerticalPageIndicator extends ViewPager.OnPageChangeListener {
	void notifyDataSetChanged();
    void setViewPager(VerticalViewPager view);
    void setViewPager(VerticalViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
}
