/*
 * Sends SEND_GAME_SHARE actions the way the game's native side does and checks where they land: in
 * a picker dialog of share icons, or in the probe plugin. The plugin's sShares list records each
 * share as its type and scene. setUp starts the program, adds WX_SHARE and QQ_SHARE to the share
 * list and maps WX_SHARE to SHARE_PROBE. It clears sShares so each test sees only its own shares.
 */
package com.lannoria.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannoria.basic.GameStart;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.shareprobe.ThirdPartySdk;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing from the game, from the program's start, in a build whose share list names WeChat and QQ
 * (WeChat's plugin being the probe).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkShareTest {
    private GameStart mStart;

    @Before
    public void setUp() throws Exception {
        mStart = GameStart.start();
        ZGApp app = ZGPlatform.getInstance().getApp();
        app.getSDKConfig().getShareList().addAll(Arrays.asList("WX_SHARE", "QQ_SHARE"));
        app.getSDKNameAdapter().put("WX_SHARE", "SHARE_PROBE");
        ThirdPartySdk.sShares.clear();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    @Test
    public void shareWithoutPluginShowsThePickerAndATapShares() {
        // sina_share has no plugin here, so the picker opens with the listed shares instead.
        LannoRiaPlatformJNI.action(JNIDefine.SEND_GAME_SHARE, "{\"type\":\"sina_share\",\"scene\":1}");
        GameStart.idle();
        // The start's APK update check may show its dialog after this one.
        Dialog dialog = null;
        // Keeps the last shown dialog that holds gv_share, whatever other dialogs were shown
        // around it.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.findViewById(R.id.gv_share) != null ? shown : dialog;
        }
        GridView grid = (GridView) dialog.findViewById(R.id.gv_share);
        // WeChat gives two icons, session and timeline, followed by QQ's session icon.
        assertEquals(Arrays.asList(ShareIcon.SHARE_TO_WX_SESSION, ShareIcon.SHARE_TO_WX_TIME_LINE, ShareIcon.SHARE_TO_QQ_SESSION),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
        // getView must bind a real drawable to the icon view, not just the item.
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_icon)).getDrawable());

        // Position 1 is the WeChat timeline icon: it shares as wx_share with scene 2 and closes
        // the picker.
        grid.performItemClick(null, 1, 1);
        assertEquals(Collections.singletonList("wx_share 2"), ThirdPartySdk.sShares);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typeWithASceneGoesStraightToItsPlugin() {
        LannoRiaPlatformJNI.action(JNIDefine.SEND_GAME_SHARE, "{\"type\":\"wx_share\",\"scene\":1}");
        GameStart.idle();
        // With a listed type and a scene, no picker is shown; the plugin receives the scene
        // unchanged.
        assertEquals(Collections.singletonList("wx_share 1"), ThirdPartySdk.sShares);
    }
}
