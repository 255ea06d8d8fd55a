/*
 * A relative layout, inflated from a tab layout, that shows the first two characters of a bound
 * tab's group name in two stroked gradient text views and reports that tab's index and name.
 */
package com.lannoria.drawer.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lannoria.drawer.R;
import com.lannoria.widget.StrokeGradientTextView;

public class TabView extends RelativeLayout {
    private VerticalTabPageIndicator.TabInfo mTabInfo;
    StrokeGradientTextView tvFirstChar;
    StrokeGradientTextView tvSecondChar;

	public TabView(Context context) {
		super(context);
		inflate(context, R.layout.cytr_layout_vpi_tabview, this);
        tvFirstChar = (StrokeGradientTextView) findViewById(R.id.gtv_name);
        tvSecondChar = (StrokeGradientTextView) findViewById(R.id.gtv_name1);
	}

	public void bind(VerticalTabPageIndicator.TabInfo info) {
		mTabInfo = info;
		// The group name must have at least two characters, or substring throws.
		tvFirstChar.setText(mTabInfo.getGroupName().substring(0,1));
		tvSecondChar.setText(mTabInfo.getGroupName().substring(1,2));
	}

	public int getIndex() {
		return mTabInfo.getIndex();
	}

	public String getGroupName() {
		return mTabInfo.getGroupName();
	}
	
}
