/*
 * Holds the launcher's game catalogue. init flattens all game lists into an id-indexed map in
 * first-seen order and picks the collected games. buildViewGroups gathers view parents per id, and
 * buildGameAgents then makes one GameAgent per id from those groups, so views must be registered
 * first. reGroup pages long lists and addMyGames prepends the collected games. The other methods
 * need init first, because the fields stay null until then.
 */
package com.lannoria.launcher;

import android.content.Context;
import android.util.SparseArray;

import com.lannoria.common.AndroidUtils;
import com.lannoria.launcher.model.GameGroup;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.model.GameList;
import com.lannoria.launcher.view.GameAgent;
import com.lannoria.launcher.view.GameViewGroup;
import com.lannoria.launcher.view.GameViewParent;
import com.lannoria.platform.ZGPlatform;
import org.cocos2dx.plugin.common.VersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 游戏列表逻辑封装
 */
public class LauncherWrapper {
    /** 列表 */
    private GameGroup mGameGroup;
    /**
     * Agents and view groups keyed by game id; init creates both and the build methods fill them.
     */
    private SparseArray<GameAgent> mGameAgents;
    private SparseArray<GameViewGroup> mGameViewGroups;
    private SparseArray<GameItem> mAllGames;
    /**
     * Distinct game ids in first-seen order; buildGameAgents iterates over them.
     */
    private List<Integer> mAllGameIds;
    private List<GameItem> mCollectGames;

    public void init(Context context, GameGroup gameGroup) {
        int appId = ZGPlatform.getInstance().getApp().getBaseInfo().getAppId();
        List<GameList> gameLists = gameGroup.getData();
        // LinkedHashSet drops games repeated across lists (by GameItem's equals and hashCode)
        // while keeping the order in which they first appear.
        Set<GameItem> gameSet = new LinkedHashSet<GameItem>();
        for (int i = 0; i < gameLists.size(); i++) {
            gameSet.addAll(gameLists.get(i).getGames());
        }
        mAllGames = new SparseArray<GameItem>(gameSet.size());
        mAllGameIds = new ArrayList<Integer>(gameSet.size());
        mCollectGames = new ArrayList<GameItem>();
        Iterator<GameItem> iter = gameSet.iterator();
        while (iter.hasNext()) {
            GameItem gameInfo = iter.next();
            int gameId = gameInfo.getGameId();
            mAllGames.put(gameId, gameInfo);
            mAllGameIds.add(gameId);
            // 判断是否解压
            boolean isUnzip = false;
            // APK games (launcher 1 and 2) are never unzipped; only the others have an unzip version.
            if (gameInfo.getLauncher() == 1 || gameInfo.getLauncher() == 2) {
                isUnzip = false;
            } else {
                // A non-zero unzip version counts as unpacked.
                isUnzip = VersionUtils.getUnzipVersion(gameId) != 0;
            }
            // 判断是否安装
            boolean isInstalled = false;
            // Only APK games (launcher 1 or 2) are checked for an installed package; the rest stay
            // false.
            if (gameInfo.getLauncher() != 1 && gameInfo.getLauncher() != 2) {
                isInstalled = false;
            } else {
                isInstalled = AndroidUtils.isApkInstalled(context, gameInfo.getPackageName());
            }
            // 判断是否收藏
            if (appId == gameId || isUnzip || isInstalled) {
                mCollectGames.add(gameInfo);
            }
        }
        mGameGroup = gameGroup;
        mGameAgents = new SparseArray<GameAgent>(mAllGameIds.size());
        mGameViewGroups = new SparseArray<GameViewGroup>(mAllGameIds.size());
    }

    public void buildViewGroups(int gameId, GameViewParent gameViewParent) {
        GameViewGroup gameViewGroup = mGameViewGroups.get(gameId);
        // The first parent for an id creates its group; later calls append to it.
        if (gameViewGroup == null) {
            gameViewGroup = new GameViewGroup();
            mGameViewGroups.put(gameId, gameViewGroup);
        }
        gameViewGroup.add(gameViewParent);
    }

    public void buildGameAgents(Context context, Launcher launcher) {
        for (int i = 0; i < mAllGameIds.size(); i++) {
            int gameId = mAllGameIds.get(i);
            GameItem gameInfo = getGameItem(gameId);
            // This is null when no view parent was registered for this id.
            GameViewGroup gameViewGroup = mGameViewGroups.get(gameId);
            mGameAgents.put(gameId, new GameAgent(context, launcher, gameInfo, gameViewGroup));
        }
    }

    /**
     * 列表分组 
     */
    public void reGroup(int itemCount) {
        // 组装数据，按每页itemCount个截取
        List<GameList> oldGroupData = mGameGroup.getData();
        List<GameList> listData = new ArrayList<GameList>();
        for (int i = 0; i < oldGroupData.size(); i++) {
            GameList gameGroup = oldGroupData.get(i);
            // Only lists longer than itemCount are split; a list of exactly itemCount stays whole.
            // itemCount must be positive or the division throws.
            if (gameGroup.getCount() > itemCount) {
                int groupCount = gameGroup.getCount() / itemCount;
                // 分组正好，截取子列表
                for (int j = 0; j < groupCount; j++) {
                    // Example: count 10 and itemCount 4 give groupCount 2 and pages [0,4) and
                    // [4,8), then surplus 2 gives [8,10). Pages are subList views of the source
                    // list, and each keeps the full count 10.
                    List<GameItem> subLists = gameGroup.getGames().subList(j * itemCount, (j + 1) * itemCount);
                    GameList page = new GameList();
                    page.setGames(subLists);
                    page.setCount(gameGroup.getCount());
                    page.setName(gameGroup.getName());
                    page.setLogoUrl(gameGroup.getLogoUrl());
                    listData.add(page);
                }
                // 组装剩余的数据
                int surplus = gameGroup.getCount() - groupCount * itemCount;
                if (surplus > 0) {
                    // Relies on getCount() not exceeding the games list size, or subList throws.
                    List<GameItem> subLists = gameGroup.getGames().subList(gameGroup.getCount() - surplus,
                            gameGroup.getCount());
                    GameList page = new GameList();
                    page.setGames(subLists);
                    page.setCount(gameGroup.getCount());
                    page.setName(gameGroup.getName());
                    page.setLogoUrl(gameGroup.getLogoUrl());
                    listData.add(page);
                }
            } else {
                listData.add(gameGroup);
            }
        }
        mGameGroup.setData(listData);
    }

    /**
     * 我的游戏
     */
    public void addMyGames() {
        GameList myGame = new GameList();
        myGame.setCount(mCollectGames.size());
        myGame.setGames(mCollectGames);
        myGame.setLogoUrl(null);
        myGame.setName("我的游戏");
        // Inserted at index 0 so the collected games form the first list, with mCollectGames
        // itself as its games.
        mGameGroup.getData().add(0, myGame);
    }

    public GameGroup getGameGroup() {
        return mGameGroup;
    }

    public GameItem getGameItem(int gameId) {
        // Returns null before init and for unknown ids.
        return mAllGames != null ? mAllGames.get(gameId) : null;
    }

    public List<GameItem> getCollectGames() {
        return mCollectGames;
    }

    public GameAgent getGameAgent(int gameId) {
        // Throws before init; returns null for ids buildGameAgents has not covered.
        return mGameAgents.get(gameId);
    }
}
