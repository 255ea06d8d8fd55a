/*
 * Contract a game view implements for GameAgent: init binds the item and click listeners first,
 * then status and progress calls update the display.
 */
package com.lannoria.launcher.view;

import android.view.View;

import com.lannoria.launcher.model.GameItem;

public interface GameViewParent {

    public void init(GameItem item, View.OnClickListener btnListener, View.OnClickListener itemListener, View.OnLongClickListener itemLongListener);

    public void setStatus(GameAgent.GameStatus status);

    public void setIndeterminate(final String indeterminateText);

    public void setProgress(final int progress, final String progressText);

    public void removeProgress();
}
