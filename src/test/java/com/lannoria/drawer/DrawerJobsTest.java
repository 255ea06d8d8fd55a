/*
 * Drives the game drawer on a small landscape screen, where each page holds two game rows. start()
 * launches and logs in, and drawer() waits until the private mDrawer has been made and attached.
 * until() polls a condition for up to 10 seconds while running GameStart.idle, and settle() plays
 * the drawer's slide to its end. Tests that need saved unpack versions or an installed package set
 * them before start(), because the drawer reads them when it builds its pages. The rows, bonus
 * rows, dialogs and started intents are all found through the helpers at the end.
 */
package com.lannoria.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.CyDrawerLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.basic.BridgeActivity;
import com.lannoria.basic.GameActivity;
import com.lannoria.basic.GameStart;
import com.lannoria.common.BasePrefsUtils;
import com.lannoria.common.PathManager;
import com.lannoria.drawer.view.DrawerView;
import com.lannoria.launcher.model.GameList;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.PlatEX;
import com.lannoria.platform.PlatJNI;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.plus.providers.DownloadManager;
import com.lannoria.stub.HallHandlers;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import org.cocos2dx.plugin.common.VersionUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's jobs from the program's start (login done, the platform config unlocks the
 * drawer), against the hall of the server stand-in (stubs/hall_games.json). The screen is
 * 180dp high: (180 - 47) / 51 = 2 game rows a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h180dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerJobsTest {
    /**
     * The package of the APK game 105. installFarm installs it and one test removes it.
     */
    private static final String FARM = "com.lannoria.stub.farm";
    /**
     * Set by start() or, in one test, directly. tearDown stops its server.
     */
    private GameStart mStart;
    /**
     * Set by drawer() to the activity's current drawer.
     */
    private Drawer mDrawer;

    @After
    public void tearDown() {
        // NEW_LOGIN sets this static flag, which sends later login results as events. It is
        // cleared so the next test gets onLoginBack again.
        PlatJNI.newLoginOrSwitchAccount = false;
        mStart.stop();
    }

    @Test
    public void drawerShowsPagedGroupsAndTheGameOpensAndLocksIt() throws Exception {
        start();
        // "my games" (this app's game) first, then every group in pages of two rows
        assertEquals("我的游戏[1001] 休闲游戏[101, 102] 休闲游戏[104] 棋牌益智[1001, 103] 棋牌益智[104] 单机精品[105] ", pages());
        // The tab strip is the first child of vtpi_launcher and has one tab per page: six pages,
        // six tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) find(R.id.vtpi_launcher)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());
        // The first tab's name is split over two text views, which texts() joins with a space.
        assertEquals("我 的", texts(tabs.getChildAt(0), R.id.gtv_name, R.id.gtv_name1));
        assertTrue(tabs.getChildAt(1).isSelected());

        CyDrawerLayout layout = mDrawer.getDrawerLayout();
        // Cleared before each exit request so that an exit time left from earlier does not change
        // how the request is handled.
        PlatEX.exitTime = 0;
        // HANDLE_EXIT answers "1" and opens the drawer on the left.
        assertEquals("1", LannoRiaPlatformJNI.action(JNIDefine.HANDLE_EXIT, ""));
        settle();
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        // Drawn under native graphics mode and saved as target/drawer.png.
        Bitmap shot = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.getRootView().draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/drawer.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a tap outside the drawer closes it, although it is locked open while shown
        long now = SystemClock.uptimeMillis();
        // A press and release at 20 px from the right edge, 90 px down, outside the drawer's
        // panel.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, layout.getWidth() - 20, 90, 0));
        }
        settle();
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        // Once closed, the drawer is back to unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(Gravity.LEFT));

        // "1" locks the drawer closed and "0" unlocks it again.
        LannoRiaPlatformJNI.action(JNIDefine.SET_DRAWER_LOCK_MODE, "1");
        settle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(Gravity.LEFT));
        LannoRiaPlatformJNI.action(JNIDefine.SET_DRAWER_LOCK_MODE, "0");
        settle();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(Gravity.LEFT));
        PlatEX.exitTime = 0;
        // EXIT_GAME with an empty argument opens the drawer as well.
        LannoRiaPlatformJNI.action(JNIDefine.EXIT_GAME, "");
        settle();
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void gameRowResumesPausesInstallsAndStartsItsGame() throws Exception {
        // The stand-in sends an archive in a few milliseconds, too fast to pause by hand: the
        // download begins as an earlier session left it, paused.
        String url = "https://" + ((ZGApp) RuntimeEnvironment.getApplication()).getBaseInfo().getHost() + "/hall/files/102.zip";
        // The download provider's own client. The paused entry below is what the drawer finds at
        // its start.
        DownloadManager downloads = new DownloadManager(RuntimeEnvironment.getApplication().getContentResolver(),
                RuntimeEnvironment.getApplication().getPackageName());
        // The download is paused as soon as it is queued, and it points at the file the drawer
        // uses for 102.zip.
        downloads.pauseDownload(downloads.enqueue(url, new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(PathManager.getInstance().getDownloadFile("102.zip")))));
        start();
        DrawerView row = rows(102).get(0);
        assertEquals("已暂停", texts(row, R.id.tv_state));
        // i = 0 resumes, i = 1 pauses and i = 2 resumes, so "paused" shows only when i % 2 == 1.
        // The progress bar stays visible the whole time.
        for (int i = 0; i < 3; i++) {    // resume, pause, resume
            row.findViewById(R.id.iv_control).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 2 == 1, "已暂停".equals(texts(row, R.id.tv_state)));
            assertEquals(View.VISIBLE, row.findViewById(R.id.pb_download).getVisibility());
        }
        // Done when game 102's unpack version reaches 2.
        until(() -> VersionUtils.getUnzipVersion(102) == 2);
        // Once unpacked, 102 joins "my games", so it has two rows: one there and one in its group.
        assertTrue(pages().startsWith("我的游戏[1001, 102] "));
        assertEquals(2, rows(102).size());

        // "play now" on the download dialog starts the installed build in a new GameActivity
        press(com.lannoria.platform.R.id.button1);
        // Popping intents from the queue also skips the ones started before the bridge.
        Intent bridge = started(BridgeActivity.class);
        assertEquals(102, bridge.getIntExtra("game_id", 0));
        // The bridge's wait is skipped: the relaunched activity is built straight from its intent
        // with the class swapped.
        Robolectric.buildActivity(GameActivity.class, new Intent(bridge).setClass(RuntimeEnvironment.getApplication(),
                GameActivity.class)).setup();
        // The new activity runs game 102 from the library PathManager gives for game 102, version
        // 2.
        until(() -> ZGPlatform.getInstance().getApp().getBaseInfo().getGameId() == 102
                && PathManager.getInstance().getLoadLib().equals(PathManager.getInstance().getGameLib(102, 2)));
    }

    @Test
    public void apkRowDownloadsInstallsAndStartsByPackage() throws Exception {
        // a stale unpack version does not make an APK game count as one of "my games"
        BasePrefsUtils.getInstance().init(RuntimeEnvironment.getApplication());
        // Version 1 saved for the APK game 105 must not put it in "my games".
        VersionUtils.saveUnzipVersion(105, 1);
        start();
        assertTrue(pages().startsWith("我的游戏[1001] "));
        View control = rows(105).get(0).findViewById(R.id.iv_control);
        control.performClick();
        // Confirming the dialog downloads the APK and then starts an install intent for it.
        press(com.lannoria.platform.R.id.button1);
        // started(null) takes the next started intent of any class.
        Intent install = started(null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(PathManager.getInstance().getDownloadFile("105.apk").getPath(), install.getData().getPath());

        // Once the package is installed with a launcher activity, the same control starts the
        // package instead.
        installFarm();
        control.performClick();
        assertEquals(FARM, started(null).getComponent().getPackageName());
    }

    @Test
    public void dailyBonusListsClaimsAndStartsTheGameToPlayFirst() throws Exception {
        BasePrefsUtils.getInstance().init(RuntimeEnvironment.getApplication());
        // Version 3 saved for 101 puts it in "my games", which is where the bonuses come from.
        VersionUtils.saveUnzipVersion(101, 3);
        start();
        // after the login (message 2) and the drawer (8), the bonuses of "my games" are waiting
        until(() -> find(R.id.iv_hint_daily_bonus).getVisibility() == View.VISIBLE);
        List<View> bonuses = bonuses();
        // Row 0 is game 101 with 100 coins, and row 1 is the other game with 150.
        assertEquals("水果连连看 100", texts(bonuses.get(0), R.id.tv_name, R.id.tv_game_coin));
        assertEquals("欢乐纸牌 150", texts(bonuses.get(1), R.id.tv_name, R.id.tv_game_coin));
        bonuses.get(1).findViewById(R.id.ib_get_bonus).performClick();
        until(() -> "奖励领取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // claimed: its button now starts the game, here the one running
        bonuses().get(1).findViewById(R.id.ib_get_bonus).performClick();
        until(() -> "您正在这个游戏中".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // 水果连连看 was not played yet: "play now" starts it with its bonus
        bonuses().get(0).findViewById(R.id.ib_get_bonus).performClick();
        // button3 is "play now". It starts game 101 with its bonus passed in the daily_bonus
        // extra.
        press(com.lannoria.platform.R.id.button3);
        Intent bridge = started(BridgeActivity.class);
        assertEquals(101, bridge.getIntExtra("game_id", 0));
        assertEquals(100, bridge.getIntExtra("daily_bonus", 0));
    }

    @Test
    public void aNewLoginWhileTheDrawerLoadsItsGamesKeepsTheDailyBonus() throws Exception {
        BasePrefsUtils.getInstance().init(RuntimeEnvironment.getApplication());
        VersionUtils.saveUnzipVersion(101, 3);
        // No permits at first. Each release lets one game-list answer from the hall go through, so
        // the test decides when each drawer gets its list.
        Semaphore gameLists = new Semaphore(0);
        HallHandlers.sGameLists = gameLists;
        try {
            mStart = GameStart.start();
            mStart.login();
            // Waits for the first drawer, made after the login.
            until(() -> current(mStart.activity()) != null);
            Drawer first = current(mStart.activity());
            // The game asks for a new login, which makes the drawer anew, before the first
            // drawer's game list has come.
            LannoRiaPlatformJNI.action(JNIDefine.NEW_LOGIN, "");
            until(() -> current(mStart.activity()) != first);
            // The first permit goes to the first drawer's request. That drawer must still finish
            // being built and attached even though it has been replaced.
            gameLists.release();
            until(() -> first.getHandler() != null);
            // The second permit goes to the new drawer, which must still show the bonus hint.
            gameLists.release();
            drawer(mStart.activity());
            until(() -> find(R.id.iv_hint_daily_bonus).getVisibility() == View.VISIBLE);
        } finally {
            // The hook is cleared and two spare permits are released, so no request is left
            // waiting after the test.
            HallHandlers.sGameLists = null;
            gameLists.release(2);
        }
    }

    @Test
    public void nearbyPlayerDialogDownloadsAndStartsTheSuggestedGame() throws Exception {
        BasePrefsUtils.getInstance().init(RuntimeEnvironment.getApplication());
        VersionUtils.saveUnzipVersion(101, 3);
        // 101, 102 and 103 are collected and 105 is installed, which leaves 104 as the only game
        // to suggest.
        VersionUtils.saveUnzipVersion(102, 2);
        VersionUtils.saveUnzipVersion(103, 1);
        installFarm();
        start();
        // the suggestion is a game not yet collected: 六角方块 only
        find(R.id.iv_lbs_playing).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("小林 350 六角方块 今天的高分榜还空着。",
                texts(dialog, R.id.tv_user_name, R.id.tv_metres, R.id.tv_game_name, R.id.tv_descr));
        // Joining downloads and unpacks 104 (to version 5) and starts it through the bridge.
        dialog.findViewById(R.id.iv_join).performClick();
        assertEquals(104, started(BridgeActivity.class).getIntExtra("game_id", 0));
        assertEquals(5, VersionUtils.getUnzipVersion(104));
    }

    @Test
    public void aFullMyGamesPageIsFollowedByANewPageThatShowsTheNextGame() throws Exception {
        start();
        // Collects 101, then 103, each waiting until it is unpacked.
        for (int game : new int[] {101, 103}) {
            rows(game).get(0).findViewById(R.id.iv_control).performClick();
            until(() -> VersionUtils.getUnzipVersion(game) > 0);
        }
        // 1001 and 101 fill the first "my games" page, so 103 opens a second "my games" page
        // before the groups.
        assertTrue(pages().startsWith("我的游戏[1001, 101] 我的游戏[103] 休闲游戏[101, 102] "));
        assertTrue(rows(103).get(0).isAttachedToWindow());
    }

    @Test
    public void nearbyPlayerOfThisGameOnlyHasNothingToJoin() throws Exception {
        start();
        // the players take turns; 阿梅 plays only this game
        until(() -> {
            find(R.id.iv_lbs_playing).performClick();
            View name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name);
            return name != null && "阿梅".equals(((TextView) name).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_join).performClick();
        // With no other game to start, the join button stays in place.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_join).getVisibility());
    }

    @Test
    public void drawerPagesComeBackWhenAndroidRestoresTheGame() throws Exception {
        start();
        Bundle saved = new Bundle();
        // The saved state is what Android would keep before ending the process.
        mStart.controller.saveInstanceState(saved);
        // the process was ended: Android creates the activity anew from what it saved
        GameActivity restored = Robolectric.buildActivity(GameActivity.class).setup(saved).get();
        // The restored activity logs in again before its drawer is built.
        mStart.login();
        drawer(restored);
        assertTrue(rows(1001).get(0).isAttachedToWindow());
    }

    @Test
    public void archiveGameWithItsFilesGoneShowsOneCheckErrorDialog() throws Exception {
        BasePrefsUtils.getInstance().init(RuntimeEnvironment.getApplication());
        // An unpack version is saved for 103 but none of its files exist.
        VersionUtils.saveUnzipVersion(103, 1);
        start();
        // The count is taken first, so only dialogs shown after the click are counted.
        int shown = ShadowDialog.getShownDialogs().size();
        rows(103).get(0).findViewById(R.id.iv_control).performClick();
        until(() -> ShadowDialog.getShownDialogs().size() > shown);
        // One more looper run, so a second error dialog would have shown before the count is
        // checked.
        GameStart.idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void apkGameRemovedSinceTheStartOffersItsDownloadAgain() throws Exception {
        installFarm();
        start();
        // The package is removed after the drawer was built, so the row still treats 105 as
        // installed until it is clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FARM);
        rows(105).get(0).findViewById(R.id.iv_control).performClick();
        press(com.lannoria.platform.R.id.button1);
        // Confirming the offer downloads 105.apk again.
        until(() -> PathManager.getInstance().getDownloadFile("105.apk").exists());
    }

    /** Starts the program, logs in and waits until the drawer has built its pages. */
    private void start() throws Exception {
        mStart = GameStart.start();
        mStart.login();
        drawer(mStart.activity());
    }

    /** Waits until the activity's drawer has built its pages. */
    private void drawer(GameActivity activity) throws Exception {
        // mDrawer is read again on every poll, so it ends up as the drawer that is current.
        // View.getHandler is non-null only once the view is attached to a window.
        until(() -> {
            mDrawer = current(activity);
            return mDrawer != null && mDrawer.getHandler() != null;
        });
    }

    /** The activity's drawer, or null before it is made. */
    private static Drawer current(GameActivity activity) {
        try {
            // mDrawer is private, so it is read by reflection. It is null until the drawer is
            // made.
            Field field = GameActivity.class.getDeclaredField("mDrawer");
            field.setAccessible(true);
            return (Drawer) field.get(activity);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Each page's group name and game ids. */
    private String pages() {
        // For example, a group with games 101 and 102 adds "休闲游戏[101, 102] ". Each page adds one
        // entry, so a group spread over two pages appears twice.
        StringBuilder pages = new StringBuilder();
        for (GameList list : mDrawer.getWrapper().getGameGroup().getData()) {
            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < list.getGames().size(); i++) {
                ids.add(list.getGames().get(i).getGameId());
            }
            pages.append(list.getName()).append(ids).append(' ');
        }
        return pages.toString();
    }

    /** The game's rows on the drawer's pages. */
    @SuppressWarnings("unchecked")
    private List<DrawerView> rows(int gameId) throws Exception {
        // mGameLayouts is the private list of page layouts, one per page.
        Field field = Drawer.class.getDeclaredField("mGameLayouts");
        field.setAccessible(true);
        // Rows are matched by their tv_name text against the game's name, so a game in "my games"
        // and in a group gives two rows.
        String name = mDrawer.getWrapper().getGameItem(gameId).getGameName();
        List<DrawerView> rows = new ArrayList<DrawerView>();
        for (ViewGroup page : (List<ViewGroup>) field.get(mDrawer)) {
            for (int i = 0; i < page.getChildCount(); i++) {
                if (name.equals(texts(page.getChildAt(i), R.id.tv_name))) {
                    rows.add((DrawerView) page.getChildAt(i));
                }
            }
        }
        return rows;
    }

    /** Opens the daily bonus dialog and returns its rows, as the list binds them. */
    private List<View> bonuses() throws Exception {
        find(R.id.iv_daily_bonus).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_content) != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row from the adapter's current data.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Waits for a dialog with the button and presses it. */
    private static void press(int button) throws Exception {
        // Waits until the newest dialog has the button, because a dialog without it may still be
        // the latest one.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private View find(int id) {
        return mDrawer.getDrawerLayout().findViewById(id);
    }

    /** The texts of the views, joined by spaces. */
    private static String texts(View parent, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Joins the texts: "a" and "b" give "a b". Each id must be a TextView inside the
            // parent.
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** The package manager's part: 南瓜农场 is installed, with a launcher activity. */
    private static void installFarm() throws Exception {
        ComponentName farm = new ComponentName(FARM, FARM + ".Farm");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity and a MAIN/LAUNCHER filter make the package's launch intent resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(farm);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(farm, launcher);
    }

    /** Runs the app until it starts an activity (of that class, if given) and returns its intent. */
    private static Intent started(Class<?> activity) throws Exception {
        Intent[] started = new Intent[1];
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents of other classes are popped and dropped. The first matching intent is kept,
            // and polling stops there.
            started[0] = next != null && (activity == null || activity.getName().equals(next.getComponent().getClassName())) ? next : started[0];
            return started[0] != null;
        });
        return started[0];
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Checks the condition before each looper run. The assertion fails once 10 seconds have
        // passed.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            GameStart.idle();
        }
    }

    /** Lets the drawer's slide run to its end. */
    private void settle() {
        // 40 steps of 25 ms make one second of looper time. computeScroll moves DrawerLayout's
        // slide on after each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            mDrawer.getDrawerLayout().computeScroll();
        }
    }
}
