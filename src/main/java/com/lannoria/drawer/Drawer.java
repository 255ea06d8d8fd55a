/*
 * Runs a left side drawer that shows games as vertical pages, passing launch calls to a given
 * Launcher and drawer events to a given listener. initDrawer must be called first: it finds the
 * indicator and hint views, sets up the open button and the drawer listener, and then builds the
 * pages, either from the group it is given or after fetching all games. Building the pages fills
 * mGameLayouts with one LinearLayout per game list, at the list's index, and binds a
 * FragmentPagerAdapter to them. It then creates mHandler, starts LBS loading and sends code 8 to
 * the sequential handler. collectGame later adds games to the leading "my game" pages, inserting a
 * new page when the last one is full.
 */
package com.lannoria.drawer;

import android.app.Activity;
import android.content.res.Resources.NotFoundException;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.CyDrawerLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.lannoria.drawer.plugin.DailyBonus;
import com.lannoria.drawer.plugin.LBSPlaying;
import com.lannoria.drawer.util.PrefsUtils;
import com.lannoria.drawer.util.ViewUtils;
import com.lannoria.drawer.view.DrawerFragment;
import com.lannoria.drawer.view.DrawerView;
import com.lannoria.drawer.widget.VerticalTabPageIndicator;
import com.lannoria.drawer.widget.VerticalViewPager;
import com.lannoria.launcher.Launcher;
import com.lannoria.launcher.LauncherWrapper;
import com.lannoria.launcher.model.GameGroup;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.model.GameList;
import com.lannoria.launcher.service.RequestApi;
import com.lannoria.launcher.view.GameViewParent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Launcher so that the game agents built by the wrapper can launch through this object
 * and collect games into its pages.
 */
public class Drawer implements Launcher {
    private int mAppId;
    private int mGameId;
    private Activity mActivity;
    private Launcher mLauncher;
    private CyDrawerLayout mDrawerLayout;
    private DrawerListener mDrawerListener;
    private Handler mSequentialHandler;

    private VerticalTabPageIndicator vtpInd;
    private ImageView ivHint;
    private LauncherWrapper mWrapper;
    private FragmentPagerAdapter mAdapter;
    private List<LinearLayout> mGameLayouts;
    private Handler mHandler;

    /**
     * Set by setDrawerLocked and read when the drawer closes, so that closing returns to the
     * game's lock instead of always unlocking.
     */
    private boolean mDrawerLockedByGame;

    /**
     * Only stores its arguments; no view is looked up until initDrawer.
     */
    public Drawer(int appId, int gameId, Activity activity, Launcher launcher, CyDrawerLayout drawerLayout, DrawerListener drawerListener,
                  Handler sequentialHandler) {
        mAppId = appId;
        mGameId = gameId;
        mActivity = activity;
        mLauncher = launcher;
        mDrawerLayout = drawerLayout;
        mDrawerListener = drawerListener;
        mSequentialHandler = sequentialHandler;
    }

    /**
     * The indicator and hint views must be found before initViewPager and the handler use them.
     */
    public void initDrawer(GameGroup gameGroup) {
        vtpInd = (VerticalTabPageIndicator) getDrawerLayout().findViewById(R.id.vtpi_launcher);
        ivHint = (ImageView) getDrawerLayout().findViewById(R.id.iv_hint_drawer);
        initIndicator();
        setDrawerListener();
        initViewPager(gameGroup);
    }

    public void openDrawer(int gravity) {
        getDrawerLayout().openDrawer(Gravity.LEFT);
    }

    /**
     * A locked drawer stays closed against swipes; the flag is kept so that onDrawerClosed does
     * not undo the lock.
     */
    public void setDrawerLocked(boolean locked) {
        int lockMode = locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
        mDrawerLockedByGame = locked;
        getDrawerLayout().setDrawerLockMode(lockMode);
    }

    /**
     * Needs initDrawer to have run first, because mWrapper is created in initViewPager.
     */
    public void initDailyBonus() {
        // A drawer made anew while the last one's game list was loading has no games yet; its own
        // list, once it has come, starts the daily bonus.
        if (mWrapper.getCollectGames() != null) {
            new DailyBonus(this).init();
        }
    }

