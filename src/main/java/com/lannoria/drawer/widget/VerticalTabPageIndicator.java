/*
 * A ScrollView holding a vertical LinearLayout of TabViews built from a VerticalViewPager's
 * adapter. It registers itself as the pager's page listener and forwards each page event to an
 * optional outside listener. Selection runs both ways: a tab click moves the pager, and
 * onPageSelected calls setCurrentItem, which marks only the matching tab as selected.
 * notifyDataSetChanged rebuilds every tab from the adapter and keeps the last selection, clamped
 * to the new count.
 */
package com.lannoria.drawer.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lannoria.drawer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vertical strip of TabViews, one per page of a VerticalViewPager. Each page title is the JSON
 * {"group_name","group_count","icon_url"} that the Drawer writes; a tap on a tab shows its page and
 * the tab of the page shown is selected.
 */
public class VerticalTabPageIndicator extends ScrollView implements VerticalPageIndicator {
    private final LinearLayout mTabLayout;
    private VerticalViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Kept across rebuilds, so a reload selects the same page again when it still exists.
     */
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A TabView's index is its adapter position, so the click maps straight to a page.
            mViewPager.setCurrentItem(((TabView) view).getIndex());
        }
    };

    public VerticalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void notifyDataSetChanged() {
        // All tabs are discarded and rebuilt; the pager must already have an adapter, or the
        // getCount call below throws.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tabView = new TabView(getContext());
            tabView.bind(new TabInfo(i, adapter.getPageTitle(i)));
            tabView.setBackgroundResource(R.drawable.cytr_bg_vpi_tab);
            tabView.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (count > 0) {
            // Clamped to the last page: with mSelectedTabIndex 5 and 3 pages, tab 2 is selected.
            // An empty adapter leaves the stored selection as it was.
            setCurrentItem(Math.min(mSelectedTabIndex, count - 1));
        }
    }

    @Override
    public void setViewPager(VerticalViewPager view) {
        // Binding the same pager again is a no-op, so its tabs are not rebuilt twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the old pager so its page events stop reaching this indicator.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(VerticalViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        // Each tab is selected only when its index equals item; an item out of range leaves no tab
        // selected.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlight in step with a swipe; setCurrentItem also asks the pager for the
        // page it already shows.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * A page's place and group name, read from its JSON title.
     */
    public static class TabInfo {
        private final int mIndex;
        private String mGroupName;

        TabInfo(int index, CharSequence title) {
            mIndex = index;
            try {
                // optString gives "" when group_name is missing; a title that is not JSON leaves
                // mGroupName null.
                mGroupName = new JSONObject(String.valueOf(title)).optString("group_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getIndex() {
            return mIndex;
        }

        public String getGroupName() {
            return mGroupName;
        }
    }
}
