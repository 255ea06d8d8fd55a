/*
 * Shows and hides views as standalone windows through the system WindowManager. addView returns
 * the view on success and null on failure. The caller can therefore keep the result and later pass
 * it to removeView, which ignores null and logs any failure.
 */
package com.lannoria.drawer.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class ViewUtils
{

    public static View addView(Context context, View v, int x, int y, int gravity)
    {
        LayoutParams params = new LayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // The window keeps the screen on while it is shown, and it never takes focus, so key input
        // keeps going to the window behind it.
        params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE ;
        params.x = x;
        // x and y are offsets taken relative to the edge or edges that gravity names.
        params.y = y;
        params.gravity = gravity;
        try
        {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(v, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A null return tells the caller the window was not added, so there is nothing to
            // remove later.
            v = null;
        }
        
        return v;
    }
    
    public static void removeView(Context context, View v)
    {
        if (v != null)
        {
            try
            {
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(v);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
}
