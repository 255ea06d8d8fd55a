/*
 * Base class for drawer plugins that copies the drawer's wrapper, handler, activity and drawer
 * layout into fields, which subclasses then read directly.
 */
package com.lannoria.drawer.plugin;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.CyDrawerLayout;

import com.lannoria.drawer.Drawer;
import com.lannoria.launcher.LauncherWrapper;

public class BasePlugin {

    Drawer mDrawer;
    LauncherWrapper mWrapper;
    Handler mHandler;
    Activity mActivity;
    CyDrawerLayout mLayout;

    /**
     * Reads every dependency once at construction, so the drawer must already hold them at this
     * point.
     */
    public BasePlugin(Drawer drawer) {
        mDrawer = drawer;
        mWrapper = mDrawer.getWrapper();
        mHandler = mDrawer.getHandler();
        mActivity = mDrawer.getActivity();
        mLayout = mDrawer.getDrawerLayout();
    }

    public Drawer getDrawer() {
        return mDrawer;
    }

    public LauncherWrapper getWrapper() {
        return mWrapper;
    }
}