    /**
     * Shows the first-run hint and its light animation only while the open-drawer hint is not yet
     * recorded in preferences; the open button and its breathing decoration are shown every time.
     */
    private void initIndicator() {
        final RelativeLayout hintLayout = (RelativeLayout) getDrawerLayout().findViewById(R.id.rl_hint_open_drawer);
        if (!PrefsUtils.isHintOpenDrawer()) {
            hintLayout.setVisibility(View.VISIBLE);    // 提示

            // 播放动画
            try {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.cytr_open_drawer_light);
                getDrawerLayout().findViewById(R.id.iv_light).setAnimation(animation);
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
        }

        getDrawerLayout().findViewById(R.id.rl_open_drawer).setVisibility(View.VISIBLE);
        getDrawerLayout().findViewById(R.id.iv_open_drawer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening by the button hides the first-run hint at once; the preference itself is
                // set later, in addHintView, after the drawer has opened.
                if (hintLayout.getVisibility() == View.VISIBLE) {
                    hintLayout.setVisibility(View.GONE);
                }
                getDrawerLayout().openDrawer(Gravity.LEFT);
            }
        });
        try {
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.cytr_alpha_breathing);
            getDrawerLayout().findViewById(R.id.iv_open_drawer_decoration).setAnimation(animation);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every event on to the caller's listener, adding guide views and lock changes around
     * open and close.
     */
    private void setDrawerListener() {
        getDrawerLayout().setDrawerListener(new DrawerListener() {
            // The guide shown during the current open, or null; it is removed and cleared on
            // close.
            private View mNewbieGuideView;    // 提示对话框

            @Override
            public void onDrawerStateChanged(int newState) {
                mDrawerListener.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                addHintView(drawerView);

                getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);                // 禁止手指滑动
                mDrawerListener.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // mNewbieGuideView may be null here when no guide was added during this open.
                ViewUtils.removeView(mActivity, mNewbieGuideView);
                mNewbieGuideView = null;

                // Keeps a lock set by setDrawerLocked; otherwise swiping is allowed again after
                // the lock applied on open.
                if (!mDrawerLockedByGame) {
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);        // 允许手指滑动
                }
                mDrawerListener.onDrawerClosed(drawerView);
            }

            /** 增加提示 **/
            private void addHintView(final View drawerView) {
                if (!PrefsUtils.isHintOpenDrawer()) {
                    mNewbieGuideView = LayoutInflater.from(mActivity).inflate(R.layout.cytr_layout_guide_start_drawer, null);
                    ViewUtils.addView(mActivity, mNewbieGuideView, drawerView.getRight(), 100, Gravity.LEFT | Gravity.TOP);
                    PrefsUtils.setHintOpenDrawer();
                } else if (!PrefsUtils.isHintCloseDrawer()) {
                    mNewbieGuideView = LayoutInflater.from(mActivity).inflate(R.layout.cytr_layout_guide_close_drawer, null);
                    ViewUtils.addView(mActivity, mNewbieGuideView, drawerView.getRight() + 50, 0, Gravity.LEFT);
                    PrefsUtils.setHintCloseDrawer();
                }

                if (mNewbieGuideView != null) {
                    // Tapping the guide closes the drawer, and onDrawerClosed then removes the
                    // guide.
                    mNewbieGuideView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDrawerLayout().closeDrawer(drawerView);
                        }
                    });
                }
            }
        });
    }

    /**
     * With no usable group, it fetches all games and builds the pages in the callback; otherwise
     * it builds them now. Only the fetched path adds my games and regroups by the number of rows
     * that fit the screen.
     */
    private void initViewPager(final GameGroup gameGroup) {
        mWrapper = new LauncherWrapper();
        if (gameGroup == null || gameGroup.getData() == null) {
            new RequestApi().getAllGames(new RequestApi.Callback() {
                @Override
                public <T> void onFinished(T data, JSONObject extendedData) {
                    GameGroup gameGroup = (GameGroup) data;
                    // A fetched group without data leaves the pages unbuilt.
                    if (gameGroup.getData() != null) {
                        mWrapper.init(mActivity, gameGroup);
                        mWrapper.addMyGames();
                        mWrapper.reGroup(calculateNumRows());

                        initViewPager();
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        } else {
            mWrapper.init(mActivity, gameGroup);
            initViewPager();
        }
    }

    /**
     * Layouts are built before the adapter, because the adapter's getItem and getItemId read
     * mGameLayouts.
     */
    private void initViewPager() {
        final List<GameList> gameLists = mWrapper.getGameGroup().getData();

        // 初始化游戏列表
        buildFragmentLayouts(gameLists);
        buildPagerAdapter(gameLists);

        VerticalViewPager vpLauncher = (VerticalViewPager) getDrawerLayout().findViewById(R.id.vp_drawer);
        vpLauncher.setAdapter(mAdapter);
        vtpInd.setViewPager(vpLauncher);
        // Starts on the first list not named my games; if every list has that name, the indicator
        // keeps its default page.
        for (int i = 0; i < gameLists.size(); i++) {
            if (!gameLists.get(i).getName().equals("我的游戏")) {
                vtpInd.setCurrentItem(i);
                break;
            }
        }

        // mHandler exists only from here on, so getHandler returns null before the pages are
        // built.
        buildHandler();

        // 拉取LBS数据
        new LBSPlaying(this).init();

        // Tells the caller's sequential handler, with code 8, that the pages, the handler and LBS
        // loading are set up.
        mSequentialHandler.sendEmptyMessage(8);
    }

    private void buildFragmentLayouts(List<GameList> gameLists) {
        // Layouts are indexed like the game lists, so the adapter and collectGame can address them
        // by position; each one's tag is its page's fixed id.
        mGameLayouts = new ArrayList<LinearLayout>(gameLists.size());
        for (int i = 0; i < gameLists.size(); i++) {
            mGameLayouts.add(buildFragmentLayout(i));
        }

        // 构建游戏代理（必须在构建LinearLayout之后才能进行代理绑定）
        mWrapper.buildGameAgents(mActivity, this);
    }

    /**
     * Adds one DrawerView per game, in list order, and gives each one to the wrapper with its game
     * id; the views are filled by the wrapper, not here.
     */
    private LinearLayout buildFragmentLayout(int position) {
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setTag(position);

        List<GameItem> gameItems = mWrapper.getGameGroup().getData().get(position).getGames();
        for (int j = 0; j < gameItems.size(); j++) {
            int gameId = gameItems.get(j).getGameId();
            DrawerView drawerView = new DrawerView(mActivity);
            linearLayout.addView(drawerView);
            mWrapper.buildViewGroups(gameId, drawerView);
        }

        return linearLayout;
    }

    private void buildPagerAdapter(final List<GameList> gameLists) {
        // The cast requires the activity to be a FragmentActivity.
        mAdapter = new FragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return gameLists.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Wraps the existing layout in a new fragment; FragmentPagerAdapter calls this
                // only when it finds no fragment already added for the item's id.
                return new DrawerFragment(mGameLayouts.get(position));
            }

            /** A page's fragment is kept by its layout, which keeps its id when a page is inserted. */
            @Override
            public long getItemId(int position) {
                return (Integer) mGameLayouts.get(position).getTag();
            }

            /** Pages after an inserted one move, so each page is placed again. */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            // Returns the list's name, count and logo URL as one JSON string; putOpt skips null
            // values, so a collected page with a null logo has no icon_url key.
            @Override
            public CharSequence getPageTitle(int position) {
                GameList gameList = gameLists.get(position);

                JSONObject json = new JSONObject();
                try {
                    json.putOpt("group_name", gameList.getName());
                    json.putOpt("group_count", gameList.getCount());
                    json.putOpt("icon_url", gameList.getLogoUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return json.toString();
            }
        };
    }

    /** 提示信息 **/
    private void buildHandler() {
        // Built without a Looper, so it runs its messages on the thread that calls buildHandler.
        mHandler = new Handler(new Callback() {
            SparseArray<Boolean> flags = new SparseArray<Boolean>();

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case Constans.MSG_HINT_DRAWER:
                        // Shows the red hint dot; only the daily bonus message hides it again.
                        ivHint.setVisibility(View.VISIBLE);
                        break;
                    case Constans.MSG_REMOVE_DAILY_BOUNS_HINT:
                        flags.put(msg.what, true);
                        boolean gotDailyBonus = flags.get(Constans.MSG_REMOVE_DAILY_BOUNS_HINT, false);
                        if (gotDailyBonus) {
                            ivHint.setVisibility(View.GONE);
                        }
                    default:
                        break;
                }
                // Returning false lets Handler's own handleMessage run as well, which does nothing
                // in a plain Handler.
                return false;
            }
        });
    }

    /**
     * Converts the screen height to dp with rounding, subtracts a 47 dp title and divides by 51 dp
     * per row. For example, 1920 px at density 3 gives 640 dp, 593 dp remain, and 593 / 51 gives
     * 11 rows.
     */
    private int calculateNumRows() {
        DisplayMetrics dm = getDrawerLayout().getResources().getDisplayMetrics();
        float density = dm.density;
        int windowHeight = (int) (dm.heightPixels / density + 0.5f);
        int groupTitleHeight = 51;
        int titleHeight = 47;

        int leftHeight = windowHeight - titleHeight;
        return leftHeight / groupTitleHeight;
    }

    /**
     * The launch methods pass straight through to the given launcher.
     */
    @Override
    public void launchGame(int gameId) {
        mLauncher.launchGame(gameId);
    }

    @Override
    public void launchGame(int gameId, JSONObject extendedData) {
        mLauncher.launchGame(gameId, extendedData);
    }

    @Override
    public void launchApk(int gameId, String apkPackage) {
        mLauncher.launchApk(gameId, apkPackage);
    }

    @Override
    public void launchApk(int gameId, String apkPackage, String apkActivity) {
        mLauncher.launchApk(gameId, apkPackage, apkActivity);
    }

    /**
     * Always returns a new DrawerView, but attaches it only when a leading my-game page exists.
     * The last such page takes the game while it holds fewer games than calculateNumRows;
     * otherwise a new one-game page is inserted right after it. With 11 rows, a page holding 10
     * games takes the new one, and a page holding 11 gets a new page.
     */
    @Override
    public GameViewParent collectGame(GameItem gameItem) {
        DrawerView drawerView = new DrawerView(mActivity);

        List<GameList> gameGroups = mWrapper.getGameGroup().getData();

        // 插入到groups的idx位置
        int idx = gameGroups.size() - 1;
        // idx ends one before the first other group. If the first group is not "my game", idx is
        // -1 and nothing is added. If every group is "my game", idx stays on the last one.
        for (int i = 0; i < gameGroups.size(); i++) {
            if (!gameGroups.get(i).getName().equals(mActivity.getString(R.string.cydt_my_game))) {
                idx = i - 1;
                break;
            }
        }

        if (idx > -1) {
            GameList myGameList = gameGroups.get(idx);
            List<GameItem> myGames = myGameList.getGames();
            int numRows = calculateNumRows();
            if (numRows > myGames.size()) {
                myGames.add(gameItem);
                myGameList.setCount(myGames.size());
                // The layout at the same index belongs to that list, because mGameLayouts is kept
                // aligned with the game lists.
                mGameLayouts.get(idx).addView(drawerView);
            } else {
                List<GameItem> gameItems = new ArrayList<GameItem>(1);
                gameItems.add(gameItem);

                GameList gameList = new GameList();
                gameList.setCount(1);
                gameList.setGames(gameItems);
                gameList.setLogoUrl(null);
                // The new page gets the same my-game name, so a later call finds it as the last
                // leading my-game page.
                gameList.setName(mActivity.getString(R.string.cydt_my_game));

                gameGroups.add(idx + 1, gameList);    // 将"我的游戏"插入到下一个位置
                LinearLayout linearLayout = new LinearLayout(mActivity);
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // The tag takes the layout count before this insert, which no page uses yet: five
                // layouts tagged 0 to 4 give tag 5, so getItemId stays unique.
                linearLayout.setTag(mGameLayouts.size());

                linearLayout.addView(drawerView);
                // Inserted at the same index as its list, so both stay aligned by position.
                mGameLayouts.add(idx + 1, linearLayout);

                // The adapter places every page again, since getItemPosition returns
                // POSITION_NONE, and the indicator is refreshed separately.
                mAdapter.notifyDataSetChanged();
                vtpInd.notifyDataSetChanged();
            }
        }

        return drawerView;
    }

    /**
     * Null until initDrawer has run.
     */
    public LauncherWrapper getWrapper() {
        return mWrapper;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public CyDrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public int getAppId() {
        return mAppId;
    }

    public int getGameId() {
        return mGameId;
    }
}
