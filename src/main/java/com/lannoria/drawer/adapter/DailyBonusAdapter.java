/*
 * Supplies the rows of the daily bonus dialog's list, binding each DailyBonusItem together with
 * the owning DailyBonus plugin to a DailyBonusItemView.
 */
package com.lannoria.drawer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lannoria.drawer.plugin.DailyBonus;
import com.lannoria.drawer.view.DailyBonusItemView;
import com.lannoria.launcher.LauncherAdapter;
import com.lannoria.launcher.model.bonus.DailyBonusItem;

import java.util.List;

public class DailyBonusAdapter<T> extends LauncherAdapter<T> {
    DailyBonus mDailyBonus;

    public DailyBonusAdapter(DailyBonus dailyBonus, Context context, List<T> objects) {
        super(context, objects);
        mDailyBonus = dailyBonus;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyBonusItemView itemView;
        if (convertView == null) {
            itemView = new DailyBonusItemView(mContext);
        } else {
            itemView = (DailyBonusItemView)convertView;
        }
        itemView.bind(mDailyBonus, (DailyBonusItem)getItem(position));
        return itemView;
    }
}
