/*
 * Gets game plugin modules onto the device and started. launch, check and preload each run a
 * LaunchTask, and when it returns 0 with no zip set on the module, the zip is taken from the APK
 * assets, downloaded with a progress UI, or fetched silently. Zips go in the app-private Download
 * directory as gameId_moduleName_version.zip. restore unzips them into the FileManager game
 * directory and copies the game library to the versioned load path. update either downloads a
 * forced update before relaunching, or starts the current module and applies a silent update in
 * the background.
 */
package com.lannoria.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lannoria.common.FileUtils;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.plus.providers.DownloadHelper;
import com.lannoria.plus.providers.DownloadHelperImpl;
import com.lannoria.plus.providers.DownloadManager;
import com.lannoria.plus.providers.downloads.DownloadService;
import com.lannoria.plus.providers.downloads.Downloads;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.IGameModule;
import org.cocos2dx.plugin.common.CheckGameStatus;
import org.cocos2dx.plugin.common.FileManager;
import org.cocos2dx.plugin.model.GameModule;
import org.cocos2dx.plugin.task.LaunchTask;
import org.cocos2dx.plugin.task.UpdateTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件模块管理
 */
public class ModuleAgent implements IGameModule {

	public static final int requestCode = 1;

	/** 启动模块 */
	private long startTime = 0;

	/**
	 * Lazily creates the single shared agent; synchronized so two threads calling at once cannot
	 * build two instances.
	 */
	public static synchronized ModuleAgent getInstance() {
		if (sInstance == null) {
			sInstance = new ModuleAgent();
		}
		return sInstance;
	}

	private static ModuleAgent sInstance;

