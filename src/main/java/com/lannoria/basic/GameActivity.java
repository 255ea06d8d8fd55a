/*
 * Runs a Cocos2d-x game inside a platform shell: it starts the native engine, initialises the
 * platform SDK, logs in and hands the session to the game, then builds an optional side drawer.
 * onCreate reads the session handed over by an earlier launch, registers two Handlers in PlatJNI,
 * checks the game package and checks for updates. The sequential handler joins pairs of messages:
 * a step runs only once both message types of its pair have arrived, whatever their order. The
 * function handler runs drawer and web-view commands. launch() passes the same intent extras that
 * onCreate reads, so the next activity can reuse this session.
 */
package com.lannoria.basic;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CyDrawerLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.common.FileUtils;
import com.lannoria.common.NetworkManager;
import com.lannoria.common.PathManager;
import com.lannoria.common.TimeStatistics;
import com.lannoria.common.view.ZenFitWebView;
import com.lannoria.common.view.ZenToast;
import com.lannoria.common.BasePrefsUtils;
import com.lannoria.drawer.Drawer;
import com.lannoria.drawer.util.ViewUtils;
import com.lannoria.launcher.Launcher;
import com.lannoria.launcher.model.GameGroup;
import com.lannoria.launcher.model.GameItem;
import com.lannoria.launcher.view.GameViewParent;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.PlatEX;
import com.lannoria.platform.PlatJNI;
import com.lannoria.platform.ProtocolDispatcher;
import com.lannoria.platform.WebViewCallback;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.config.CheckControl;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.init.PlatConfig;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.AvatarHelper;
import com.lannoria.plugin.cocos2dx.GameLauncher;
import com.lannoria.plugin.sdk.ThirdSdkAdPromote;
import com.lannoria.plugin.sdk.ThirdSdkVoice;
import com.lannoria.plugin.update.LannoRiaUpdate;
import com.lannoria.plus.providers.downloads.Downloads;
import com.lannoria.ttgdy.qihoo.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.common.FileManager;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {

	private CyDrawerLayout mDrawerLayout;
	private FrameLayout mFrameLayout;
	private Context mContext;
	AlertDialog loadingDialog;
	/**
	 * Platform config JSON. It comes from the "plat_config" extra or, when that is empty, from the
	 * initPlatform reply, and launch() passes it on.
	 */
	private String mPlatJson;
	private ZGPlatform mPlatform;

	private Drawer mDrawer;
	private ZenBaseInfo mBaseInfo;

	/**
	 * Game group from the launching intent. It goes into Drawer.initDrawer when the drawer is
	 * built.
	 */
	private GameGroup mGameGroup;
	/**
	 * Ad SDK mode, "1" or "2". It picks which ThirdSdkAdPromote calls run in init, onResume,
	 * onDestroy and the drawer promote view. It is assigned in onCreate before any lifecycle
	 * method that reads it.
	 */
	private String adVersionCode;

	/**
	 * Broadcast action used by sendBroadcastToAD, kept inside this package by setPackage.
	 */
	public static String ACTION_AD = "handle_ad";
	public static int mShowCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The download provider authority is set to this package name before anything can start a
		// download.
		com.lannoria.plus.providers.downloads.Downloads.setAuthority(getPackageName());
		FileManager.getInstance().setContext(this);
		BasePrefsUtils.getInstance().init(this);
		mContext = this;
		TimeStatistics.appendTime("activityStart");

		mPlatform = ZGPlatform.getInstance();
		mFrameLayout = (FrameLayout) findViewById(R.id.content_frame);

		mDrawerLayout = (CyDrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// 初始化Android层数据
		showLoadingDialog();

		// 0 means no game id was passed, and initBaseInfo then keeps the id already in the base
		// info.
		int gameId = 0;
		if (getIntent() != null) {
			gameId = getIntent().getIntExtra("game_id", 0);
			ZenUserInfo userInfo = getIntent().getParcelableExtra("user_info");
			mPlatform.getApp().setUserInfo(userInfo);
			PlatJNI.mUserJson = getIntent().getStringExtra("user_json");
			mPlatJson = getIntent().getStringExtra("plat_config");
			mGameGroup = getIntent().getParcelableExtra("game_group");
		}

		// The JNI bridge context and both handlers are set here, before checkGameLauncher. Its
		// callback reaches initCocos2dx, which posts message 3 to PlatJNI.mSequHandler, so that
		// handler must already exist.
		LannoRiaPlatformJNI.mContext = this;
		PlatJNI.mFuncHandler = buildFunctionHandler();
		PlatJNI.mSequHandler = buildSequentialHandler();
		// Game events arrive as JSON with an int "type" and a string "data". For example,
		// {"type":5,"data":"x"} becomes onEvent(5, "x"). When "data" is missing or empty nothing
		// is forwarded, and a parse failure is only printed.
		mPlatform.setOnGameEvent(new IPlatformCallback() {
			
			@Override
			public void onFinished(String data) {
				if (data != null) {
					try {
						JSONObject json = new JSONObject(data);
						int type = json.optInt("type");
						String msg = json.optString("data");
						if (!TextUtils.isEmpty(msg)) {
							LannoRiaPlatformJNI.onEvent(type, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(ZenErrorCode code, String data) {
				
			}
		});
		
		// Protocol results are posted as message 6 on the sequential handler. The handler stores
		// the result and forwards it once message 5 has also arrived.
		ProtocolDispatcher.mCallback = new IPlatformCallback() {
			
			@Override
			public void onFinished(String data) {
				Message message = PlatJNI.mSequHandler.obtainMessage(6, data);
				PlatJNI.mSequHandler.sendMessage(message);
			}
			
			@Override
			public void onError(ZenErrorCode code, String data) {
				
			}
		};
		
		// setFirstLaunchTag needs BasePrefsUtils, which was initialised above. initBaseInfo must
		// run before initVoice, checkGameLauncher and checkApkUpdate, because they all read
		// mBaseInfo.
		setFirstLaunchTag();
		initBaseInfo(gameId);
		adVersionCode = new ThirdSdkAdPromote().adVersionCode();
		// Ad mode "2" is initialised here at startup. Mode "1" waits until the login pair
		// completes in the sequential handler. CheckControl.prohibitOpenAD() blocks both.
		if (CheckControl.prohibitOpenAD()) {
		} else {
			if (adVersionCode.equals("2")) {
				new ThirdSdkAdPromote().init(mContext);
			}
		}
		initVoice();
		TimeStatistics.appendTime("activityPlatInit");
		// The engine starts only through this check's success callback. If the check fails,
		// message 3 is never sent and the 1/3 login pair never fires.
		checkGameLauncher();
		checkApkUpdate();

	}

	private void initVoice()
	{
		// The voice SDK starts only when the base info names a voice setting.
		if(mBaseInfo!=null&&!TextUtils.isEmpty(mBaseInfo.getVoice()))
			new ThirdSdkVoice().init(this);
	}
	/**
	 * Shows a dialog the user cannot cancel. It is dismissed after 2000 ms, or earlier by the
	 * login steps in the sequential handler. Every path checks for null and clears the field, so
	 * the dialog is dismissed only once.
	 */
	private void showLoadingDialog() {
		loadingDialog = AndroidUtils.showCustomDialog(this, R.layout.cydt_loading, 0);
		loadingDialog.setCancelable(false);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				handler.removeCallbacks(null);
			}
		}, 2000);
	}

	/**
	 * Ad resume is forwarded only in mode "1". Every platform lifecycle call receives this
	 * activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adVersionCode.equals("1")) {
			new ThirdSdkAdPromote().onResume(this);
		}

		mPlatform.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mPlatform.onRestart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlatform.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPlatform.onStop(this);
	}

	/**
	 * Mode "1" tears down the ad SDK directly, while mode "2" is told by broadcast. The platform
	 * is then destroyed and the process is ended through Cocos2dxHelper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adVersionCode.equals("1")) {
			new ThirdSdkAdPromote().onDestroy(this);
		} else if(adVersionCode.equals("2")) {
			sendBroadcastToAD();
		}
		mPlatform.onDestroy(this);
		Cocos2dxHelper.terminateProcess();
	}

	/**
	 * Sends the "reportDate" method to the ad receiver, addressed to this package only.
	 */
	private void sendBroadcastToAD() {
		Intent intent = new Intent();
		intent.setAction(GameActivity.ACTION_AD);
		intent.setPackage(getPackageName());
		// 数据类型
		intent.putExtra("method", "reportDate");
		Log.v("ouyang", "发送上报广播");
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mPlatform.onActivityResult(this, requestCode, resultCode, data);
		// Request codes 102, 103 and 104 are handed to AvatarHelper. On submit, the uploaded URL
		// in "data" is used to store the local file twice under PlatJNI.mDirPath: once under the
		// URL's file name and once under the lower-case MD5 of the URL. Event 108 then carries the
		// reply to the game.
		AvatarHelper.onActivityResult(this, requestCode, resultCode, data, 102, 103, 104, new AvatarHelper.AvatarCallback() {
			
			@Override
			public void onSubmit(File file, JSONObject data) {
				String url = data.optString("data");
				if(!TextUtils.isEmpty(url)){
					// The MD5-named copy is made from the renamed file, so renameTo must come
					// first.
					File md5file = new File(PlatJNI.mDirPath, BaseHelper.md5Bytes(url.getBytes()).toLowerCase());
					File fileFromUrl = new File(PlatJNI.mDirPath, BaseHelper.getFileNameFromUrl(url));
					file.renameTo(fileFromUrl);
					FileUtils.copyFile(fileFromUrl, md5file);
					LannoRiaPlatformJNI.onEvent(108, data.toString());
					ZenToast.showToast("上传成功");
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mPlatform.onNewIntent(this, intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mPlatform.onWindowFocusChanged(this, hasFocus);
	}

	/**
	 * Reads the shared base info held by the platform app and overrides its game id only when a
	 * non-zero id was passed.
	 */
	private void initBaseInfo(int gameId) {
		mBaseInfo = mPlatform.getApp().getBaseInfo();
		if (gameId != 0) {
			mBaseInfo.setGameId(gameId);
		}
	}

	/**
	 * Second platform init, run after login. Both of its callbacks are empty, so nothing waits for
	 * it.
	 */
	private void initPlat() {
		mPlatform.init(this, new IPlatformCallback() {

			@Override
			public void onFinished(String data) {

			}

			@Override
			public void onError(ZenErrorCode code, String data) {

			}
		});
	}

	/**
	 * Reports roadmap step "200|0" and any offline game data, then initialises the platform. On
	 * success it posts message 1, which together with message 3 from initCocos2dx triggers
	 * loginPlat.
	 */
	private void initDefault() {
		// 设备统计
		PlatJNI.reportNewbieRoadmap(this, "200|0", true);

        PlatEX.reportGameDataOffline(mContext);

		mPlatform.init(this, true, new IPlatformCallback() {
			@Override
			public void onFinished(String data) {
				PlatJNI.mSequHandler.sendEmptyMessage(1);
				TimeStatistics.appendTime("InitDefaultSucc");
			}

			@Override
			public void onError(ZenErrorCode code, String data) {

                // 如果data为空，则填默认值
				PlatJNI.onNewLoginBack(PlatJNI.FAILED, TextUtils.isEmpty(data) ? "init failed" : data);
			}
		});
	}

	/**
	 * Logs in through the platform SDK and posts message 2 when a user JSON is ready. hideToast
	 * goes to the SDK inside the options JSON.
	 */
	private void loginPlat(final boolean hideToast) {
		// Shortcut: when a user JSON and user info were handed over and the default SDK is
		// "ZEN_GAME", message 2 is posted at once without a new SDK login.
		if (!TextUtils.isEmpty(PlatJNI.mUserJson) && mPlatform.getApp().getUserInfo() != null) {
			if (mBaseInfo.getSdkDefault().equals("ZEN_GAME")) {
				PlatJNI.mSequHandler.sendEmptyMessage(2);
				return;
			}
		}

		PlatJNI.reportNewbieRoadmap(this, "200|2", true);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("hideToast", hideToast);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPlatform.login(mContext, new IPlatformCallback() {
			
			// Belongs to this callback instance. switchAccount receives the same instance, so a
			// second error sees the flag set and goes to loginErrorCallback instead of retrying
			// again.
			boolean switchAccount;
			
			@Override
			public void onFinished(String data) {
				PlatJNI.mUserJson = PlatJNI.buildUserJson(mContext, data);
				PlatJNI.mSequHandler.sendEmptyMessage(2);
				
				TimeStatistics.appendTime("loginPlat");
				if (mBaseInfo.isDebug()) {
					PlatJNI.reportNewbieRoadmap(mContext, "200|3", true);
				}
			}
			
			@Override
			public void onError(ZenErrorCode code, String data) {
				// A first error while the network is connected becomes one switch-account attempt.
				// Any error while offline, or any second error, is reported as a login error.
				if (!switchAccount && AndroidUtils.isConnected(mContext)) {
					switchAccount = true;
					mPlatform.switchAccount(mContext, this);
				} else {
					PlatJNI.loginErrorCallback(code, data);
				}
			}
		}, jsonObj);
	}

	/**
	 * Sends the stored user JSON to the game as a successful login.
	 */
	private void loginGame() {
		PlatJNI.onNewLoginBack(PlatJNI.SUCCEED, PlatJNI.mUserJson);
	}

    private void checkGameLauncher() {
    	// Checks the game package for this app and game id. On success it records the game
    	// version, then starts the engine and the game update check, in that order.
    	new GameLauncher(this, mBaseInfo.getAppId(), mBaseInfo.getGameId(), new GameLauncher.LaunchCallback() {
    		
    		@Override
    		public void onFinish(int gameId, int gameVer) {
    			mBaseInfo.setGameVersion(gameVer);
    			TimeStatistics.appendTime("GameLauncher");
    			initCocos2dx();
    			checkGameUpdate();
    		}
    		
    		@Override
    		public void onError(int gameId, String msg) {
    			// On failure only a timestamp is recorded. The engine does not start, so login
    			// never proceeds.
    			TimeStatistics.appendTime("GameLauncherError");
    		}
    	}).check();
	}
    
	/**
	 * Game updates are checked only when the network is connected, using the version set by
	 * GameLauncher. Both callbacks are empty.
	 */
	private void checkGameUpdate() {
		if (AndroidUtils.isConnected(this)) {
			new LannoRiaUpdate().checkGameUpdate(mContext, mBaseInfo.getGameId(), mBaseInfo.getGameVersion(), new IPlatformCallback() {
				
				@Override
				public void onFinished(String data) {
					
				}
				
				@Override
				public void onError(ZenErrorCode code, String data) {
					
				}
			});
		}
	}
	
	private void checkApkUpdate() {
		if (AndroidUtils.isConnected(this)) {
			// The name has a %s placeholder for LannoRiaUpdate to fill. For example, app "Demo" on
			// channel "c1" gives "Demo_LannoRia_c1_%s.apk".
			String apkFileName = AndroidUtils.getAppName(mContext) + "_LannoRia_" + mBaseInfo.getUpdateChannel() + "_%s.apk";
			new LannoRiaUpdate().checkApkUpdate(mContext, apkFileName, null);
		}
	}

	/**
	 * Each message type sets its flag in flags before the switch. isTrigger then tells whether the
	 * current message completes a pair. Pairs: 1+3 logs in to the platform, 2+4 finishes login,
	 * 2+8 starts the daily bonus, 5+7 sends the device token, and 5+6 sends the protocol. Within
	 * this class only 1, 2, 3 and 6 are posted; the handler is also reachable through
	 * PlatJNI.mSequHandler and is passed to Drawer.
	 */
	private Handler buildSequentialHandler() {
		return new Handler(new Handler.Callback() {

			boolean hideToast;
			String deviceToken;
			String protocol;
			// Maps a message type to "arrived since this pair last fired". A type with no entry
			// counts as false.
			SparseArray<Boolean> flags = new SparseArray<Boolean>();

			@Override
			public boolean handleMessage(Message msg) {
				flags.put(msg.what, true);
				
				switch (msg.what) {
                    case 1:
                    case 3: {
                        // Either order works. With 1 then 3, message 3 finds both flags set and
                        // runs loginPlat. Flag 1 is then cleared, so a repeated 3 does nothing
                        // until a new 1 arrives.
                        if (isTrigger(msg.what, 1, 3)) {
                            flags.put(1, false);
                            loginPlat(hideToast);
                        }
                    }
                    break;

                    case 2:
                    case 4: {
                        // Message 2 records SDK time. Message 4 records hideToast and is always
                        // handled inside its own branch, which ends with break, so only message 2
                        // reaches the pair check below.
                        if (msg.what == 2) {
                            TimeStatistics.appendSdkUseTime();
                        }

                        if (msg.what == 4) {
                            // A null obj means the toast is shown.
                            hideToast = msg.obj != null ? (boolean) msg.obj : false;
                            // A user JSON already exists, so the game gets it right away and no
                            // platform login is needed. Otherwise initDefault starts the 1, 3,
                            // then 2 chain.
                            if (PlatJNI.mUserJson != null) {
                                loginGame();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                initPlatConfig();
                                break;
                            } else {
                                TimeStatistics.appendGameUseTime();
                                initDefault();
                                break;
                            }
                        }

                        // Runs when message 2 arrives after 4 has set its flag. Clearing flag 4
                        // stops later 2s from repeating this block. The game is told of the login
                        // here only when the toast is not hidden.
                        if (isTrigger(msg.what, 2, 4)) {
                            flags.put(4, false);
                            if (!hideToast) {
                                loginGame();
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            TimeStatistics.appendTime("loginGame");

                            // 统计启动时间
                            reportStartTime();
                            initPlat();
                            initPlatConfig();
                            
    						if (CheckControl.prohibitOpenAD()) {
    						} else {
    							if (adVersionCode.equals("1")) {
    								new ThirdSdkAdPromote().init(mContext);
    							}
    						}
                        }
                    }

                    // Message 2 falls through from the block above into this check. With flags 2
                    // and 8 both set, the drawer's daily bonus starts and flag 8 is cleared.
                    case 8:
                    if (isTrigger(msg.what, 2, 8)) {
                        flags.put(8, false);
                        if (mDrawer != null) {
                            mDrawer.initDailyBonus();
                        }
                    }
                    break;

                    case 5:
                    case 7:
                        // Message 7 carries the device token, which is kept until message 5 has
                        // also arrived. Event 109 is sent only when the token is not empty.
                        if (msg.what == 7) {
                            deviceToken = (String) msg.obj;
                        }

                        if (isTrigger(msg.what, 5, 7)) {
                            flags.put(7, false);
                            if (!TextUtils.isEmpty(deviceToken)) {
                                LannoRiaPlatformJNI.onEvent(109, deviceToken);
                            }
                        }
                        // fall through: 5 also completes the 5/6 pair

                    case 6:
                        // Message 6 carries the protocol string. A 7 that falls through here never
                        // triggers, because 7 is not one of the keys 5 and 6.
                        if (msg.what == 6) {
                            protocol = (String) msg.obj;
                        }

                        if (isTrigger(msg.what, 5, 6)) {
                            flags.put(6, false);
                            // A protocol marked as coming from a push is forwarded after 3000 ms
                            // with the marker removed. Any other protocol, null included, is
                            // forwarded at once as event 103.
                            if (protocol != null && protocol.contains("protocol_source=push")) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The marker is 20 characters long, so 21 are cut: the
                                        // marker plus the one separator before it. For example,
                                        // "a?b=1&protocol_source=push" becomes "a?b=1".
                                        int suffix = "protocol_source=push".length() + 1;
                                        String fixProtocol = protocol.substring(0, protocol.length() - suffix);
                                        LannoRiaPlatformJNI.onEvent(103, fixProtocol);
                                    }
                                }, 3000);
                            } else {
                                LannoRiaPlatformJNI.onEvent(103, protocol);
                            }
                        }
                        break;

					default:
						break;
				}
				
				return false;
			}
			
			// True only when what is one of keys and every key's flag is set. For example, what=2
			// with keys 2 and 8, where flag 2 is true and flag 8 is false or missing, gives false.
			private boolean isTrigger(int what, int... keys) {
				boolean checkWhat = false;
				boolean flag = true;

				for (int i = 0; i < keys.length; i++) {
					if (!checkWhat) {
						checkWhat = what == keys[i];
					}
					flag &= flags.get(keys[i], false);
				}
				
				return checkWhat && flag;
			}
		});
	}

	/**
	 * Runs drawer and web-view commands: 1 opens the drawer, 2 locks it, 3 unlocks it, 4 shows a
	 * web view, and 5 removes it. The drawer commands do nothing while mDrawer is null, which is
	 * the case unless the platform config unlocks the drawer.
	 */
	private Handler buildFunctionHandler() {
		return new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (mDrawer != null) {
						mDrawer.openDrawer(Gravity.LEFT);
					}
					break;
				case 2:
					if (mDrawer != null) {
						mDrawer.setDrawerLocked(true);
					}
					break;
				case 3:
					if (mDrawer != null) {
						mDrawer.setDrawerLocked(false);
					}
					break;
				case 4:
					// msg.obj must be the JSONObject that configures the web view. Its callbacks
					// pass calls to the JNI bridge.
					ZenFitWebView.show(mContext, mFrameLayout, (JSONObject) msg.obj, new WebViewCallback() {
						
						@Override
						public void pay(String data, IPlatformCallback callback) {
							// The callback is stored under the request type before the bridge is
							// called, so the reply can find it.
							DevDefine.addWebViewCallback(JNIDefine.PAY, callback);
							LannoRiaPlatformJNI.pay(data);
						}
						
						@Override
						public void onEvent(int type, String data, IPlatformCallback callback) {
							LannoRiaPlatformJNI.onEvent(type, data);
						}
						
						@Override
						public void action(int type, String data, IPlatformCallback callback) {
							DevDefine.addWebViewCallback(type, callback);
							LannoRiaPlatformJNI.action(type, data);
						}
					});
					break;
				case 5:
					ZenFitWebView.remove(mFrameLayout);
					break;

				}
				return false;
			}
		});
	}

	/**
	 * Reports SDK, game and total start-up times only when the SDK switch has startCollect == 1
	 * and a total time was recorded. Both callbacks are empty.
	 */
	private void reportStartTime() {
		final String allUseTime = TimeStatistics.getAllUseTime();
		SDKSwitchInfo switchInfo = mPlatform.getApp().getSDKSwitch();
		if (switchInfo != null && switchInfo.getStartCollect() == 1) {
			if (!TextUtils.isEmpty(allUseTime)) {
				RequestApi requestApi = new RequestApi();
				requestApi.startReport(TimeStatistics.getSdkUseTime(), TimeStatistics.getGameUseTime(), allUseTime, new NetworkManager.RequestListener() {
					
					@Override
					public void onFinished(JSONObject result) {
						
					}
					
					@Override
					public void onError(String error) {
						
					}
				});
			}
		}
	}

	private void launchApk(int gameId, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
			// 未安装或无启动入口时为null
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	
	private void launchApk(int gameId, String packageName, String className) {
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
			// Builds an explicit MAIN intent for the named component. Nothing happens if either
			// name is empty.
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_MAIN);
			startActivity(intent);
		}
	}

	private void launchGame(int gameId) {
		launchGame(gameId, null);
	}

	/**
	 * Starts BridgeActivity carrying the session extras and, when present in extJson, the int
	 * "daily_bonus". finish() then triggers the onDestroy teardown above.
	 */
	private void launchGame(int gameId, JSONObject extJson) {
		Intent intent = new Intent(mContext, BridgeActivity.class);
		if (extJson != null && extJson.has("daily_bonus")) {
			int bonus = extJson.optInt("daily_bonus");
			intent.putExtra("daily_bonus", bonus);
		}
		launch(gameId, intent);
		finish();
	}

	/**
	 * Puts into the intent the same keys onCreate reads: game id, user JSON, user info, platform
	 * config and game group. The game group is added only when a drawer exists.
	 */
	private void launch(int gameId, Intent intent) {
		intent.putExtra("game_id", gameId);
		intent.putExtra("user_json", PlatJNI.mUserJson);
		intent.putExtra("user_info", mPlatform.getApp().getUserInfo());
		intent.putExtra("plat_config", mPlatJson);
		if (mDrawer != null) {
			intent.putExtra("game_group", mDrawer.getWrapper().getGameGroup());
		}
		startActivity(intent);
	}

	private static final String FIRST_LAUNCH = "first_launch";
	public static Cocos2dxHelper.Cocos2dxHelperListener pCocos2dxHelperListener;

	/**
	 * Posts message 3 first, which pairs with message 1 from initDefault. In module mode the
	 * engine library in the game library's folder is loaded first. For example, ".../x/libgame.so"
	 * gives ".../x/lib2dxengine.so". This activity is also recorded as the static helper listener.
	 * Otherwise only the game library is loaded.
	 */
	private void initCocos2dx() {
		PlatJNI.mSequHandler.sendEmptyMessage(3);
		if (mPlatform.getApp().getBaseInfo().isModule()) {
			String loadLibPath = PathManager.getInstance().getLoadLib()
					.getAbsolutePath();
			String engineLibPath = loadLibPath.substring(0,
					loadLibPath.lastIndexOf("/") + 1)
					+ "lib2dxengine.so";
			System.load(engineLibPath);
			System.load(loadLibPath);
			pCocos2dxHelperListener = this;
		} else {
			System.load(PathManager.getInstance().getLoadLib().getAbsolutePath());
		}
		
		String sourceDir = PathManager.getInstance().getLoadAssets().getAbsolutePath();
		initRes(sourceDir);
		initWithLayout(R.id.content_frame);
		// The GL view takes focus after initWithLayout has built it inside content_frame.
		// Cocos2dxHelper is then initialised with the assets folder.
		mGLSurfaceView.requestFocus();
		Cocos2dxHelper.init(this, this, sourceDir);

		// 统计启动游戏成功界面
		TimeStatistics.appendTime("CocosInit");

		if (mBaseInfo.isDebug()) {
			PlatJNI.reportNewbieRoadmap(this, "200|1", true);
		}
	}

	/**
	 * A drawer is built only when the config unlocks it. Otherwise the layout stays locked closed,
	 * as set in onCreate, and mDrawer stays null.
	 */
	private void initDrawerLayout(boolean drawerUnlocked) {
		if (drawerUnlocked) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			mDrawer = new Drawer(mBaseInfo.getAppId(), mBaseInfo.getGameId(), this, new Launcher() {

				@Override
				public void launchGame(int gameId) {
					GameActivity.this.launchGame(gameId);
				}

				@Override
				public void launchGame(int gameId, JSONObject extJson) {
					GameActivity.this.launchGame(gameId, extJson);
				}

				@Override
				public void launchApk(int gameId, String packageName) {
					GameActivity.this.launchApk(gameId, packageName);
				}
				
				@Override
				public void launchApk(int gameId, String packageName, String className) {
					GameActivity.this.launchApk(gameId, packageName, className);
				}

				@Override
				public GameViewParent collectGame(GameItem gameItem) {
					return null;
				}
			}, mDrawerLayout, new DrawerLayout.DrawerListener() {
				private View mPromoteView;
				@Override
				public void onDrawerStateChanged(int newState) {
				}

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					addPromoteView();
					if (mGLSurfaceView != null) {
						mGLSurfaceView.clearFocus();
					}
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					
					if (mPromoteView != null) {
						mPromoteView.findViewById(com.lannoria.drawer.R.id.iv_promote).clearAnimation();
					}
					ViewUtils.removeView(mContext, mPromoteView);
					if (mGLSurfaceView != null) {
						mGLSurfaceView.requestFocus();
					}
				}
				
				// Asks the ad SDK whether the "open_drawer" promote is available. A null reply
				// counts as no. In mode "1" it calls isAvailable(Context, String); in mode "2",
				// checkContext(String, JSONObject).
				private void addPromoteView() {
					boolean isOpen = false;
					if(adVersionCode.equals("1")) {
						Class<?>[] parameterTypes = new Class<?>[] {Context.class,String.class};
						Object[] args = new Object[] { mContext, "open_drawer"};
						Object object =  new ThirdSdkAdPromote().invoke("isAvailable", parameterTypes, args);
						isOpen = object == null ? false : ((Boolean) object);
					} else if(adVersionCode.equals("2")) {
						Class<?>[] parameterTypes = new Class<?>[] {String.class,JSONObject.class};
						Object[] args = new Object[] { "open_drawer",null};
						Object object =  new ThirdSdkAdPromote().invoke("checkContext", parameterTypes, args);
						isOpen = object == null ? false : ((Boolean) object);
					}
					if (isOpen) {
						// The view is inflated once and reused on later openings. It is dropped
						// only when the promote is no longer available.
						if (mPromoteView == null) {
							mPromoteView = LayoutInflater.from(mContext).inflate(com.lannoria.drawer.R.layout.cytr_layout_drawer_promote,
									null);
							mPromoteView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new ThirdSdkAdPromote().onTrigger(mContext, "open_drawer");
								}
							});
						}
						// Added as a 50 by 50 overlay in the bottom-right corner, with a shake
						// animation on its icon.
						ViewUtils.addView(mContext, mPromoteView, 50,
								50, Gravity.BOTTOM | Gravity.RIGHT);
						Animation shake = AnimationUtils.loadAnimation(mContext, com.lannoria.drawer.R.anim.cytr_shake);
						mPromoteView.findViewById(com.lannoria.drawer.R.id.iv_promote)
								.startAnimation(shake);
					} else if (mPromoteView != null){
						mPromoteView = null;
					}
				}
			}, PlatJNI.mSequHandler);
			mDrawer.initDrawer(mGameGroup);
		}
	}

	/**
	 * Uses the config JSON when it was handed over. Otherwise it fetches the config and stores the
	 * reply in mPlatJson for later launches. Either way the drawer is built from the config's
	 * drawer lock state.
	 */
	private void initPlatConfig() {
		if (!TextUtils.isEmpty(mPlatJson)) {
			PlatConfig config = new Gson().fromJson(mPlatJson, PlatConfig.class);
			mPlatform.getApp().setPlatConfig(config);

			initDrawerLayout(mPlatform.getApp().getPlatConfig().isDrawerUnlocked());
		} else {
			mPlatform.initPlatform(mContext, new IPlatformCallback() {

				@Override
				public void onFinished(String data) {
					mPlatJson = data;
					initDrawerLayout(mPlatform.getApp().getPlatConfig().isDrawerUnlocked());
				}

				@Override
				public void onError(ZenErrorCode code, String data) {

				}
			});
		}
	}

	// 设置启动APP状态标志
	private void setFirstLaunchTag() {
		com.lannoria.common.BasePrefsUtils prefs = com.lannoria.common.BasePrefsUtils.getInstance();
		// Runs only while online and before a "lanucher_time" entry exists. The first such start
		// writes true, the next one writes false, and after that the value stays false.
		if (AndroidUtils.isConnected(this) && !prefs.contains("lanucher_time")) {
			if (!prefs.contains(FIRST_LAUNCH)) {
				// 是第一次启动APP
				prefs.saveBoolean(FIRST_LAUNCH, true);
			} else if (prefs.getBoolean(FIRST_LAUNCH, false)) {
				// 网络第一次连接
				prefs.saveBoolean(FIRST_LAUNCH, false);
			}
		}
	}
}
