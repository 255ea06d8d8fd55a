package com.lannoria.plugin.localPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.GameStart;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.GameRecorder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Local push from the program's start: the game hands a push to onGamePush, an alarm per entry
 * shows the notification, a tap opens the game and hands a game protocol to the game on its next
 * resume, a dismiss does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    /** JNIDefine's numbers for PlatEX.onGamePush and PlatEX.onGameLogin. */
    private static final int ON_GAME_PUSH = 72;
    private static final int ON_GAME_LOGIN = 61;
    /**
     * Two entries at 60000 ms (1 min) and 3600000 ms (1 h) give two alarms, and the 1-minute one
     * fires first. With platType=1 the protocol is not handed to the game.
     */
    private static final String PUSH = "{\"push_time\":[{\"id\":7,\"time\":60000},{\"id\":8,\"time\":3600000}],"
            + "\"protocol\":\"lannoria://open?platType=1&page=shop\","
            + "\"content\":{\"gameName\":\"game\",\"push_title\":\"体力已满\",\"push_descr\":\"快回来闯关\",\"gameId\":1}}";

    private GameStart mStart;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mStart = GameStart.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    /** The game's push sets an alarm per entry; the first to fire shows its title and text. */
    @Test
    public void gamePushShowsNotificationWhenAlarmFires() {
        Notification notification = pushAndFire();

        // One of the two alarms fired, so one is still scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The notification uses a custom RemoteViews layout, which is inflated here to read its
        // texts.
        View content = notification.contentView.apply(mApp, null);
        assertEquals("体力已满", ((TextView) content.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals("快回来闯关", ((TextView) content.findViewById(R.id.tv_push_descr)).getText().toString());
    }

    /** No promote SDK handles the SDK protocol, so a tap launches the game, and the game gets nothing. */
    @Test
    public void tapOpensGame() throws Exception {
        Intent started = tapAndReturn(PUSH);

        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // Waits out the 3 s delivery delay, so the absence of event 103 is checked only after it
        // could have arrived.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(GameRecorder.sCalls.toString().contains("onEvent 103"));
    }

    /** A tapped game protocol reaches the game on its next resume, 3 s later without the marker, once. */
    @Test
    public void tappedGameProtocolReachesGameOnResume() throws Exception {
        tapAndReturn(PUSH.replace("platType=1", "platType=2"));
        // Nothing reaches the game until the 3 s have passed.
        assertFalse(GameRecorder.sCalls.toString().contains("onEvent 103"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // With platType=2 the same protocol is handed to the game.
        assertEquals("onEvent 103 lannoria://open?platType=2&page=shop", GameStart.await("onEvent 103"));

        // A later pause and resume must not deliver the protocol a second time.
        mStart.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, GameRecorder.sCalls.stream().filter(call -> call.startsWith("onEvent 103")).count());
    }

    @Test
    public void dismissDoesNothingMore() throws Exception {
        Notification notification = pushAndFire();
        notification.deleteIntent.send();
        GameStart.idle();

        assertNull(shadowOf(mApp).getNextStartedActivity());
        // Dismissing cancels nothing: the remaining alarm stays scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    /**
     * The game logged in and past its onGameLogin; the user leaves it, taps the push's notification
     * and comes back. Returns the activity that the tap started.
     */
    private Intent tapAndReturn(String push) throws Exception {
        // The game logs in and calls onGameLogin before the push arrives, as in the flow described
        // above.
        mStart.login();
        LannoRiaPlatformJNI.action(ON_GAME_LOGIN, "");
        Notification notification = pushAndFire(push);
        // The tap happens while the activity is paused, and the started intent is read before
        // resuming.
        mStart.controller.pause();
        notification.contentIntent.send();
        GameStart.idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        mStart.controller.resume();
        GameStart.idle();
        return started;
    }

    private Notification pushAndFire() {
        return pushAndFire(PUSH);
    }

    private Notification pushAndFire(String push) {
        LannoRiaPlatformJNI.action(ON_GAME_PUSH, push);
        assertEquals(2, alarms().getScheduledAlarms().size());
        // The earliest alarm is the 60000 ms entry.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        GameStart.idle();
        // Drains the started-activity queue, so later reads see only what the tap or dismiss
        // started.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // drop what the start itself launched
        }
        List<Notification> shown = shadowOf(
                (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }
}
