package org.cocos2dx.lib;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * Stand-in for the Cocos2d-x engine's activity (GameActivity's superclass). It renders nothing
 * and loads no library: GameActivity loads the game library itself. The lifecycle stays
 * FragmentActivity's, so no GL thread is paused or resumed.
 */
public class Cocos2dxActivity extends FragmentActivity implements Cocos2dxHelper.Cocos2dxHelperListener {

    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    /** The game's resources (an APK or assets.zip) given to the engine last. */
    protected String mResPath;

    public void initRes(String resPath) {
        mResPath = resPath;
    }

    /** Puts the game's view into the given frame, without a renderer. */
    public void initWithLayout(int frameLayoutId) {
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        ((ViewGroup) findViewById(frameLayoutId)).addView(mGLSurfaceView);
    }
}
