/*
 * Builds a CyDrawerLayout in a Robolectric activity with a full-size content view and a 200 px
 * left drawer, opens and locks the drawer in setUp, then drives it with synthetic touches and BACK
 * key events. Drawer animations only move when settle() advances the main looper and calls
 * computeScroll(), so every action that moves the drawer is followed by it.
 */
package android.support.v4.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The Drawer holds its drawer LOCKED_OPEN while shown: a tap outside it or BACK must still close
 * it, a tap inside must not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CyDrawerLayoutTest {
    private CyDrawerLayout mLayout;
    private FrameLayout mDrawer;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new CyDrawerLayout(activity, null);
        mLayout.addView(new FrameLayout(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDrawer = new FrameLayout(activity);
        // The drawer spans x 0 to 200, so tap(100) lands inside it and tap(280) on the content.
        mLayout.addView(mDrawer, new DrawerLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        activity.setContentView(mLayout);
        // Runs the pending layout pass so the drawer has a size before it is opened.
        shadowOf(Looper.getMainLooper()).idle();
        mLayout.openDrawer(Gravity.LEFT);
        settle();
        // Locked only once fully open, so each test starts from a shown, locked drawer.
        mLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        assertTrue(mLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void tapOutsideClosesLockedOpenDrawer() {
        tap(100);
        assertTrue("a tap inside keeps it open", mLayout.isDrawerOpen(Gravity.LEFT));
        tap(280);
        assertFalse(mLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void backClosesLockedOpenDrawer() {
        // The layout takes focus so that dispatchKeyEvent hands BACK to its own key handlers
        // rather than passing it to a child.
        mLayout.requestFocus();
        mLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(mLayout.isDrawerOpen(Gravity.LEFT));
    }

    private void tap(float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and come 50 ms apart at y 100, inside both views' full
        // height.
        mLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        mLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        settle();
    }

    /** Runs the slide animation to its end, as drawing frames would. */
    private void settle() {
        // Forty 25 ms steps give the slide a full second of looper time, with computeScroll()
        // standing in for the call each drawn frame would make.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            mLayout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
