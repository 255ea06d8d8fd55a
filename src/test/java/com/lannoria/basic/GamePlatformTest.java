package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.PlatJNI;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.GameRecorder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's login, account switch and exit as the game asks for them, from the program's
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {
    private GameStart mStart;

    @Before
    public void setUp() throws Exception {
        mStart = GameStart.start();
    }

    @After
    public void tearDown() {
        // A static flag that newLogin sets; cleared so a later test gets onLoginBack rather than
        // event 131.
        PlatJNI.newLoginOrSwitchAccount = false;
        mStart.stop();
    }

    @Test
    public void switchAndNewLoginAnswerTheGame() throws Exception {
        mStart.login();
        // Cleared before each step so await finds this step's answer, not an earlier one.
        GameRecorder.sCalls.clear();
        // Set before the switch so it has a different user to sign in.
        Matrix.answer(258, "{\"data\":{\"access_token\":\"other-user\"}}");
        LannoRiaPlatformJNI.login(false);
        assertTrue(GameStart.await("onLoginBack").startsWith("onLoginBack 1 {\"userId\":"));
        // The user closes the switch screen.
        GameRecorder.sCalls.clear();
        // Nothing set for the switch this time, so the screen is closed and the game gets code 2.
        LannoRiaPlatformJNI.login(false);
        assertTrue(GameStart.await("onLoginBack").startsWith("onLoginBack 2 "));

        // From newLogin on, every login result goes to the game as event 131.
        GameRecorder.sCalls.clear();
        LannoRiaPlatformJNI.action(JNIDefine.NEW_LOGIN, "");
        assertTrue(GameStart.await("onEvent 131").startsWith("onEvent 131 {\"code\":1,"));
        GameRecorder.sCalls.clear();
        LannoRiaPlatformJNI.action(JNIDefine.NEW_SWITCH_ACCOUNT, "");
        assertTrue(GameStart.await("onEvent 131").startsWith("onEvent 131 {\"code\":2,"));
    }

    @Test
    public void loginErrorsReachTheGame() throws Exception {
        // Refused by the server, again after the one account switch: the game gets the failure.
        mStart.server.refuseLogin(true);
        Matrix.answer(257, "{\"data\":{\"access_token\":\"closed-user\"}}");
        Matrix.answer(258, "{\"data\":{\"access_token\":\"closed-user\"}}");
        // Auto login with the server refusing: the game must get code 0, not a hang.
        LannoRiaPlatformJNI.login(true);
        assertTrue(GameStart.await("onLoginBack").startsWith("onLoginBack 0 "));

        // Offline, the first error (the 360 screen closed) is told at once.
        shadowOf((ConnectivityManager) mStart.activity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        GameRecorder.sCalls.clear();
        LannoRiaPlatformJNI.login(true);
        assertTrue(GameStart.await("onLoginBack").startsWith("onLoginBack 2 "));
    }

    @Test
    public void anOnlineLoginErrorWaitsForTheAccountSwitch() throws Exception {
        // The 360 screen is closed; the account switch that follows signs the user in.
        Matrix.answer(258, "{\"data\":{\"access_token\":\"start-user\"}}");
        // A closed screen while online is not reported; the game hears only the switch's success.
        LannoRiaPlatformJNI.login(true);
        assertTrue(GameStart.await("onLoginBack").startsWith("onLoginBack 1 "));
    }

    @Test
    public void exitFromTheGameGoesToTheChannelQuit() {
        // The platform config has not come yet: the drawer is locked.
        Matrix.answer(2050, "{\"which\":0}");
        // While the drawer is locked, HANDLE_EXIT answers "1" and the activity keeps running.
        assertEquals("1", LannoRiaPlatformJNI.action(JNIDefine.HANDLE_EXIT, ""));
        assertFalse(mStart.activity().isFinishing());
        Matrix.answer(2050, "{\"which\":2}");
        // EXIT_GAME goes through the channel quit, which finishes the activity.
        LannoRiaPlatformJNI.action(JNIDefine.EXIT_GAME, "0");
        assertTrue(mStart.activity().isFinishing());
    }
}
