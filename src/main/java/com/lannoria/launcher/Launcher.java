package com.lannoria.launcher;

import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.view.GameViewParent;

import org.json.JSONObject;

/**
 * 启动游戏的逻辑接口
 */
public interface Launcher {
	/**
	 * 启动应用/游戏
	 * 
	 * @param gameId, 应用/游戏id
	 */
	public void launchGame(int gameId);

	/**
	 * 启动应用
	 * 
	 * @param gameId, 应用/游戏id
	 * @param extra, 额外参数
	 */
	public void launchGame(int gameId, JSONObject extra);

	/**
	 * 启动apk
	 * 
	 * @param gameId, 应用/游戏id
	 * @param packageName, apk包名
	 * @param className, apk类名
	 */
	public void launchApk(int gameId, String packageName, String className);

	/**
	 * 启动apk
	 * 
	 * @param gameId, 应用/游戏id
	 * @param packageName, apk包名
	 */
	public void launchApk(int gameId, String packageName);

	/**
	 * 绑定和收藏调用
	 */
	public GameViewParent collectGame(GameItem gameInfo);
}