	@Override
	public void launch(final Context context, final GameModule module, final Class<?> cls) {
		// A LaunchTask result of 0 with no zip set means the module is not ready locally, so the
		// assets check or a download follows. Any other result is stored as the module version and
		// sent to native code as event 1101. A result of 0 with a zip already set does nothing
		// here.
		new LaunchTask(context, module) {
			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (result == 0 && module.getModuleZip() == null) {
					// Only a zip found in assets returns true, and then launch runs again with the
					// zip set on the module. When a download is started instead, its success
					// callback does the relaunch.
					if (checkAssetsFile(context, module, cls)) {
						launch(context, module, cls);
					}
				} else if (result != 0) {
					module.setModuleVersion(result);
					LannoRiaPlatformJNI.onEvent(1101, new Gson().toJson(module).toString());
				}
			}
		}.execute();
	}

	/**
	 * 模块检查
	 * 
	 * @param context
	 * @param module
	 * @param callback
	 */
	public void check(final Context context, final GameModule module, final IPlatformCallback callback) {
		// Maps the LaunchTask outcomes onto the callback. Not-ready gives onError with
		// UPDATE_GAME_FAILED, a nonzero result gives onFinished(null), and 0 with a zip already
		// set calls neither.
		new LaunchTask(context, module) {
			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (result == 0 && module.getModuleZip() == null) {
					callback.onError(ZenErrorCode.UPDATE_GAME_FAILED, null);
				} else if (result != 0) {
					callback.onFinished(null);
				}
			}
		}.execute();
	}

	/**
	 * 读取资源目录文件
	 * 
	 * @param context
	 * @param module
	 * @param cls
	 * @return
	 */
	private boolean checkAssetsFile(final Context context, final GameModule module, final Class<?> cls) {
		// Looks in the APK asset root for a file named like the last path segment of the download
		// URL. For example, a URL ending in /pack.zip matches the asset pack.zip, and a URL with
		// no slash is compared whole because lastIndexOf gives -1. Returns true only when a match
		// is copied. An empty asset list or no match starts a download and returns false, and an
		// IOException reports a failed download to native code.
		try {
			String[] names = context.getAssets().list("");
			if (names != null && names.length > 0) {
				boolean isContain = false;
				// 判断游戏模块zip是否在资源目录中
				for (int i = 0; i < names.length; i++) {
					if (names[i].equals(module.getDownloadUrl().substring(module.getDownloadUrl().lastIndexOf("/") + 1, module.getDownloadUrl().length()))) {
						isContain = true;
						// 读取游戏模块zip流
						InputStream is = context.getAssets().open(names[i]);
						// The target name is gameId_moduleName_version.zip in the private Download
						// dir; for example, game 7, module card, version 3 gives 7_card_3.zip.
						// setStart and preload build the same pattern.
						File file = new File(context.getDir("Download", Context.MODE_PRIVATE), String.format("%d_%s_%d.zip", module.getGameId(), module.getModuleName(), module.getModuleVersion()));
						// 游戏模块zip文件拷贝并设置路径
						FileUtils.copyToFile(is, file);
						module.setModuleZip(file);
						// 游戏模块so加载
						restore(module);
						return true;
					}
				}

				if (!isContain) {
					setStart(context, module, cls);
				}
			} else {
				setStart(context, module, cls);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			onEventDownloadCallback(module, DownloadManager.STATUS_FAILED, 0);
		}
		return false;
	}

	/**
	 * Sets the module's zip to the expected download path before starting, because notifyDownload
	 * passes getModuleZip to the downloader as the destination.
	 */
	private void setStart(final Context context, final GameModule module, final Class<?> cls) {
		File f = new File(context.getDir("Download", Context.MODE_PRIVATE), String.format("%d_%s_%d.zip", module.getGameId(), module.getModuleName(), module.getModuleVersion()));
		module.setModuleZip(f);
		DownloadHelper.Callback c = new DownloadHelper.Callback() {

			@Override
			public void onSuccessful(final String location) {
				Log.e("ouyang", "onSuccessful  " + location);
				// 上报下载成功
				ModuleAnalytics.onDownloadSuccessful(context, module.getDownloadUrl(), module.getModuleName(), String.valueOf(module.getModuleVersion()), "dynamic");
				onEventDownloadCallback(module, DownloadManager.STATUS_SUCCESSFUL, 100);
				// The downloader's reported location replaces the preset path, and launch then
				// runs again with a zip on the module.
				module.setModuleZip(new File(location));
				launch(context, module, cls);

				// 删除下载记录
				final DownloadManager dM = new DownloadManager(context.getContentResolver(), context.getPackageName());
				DownloadManager.Query query = new DownloadManager.Query().setFilterByUri(module.getDownloadUrl());
				Cursor c = dM.queryByUri(query);
				if (c != null) {
					if (c.moveToFirst()) {
						long id = c.getLong(c.getColumnIndex("_id"));
						dM.remove(id);
					}
					c.close();
				}
			}

			@Override
			public void onRunning(final int progress, final String text) {
				Log.e("ouyang", text);
				// Running progress goes to native code as STATUS_RUNNING. Paused events here are
				// only logged, whereas the forced-update callback forwards STATUS_PAUSED.
				onEventDownloadCallback(module, DownloadManager.STATUS_RUNNING, progress);
			}

			@Override
			public void onPending() {
				Log.e("ouyang", "onPending");
			}

			@Override
			public void onPaused(final int progress, final String text) {
				Log.e("ouyang", "onPaused " + text);
			}

			@Override
			public void onNotYetStart() {
				Log.e("ouyang", "onNotYetStart");
			}

			@Override
			public void onFailed(final int reason, final String text) {
				Log.e("ouyang", "onFailed " + text);
				// Failures report STATUS_FAILED with progress 0; the reason code is not forwarded.
				onEventDownloadCallback(module, DownloadManager.STATUS_FAILED, 0);
			}
		};
		notifyDownload(context, module, c);
	}

	/**
	 * 游戏模块更新
	 * 
	 * @param context
	 * @param currentModule
	 *            当前版本
	 * @param updateModule
	 *            更新版本
	 * @param cls
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void update(final Context context, final GameModule currentModule, final GameModule updateModule, final Class<?> cls) {
		// With no update available, the current module is started directly.
		if (updateModule == null) {
			startModule(context, currentModule, cls);
		} else {
			String fileName = null;
			if (updateModule.isDeltaPatch()) {
				fileName = String.format("%d_%s_%d.zip", updateModule.getGameId(), currentModule.getModuleName(), updateModule.getModuleVersion());
			} else {
				fileName = String.format("%d_%s_%d.zip", updateModule.getGameId(), currentModule.getModuleName(), updateModule.getModuleVersion());
			}
			// The zip name pairs the update's game id and version with the current module's name.
			final File f = new File(context.getDir("Download", Context.MODE_PRIVATE), fileName);
			updateModule.setModuleZip(f);
			final String updateType = updateModule.getUpdateType();
			// Only "force" and "silent" are handled; any other updateType starts nothing and
			// downloads nothing.
			if ("force".equals(updateType)) {
				// 强制下载更新
				DownloadHelper.Callback c = new DownloadHelper.Callback() {
					@Override
					public void onSuccessful(final String location) {
						Log.e("ouyang", "onSuccessful  " + location);
						// 上报下载成功
						ModuleAnalytics.onDownloadSuccessful(context, updateModule.getDownloadUrl(), updateModule.getModuleName(), String.valueOf(updateModule.getModuleVersion()), "dynamic");
						// Success and progress are reported against currentModule, so native code
						// sees them under the installed module rather than the incoming one.
						onEventDownloadCallback(currentModule, DownloadManager.STATUS_SUCCESSFUL, 100);
						updateModule.setModuleZip(new File(location));
						// UpdateTask is given the new module and the current version number. The
						// update is launched only when it returns SUCCEED; any other status leaves
						// it unlaunched with no event.
						new UpdateTask(updateModule, currentModule.getModuleVersion()) {
							@Override
							protected void onPostExecute(final CheckGameStatus result) {
								super.onPostExecute(result);
								if (result == CheckGameStatus.SUCCEED) {
									launch(context, updateModule, cls);
								}
							}
						}.execute();

						// 删除下载记录
						final DownloadManager dM = new DownloadManager(context.getContentResolver(), context.getPackageName());
						DownloadManager.Query query = new DownloadManager.Query().setFilterByUri(updateModule.getDownloadUrl());
						Cursor c = dM.queryByUri(query);
						if (c != null) {
							if (c.moveToFirst()) {
								long id = c.getLong(c.getColumnIndex("_id"));
								dM.remove(id);
							}
							c.close();
						}
					}

					@Override
					public void onRunning(final int progress, final String text) {
						Log.e("ouyang", text);
						onEventDownloadCallback(currentModule, DownloadManager.STATUS_RUNNING, progress);
					}

					@Override
					public void onPending() {
						Log.e("ouyang", "onPending");

					}

					@Override
					public void onPaused(final int progress, final String text) {
						Log.e("ouyang", "onPaused  " + text);
						onEventDownloadCallback(currentModule, DownloadManager.STATUS_PAUSED, progress);
					}

					@Override
					public void onNotYetStart() {
						Log.e("ouyang", "onNotYetStart");
					}

					@Override
					public void onFailed(final int reason, final String text) {
						Log.e("ouyang", "onFailed" + text);
						onEventDownloadCallback(currentModule, DownloadManager.STATUS_FAILED, 0);
					}
				};
				notifyDownload(context, updateModule, c);
			} else if ("silent".equals(updateType)) {
				// 静默下载更新
				startModule(context, currentModule, cls);
				final long id = ModuleAgent.this.silentDownload(context, updateModule);
				// An id of 0 means silentDownload queued nothing (empty URL or SecurityException),
				// so no receiver is registered.
				if (id != 0) {
					BroadcastReceiver receiver = new BroadcastReceiver() {
						@Override
						public void onReceive(final Context context, final Intent intent) {
							// Broadcasts for other packages or other download ids are ignored. The
							// matching one unregisters the receiver whatever its status, so a
							// failed download is neither retried nor reported.
							if (intent.getPackage().equals(context.getPackageName())) {
								int status = intent.getIntExtra("extra_download_status", -1);
								long downloadId = intent.getLongExtra("extra_download_id", -1);
								if (id == downloadId) {
									context.unregisterReceiver(this);
									if (status == Downloads.STATUS_SUCCESS) {
										// 上报下载成功
										ModuleAnalytics.onDownloadSuccessful(context, updateModule.getDownloadUrl(), updateModule.getModuleName(), String.valueOf(updateModule.getModuleVersion()), "silent");
										// Unlike the forced path, the UpdateTask result is not
										// used here.
										new UpdateTask(updateModule, currentModule.getModuleVersion()).execute();
									}
								}
							}
						}
					};
					context.registerReceiver(receiver, new IntentFilter("android.intent.action.ZG_DOWNLOAD_COMPLETE"));
				}
			}
		}
	}

	/**
	 * 启动模块游戏
	 * 
	 * @param context
	 * @param module
	 * @param cls
	 */
	public void startModule(final Context context, final GameModule module, final Class<?> cls) {
		// Calls within 2000 ms of the last accepted start are dropped. For example, a start at
		// t=10000 blocks every call up to t=12000 inclusive. startTime begins at 0, so the first
		// call passes.
		if (System.currentTimeMillis() - startTime <= 2000) {
			return;
		}
		startTime = System.currentTimeMillis();
		FileManager fileMgr = FileManager.getInstance();
		final File libFile = fileMgr.getLoadLib(module.getGameId(), module.getModuleName(), module.getModuleVersion());
		// getLoadAssets takes no version, unlike getLoadLib, so only the library path varies by
		// version.
		final File assetsFile = fileMgr.getLoadAssets(module.getGameId(), module.getModuleName());
		final JSONObject object = new JSONObject();
		try {
			object.put("module", new Gson().toJson(module).toString());
			object.put("assetsPath", assetsFile.getAbsoluteFile());
			object.put("libPath", libFile.getAbsoluteFile());
			// Event 1104 is sent from the GL thread via queueEvent with the module JSON and both
			// absolute paths. The analytics report runs on the caller's thread right after
			// queuing.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					LannoRiaPlatformJNI.onEvent(1104, object.toString());
				}
			});
			// 上报模块启动
			ModuleAnalytics.onStartModuleGame(context, module.getModuleName(), module.getModuleVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void preload(final Context context, final GameModule module) {
		// Fetches a not-ready module in the background without starting it. The zip is downloaded
		// silently and, on a successful completion broadcast for this download id, restored into
		// the game directory.
		new LaunchTask(context, module) {
			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (result == 0 && module.getModuleZip() == null) {
					File f = new File(context.getDir("Download", Context.MODE_PRIVATE), String.format("%d_%s_%d.zip", module.getGameId(), module.getModuleName(), module.getModuleVersion()));
					module.setModuleZip(f);
					final long id = ModuleAgent.this.silentDownload(context, module);
					if (id != 0) {
						BroadcastReceiver receiver = new BroadcastReceiver() {
							@Override
							public void onReceive(final Context context, final Intent intent) {
								if (intent.getPackage().equals(context.getPackageName())) {
									int status = intent.getIntExtra("extra_download_status", -1);
									long downloadId = intent.getLongExtra("extra_download_id", -1);
									if (id == downloadId) {
										context.unregisterReceiver(this);
										if (status == Downloads.STATUS_SUCCESS) {
											// 上报下载成功
											ModuleAnalytics.onDownloadSuccessful(context, module.getDownloadUrl(), module.getModuleName(), String.valueOf(module.getModuleVersion()), "silent");
											restore(module);
										}
									}
								}
							}
						};
						context.registerReceiver(receiver, new IntentFilter("android.intent.action.ZG_DOWNLOAD_COMPLETE"));
					}
				}
			}
		}.execute();
	}

	/**
	 * 游戏资源文件还原
	 */
	private boolean restore(final GameModule module) {
		// Unzips the module zip into the game directory, then copies the extracted library
		// (System.mapLibraryName gives libgame.so on Android) to the versioned load path. Only
		// when both steps succeed are the zip and the extracted library deleted and true returned.
		// A failed step or any exception returns false and leaves the zip on disk.
		try {
			FileManager fileMgr = FileManager.getInstance();
			int gameId = module.getGameId();
			File so = new File(fileMgr.getGameDir(gameId, module.getModuleName()), System.mapLibraryName("game"));
			if (FileUtils.unzipFolder(module.getModuleZip(), fileMgr.getGameDir(gameId, module.getModuleName()))) {
				if (FileUtils.copyFile(so, fileMgr.getLoadLib(gameId, module.getModuleName(), module.getModuleVersion()))) {
					module.getModuleZip().delete();
					so.delete();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 带界面的下载
	 * 
	 * @param context
	 * @param module
	 * @param callback
	 */
	private void notifyDownload(final Context context, final GameModule module, final DownloadHelper.Callback callback) {
		// Starts a download with progress UI into the module's zip path. The context must be an
		// Activity; a failed cast or any other exception goes to callback.onFailed with
		// ERROR_UNKNOWN. An empty URL starts nothing and never calls the callback.
		try {
			if (!TextUtils.isEmpty(module.getDownloadUrl())) {
				DownloadHelper downloadHelper = new DownloadHelperImpl((Activity) context, module.getDownloadUrl(), module.getModuleZip());
				downloadHelper.start(callback);
				ModuleAnalytics.onDownloadStart(context, module.getDownloadUrl(), module.getModuleName(), String.valueOf(module.getModuleVersion()), "dynamic");
			}
		} catch (Exception exception) {
			callback.onFailed(DownloadManager.ERROR_UNKNOWN, exception.toString());
		}
	}

	/**
	 * 静默下载
	 * 
	 * @param context
	 * @param module
	 * @return
	 */
	private long silentDownload(final Context context, final GameModule module) {
		// Starts DownloadService, queues a download with no running notification into the module's
		// zip path, and returns the queue id. Returns 0 when the URL is empty or a
		// SecurityException is thrown, which callers treat as nothing queued.
		long enqueue = 0;
		try {
			if (!TextUtils.isEmpty(module.getDownloadUrl())) {
				// 开启下载服务
				context.startService(new Intent(context, DownloadService.class));
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(module.getDownloadUrl()));
				request.setDestinationUri(Uri.fromFile(module.getModuleZip()));
				request.setShowRunningNotification(false);
				// 静默下载
				ModuleAnalytics.onDownloadStart(context, module.getDownloadUrl(), module.getModuleName(), String.valueOf(module.getModuleVersion()), "silent");
				DownloadManager dM = new DownloadManager(context.getContentResolver(), context.getPackageName());
				enqueue = dM.enqueue(module.getDownloadUrl(), request);
			}
		} catch (SecurityException securityException) {
			securityException.printStackTrace();
		}
		return enqueue;
	}

	private Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;
	}

	/**
	 * Posts a download status to native code as event 1102 on the GL thread. The module is
	 * serialized when the runnable runs, not when it is posted, so changes made in between are
	 * included.
	 */
	private void onEventDownloadCallback(final GameModule module, final int status, final int progress) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("module", new Gson().toJson(module));
					json.put("status", status);
					json.put("progress", progress);
					LannoRiaPlatformJNI.onEvent(1102, json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
