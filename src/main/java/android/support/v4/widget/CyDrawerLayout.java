package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * DrawerLayout whose drawer, when held open with LOCK_MODE_LOCKED_OPEN, still closes on a tap
 * outside it or on BACK; the stock layout ignores both at that lock mode. The Drawer locks the
 * drawer open while it is shown. It sits in this package to reach findOpenDrawer.
 */
public class CyDrawerLayout extends DrawerLayout {
    private boolean mDownOutsideDrawer;

    public CyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first so the stock drag and scrim handling still sees every event, and its
        // return value is passed on unchanged.
        boolean handled = super.onTouchEvent(ev);
        View drawer = findOpenDrawer();
        if (drawer != null && getDrawerLockMode(drawer) == LOCK_MODE_LOCKED_OPEN) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Remembered so that only a tap that both starts and ends outside the drawer
                    // closes it; a drag that starts inside and is released outside does not.
                    mDownOutsideDrawer = isOutside(drawer, ev);
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownOutsideDrawer && isOutside(drawer, ev)) {
                        closeDrawer(drawer);
                    }
                    // Cleared on every UP, so the next gesture starts fresh.
                    mDownOutsideDrawer = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View drawer = findOpenDrawer();
            // BACK is consumed only when the open drawer is locked open; in every other case the
            // stock handling runs.
            if (drawer != null && getDrawerLockMode(drawer) == LOCK_MODE_LOCKED_OPEN) {
                closeDrawer(drawer);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private static boolean isOutside(View drawer, MotionEvent ev) {
        // Right and bottom edges are exclusive: with left 0 and right 300, x = 300 counts as
        // outside.
        return ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight()
                || ev.getY() < drawer.getTop() || ev.getY() >= drawer.getBottom();
    }
}
