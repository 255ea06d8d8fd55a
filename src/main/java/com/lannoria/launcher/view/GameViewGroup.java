/*
 * Forwards every GameViewParent call to its children in insertion order, so one agent can drive
 * several views of the same game. init stores its arguments so that children added later are
 * initialized with the same item and listeners.
 */
package com.lannoria.launcher.view;

import android.view.View;

import com.lannoria.launcher.model.GameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 组视图
 */
public class GameViewGroup implements GameViewParent {
    private List<GameViewParent> mGameViews = new ArrayList<GameViewParent>();
    private GameItem mGameItem;
    private View.OnClickListener mBtnListener;
    private View.OnClickListener mItemListener;
    private View.OnLongClickListener mItemLongListener;

    @Override
    public void init(GameItem item, View.OnClickListener btnListener, View.OnClickListener itemListener, View.OnLongClickListener itemLongListener) {
        mGameItem = item;
        mBtnListener = btnListener;
        mItemListener = itemListener;
        mItemLongListener = itemLongListener;

        // Children already added are initialized with the new item and listeners.
        for (int i = 0; i < mGameViews.size(); i++) {
            GameViewParent child = mGameViews.get(i);
            child.init(item, btnListener, itemListener, itemLongListener);
        }
    }

    @Override
    public void setStatus(GameAgent.GameStatus status) {
        for (int i = 0; i < mGameViews.size(); i++) {
            GameViewParent child = mGameViews.get(i);
            child.setStatus(status);
        }
    }

    @Override
    public void setIndeterminate(final String indeterminateText) {
        for (int i = 0; i < mGameViews.size(); i++) {
            GameViewParent child = mGameViews.get(i);
            child.setIndeterminate(indeterminateText);
        }
    }

    @Override
    public void setProgress(final int progress, final String progressText) {
        for (int i = 0; i < mGameViews.size(); i++) {
            GameViewParent child = mGameViews.get(i);
            child.setProgress(progress, progressText);
        }
    }

    @Override
    public void removeProgress() {
        for (int i = 0; i < mGameViews.size(); i++) {
            GameViewParent child = mGameViews.get(i);
            child.removeProgress();
        }
    }

    /**
     * Before init, a child is stored uninitialized and gets initialized when init runs; after init
     * it is initialized here. Adding the same child twice keeps both entries, so it receives every
     * call twice.
     */
    public void add(GameViewParent child) {
        // 由于组合与被组合的时间不确定，所以被组合时要重新初始化一下
        if (mGameItem != null) {
            child.init(mGameItem, mBtnListener, mItemListener, mItemLongListener);
        }
        mGameViews.add(child);
    }
}
