/*
 * Startup for the platform's Android app: it runs a cleanup once per app version, loads an
 * optional native library, builds base configuration from packaged assets through ZGInit, and
 * starts platform services and third-party SDKs, recording timings only in the main process. It
 * then holds the shared platform state (base info, user info, SDK config, proxy list, platform
 * config, switch info, the SDK name and pay-type maps, and the offline pay group), which other
 * code reads and replaces through its getters and setters. onCreate fills base info, SDK config
 * and the two maps only while they are still null or empty. setUserInfo also installs the user's
 * AES key, and refreshUserInfo fetches the platform coin balance and passes it to the game and to
 * a callback.
 */
package com.lannoria.platform;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BasePrefsUtils;
import com.lannoria.common.NetworkManager;
import com.lannoria.common.PathManager;
import com.lannoria.common.TimeStatistics;
import com.lannoria.common.UILUtils;
import com.lannoria.log.Log;
import com.lannoria.network.security.SecurityUtils;
import com.lannoria.platform.config.SDKConfig;
import com.lannoria.platform.define.DevDefine;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.platform.model.ZenUserInfo;
import com.lannoria.platform.model.init.PlatConfig;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.model.init.WProxyAddress;
import com.lannoria.platform.model.pay.OfflinePayGroup;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkException;
import com.lannoria.plugin.sdk.ThirdSdkLocation;
import com.lannoria.plugin.sdk.ThirdSdkPush;
import com.lannoria.plus.providers.downloads.Downloads;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ZGApp extends Application {
    private ZenBaseInfo       mBaseInfo;
    private ZenUserInfo       mUserInfo;
    private SDKConfig         mSDKConfig;
    private ArrayList<WProxyAddress> mWPList;
    private PlatConfig        mPlatConfig;
    private SDKSwitchInfo     mSDKSwitch;
    /**
     * Maps each composite key, an SDK name joined to its adapter key with an underscore, back to
     * that adapter key; filled by ZGInit.buildSDKNameAdapter.
     */
    private HashMap<String, String> mSDKNameAdapter = new HashMap<String, String>();
    /**
     * Holds both plain adapter keys and composite keys, each mapped to its pay type number.
     */
    private HashMap<String, Integer> mPayTypes = new HashMap<String, Integer>();
    private OfflinePayGroup mOfflinePayGroup;

    @Override
    public void onCreate() {
        // Computed first so that later steps (native library load, plugin SDK init, timing) run
        // only in the main or Cocos2dx process.
        boolean isMainProcess = inMainProcess();
        // Prefs must be initialised before the version-keyed cleanup flag is read from them.
        BasePrefsUtils.getInstance().init(this);
        //清掉旧版本残留文件
        boolean bootRemainCleaned = BasePrefsUtils.getInstance().getBoolean(AndroidUtils.getVersionName(this), false);
        // The flag is keyed by version name, so cleanup runs once per installed version: after an
        // update to a new version name the flag reads false and the files are deleted again.
        if(!bootRemainCleaned) {
            cleanAndGameRemains(this);
            BasePrefsUtils.getInstance().saveBoolean(AndroidUtils.getVersionName(this), true);
        }

        if(isMainProcess) {
            //加载SO库（存在时）
            TimeStatistics.startTime();
            String libName = "megjb";
            // Looks for the platform-mapped file name (lib<name>.so on Android) in the app's
            // native library directory, so a build without the library skips loading instead of
            // failing.
            File libFile = new File(getApplicationInfo().nativeLibraryDir, System.mapLibraryName(libName));
            if (libFile.exists()) {
                try {
                    System.loadLibrary(libName);
                } catch (Exception | UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            }
        }
        appendTime("andGameInit", isMainProcess);

        ZGPlatform.getInstance().setApp(this);
        // gameId 0 makes buildBaseInfo use the app id as the game id; the result can be null when
        // the config asset is missing or unparseable, which the later null checks allow for.
        if(null == mBaseInfo) mBaseInfo = ZGInit.buildBaseInfo(this, 0);
        if(null != mBaseInfo && !TextUtils.isEmpty(mBaseInfo.getGameType())) DevDefine.mGameType = mBaseInfo.getGameType();

        UILUtils.init(this);
        PathManager.getInstance().init(this);
        // Logging starts only when the egg debug flag is set, which happens when the debug channel
        // file was found on external storage.
        if(null != mBaseInfo && mBaseInfo.getEggDebug()) Log.init(this);

        NetworkManager.getInstance().initHttp(this);
        Downloads.setAuthority(this.getPackageName());

        // Both maps are filled in a single pass, so both are rebuilt if either one is empty.
        if(mSDKNameAdapter.isEmpty() || mPayTypes.isEmpty()) ZGInit.buildSDKNameAdapter(this, mSDKNameAdapter, mPayTypes);
        appendTime("platInit", isMainProcess);
        if(null != mBaseInfo) {
            // Push init is tied to creating the SDK config, so it runs in every process that has
            // base info, unlike the plugin SDKs below.
            if(null == mSDKConfig) {
                mSDKConfig = new SDKConfig(this, mBaseInfo);
                new ThirdSdkPush().initApp(this);
            }
        }
        appendTime("sdkPush", isMainProcess);
        if(isMainProcess) {
            if(null != mSDKConfig) {
                // Each listed SDK gets its own dispatcher, and its application-level hook is
                // called in list order.
                ArrayList<String> initSdkList = mSDKConfig.getInitSdkList();
                for (int i=0; i<initSdkList.size(); i++) {
                    String sdkName = initSdkList.get(i);
                    ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
                    dispatcher.initApp(this);
                }
            }
        }
        appendTime("pluginAppInit", isMainProcess);
        // Needs the SDK config, and so also needs base info.
        if(null != mSDKConfig) new ThirdSdkException().initApp(this);
        appendTime("testinInit", isMainProcess);
        // The location SDK starts only when base info carries a non-empty location value.
        if(null != mBaseInfo && !TextUtils.isEmpty(mBaseInfo.getLocation())) new ThirdSdkLocation().initApp(this);
        appendTime("locationInit", isMainProcess);
    }

    /**
     * Marks are recorded only in the main process, the only place TimeStatistics.startTime is
     * called.
     */
    private void appendTime(String tag, boolean isMainProcess) {
        if(isMainProcess) TimeStatistics.appendTime(tag);
    }

    private boolean inMainProcess() {
        boolean rst = false;
        String processName = AndroidUtils.getProcessName(this, android.os.Process.myPid());
        if(null != processName) {
            // A null process name, meaning the lookup failed, counts as not the main process.
            if(processName.equals(getPackageName()) || processName.contains(":Cocos2dxActivity")) rst = true;
        }
        return rst;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public ZenBaseInfo getBaseInfo() {
        return mBaseInfo;
    }
    public void setBaseInfo(ZenBaseInfo baseInfo) {
        mBaseInfo = baseInfo;
    }
    public ZenUserInfo getUserInfo() {
        return mUserInfo;
    }
    public void setUserInfo(ZenUserInfo userInfo) {
        if(null != userInfo) { //有手机号时，用手机号来充当用户名
            String mobileNum = userInfo.getMobile();
            // A mobile value of "0" counts as no number, so the existing username is kept.
            if(!TextUtils.isEmpty(mobileNum) && !mobileNum.equals("0")) userInfo.setUsername(mobileNum);
        }
        if(null == userInfo) {
            return;
        } else {
            mUserInfo = userInfo;
            // The user's EKey becomes the AES key for SecurityUtils, and is replaced on each call.
            boolean setKeyRst = SecurityUtils.getInstance().setAESKey(userInfo.getEKey());
            if(!setKeyRst) { //KEY设置失败时，上报一次
                // Reports with code -1; both callbacks ignore the outcome, so the report's result
                // has no effect here.
                new RequestApi().reportAESDecryptRet(new RequestApi.Callback() {
                    @Override
                    public <T> void onFinished(T result, JSONObject value) {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                }, -1);
            }
        }
    }
    public SDKConfig getSDKConfig() {
        return mSDKConfig;
    }
    public void setSDKConfig(SDKConfig config) {
        mSDKConfig = config;
    }
    public void setWPList(ArrayList<WProxyAddress> wpList) {
        mWPList = wpList;
    }

    public ArrayList<WProxyAddress> getWPList() {
        return mWPList;
    }

    public PlatConfig getPlatConfig() {
        return mPlatConfig;
    }
    public void setPlatConfig(PlatConfig config) {
        mPlatConfig = config;
    }
    public SDKSwitchInfo getSDKSwitch() {
        return mSDKSwitch;
    }
    public void setSDKSwitch(SDKSwitchInfo sdkSwitch) {
        mSDKSwitch = sdkSwitch;
    }
    public HashMap<String, String> getSDKNameAdapter() {
        return mSDKNameAdapter;
    }
    public HashMap<String, Integer> getPayTypes() {
        return mPayTypes;
    }
    public OfflinePayGroup getOfflinePayGroup() {
        return mOfflinePayGroup;
    }
    /**
     * The group is stored first and then has its recommended and pay lists built, so a null
     * argument cannot be accepted.
     */
    public void setOfflinePayGroup(OfflinePayGroup offlinePayGroup) {
        mOfflinePayGroup = offlinePayGroup;
        mOfflinePayGroup.buildRecomList();
        mOfflinePayGroup.buildPayListArray();
    }

    public void refreshUserInfo(final IPluginCallback mCallback) {
        RequestApi requestApi = new RequestApi();
        requestApi.getUserInfo(new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T result, JSONObject value) {
                // Expects the response JSON to hold a "data" object; without one, the caller
                // receives "-1".
                JSONObject usrInfo = value.optJSONObject("data");
                if(usrInfo != null) {
                    // optDouble returns NaN when platCoin is absent, and that NaN is what gets
                    // stored and reported.
                    double platcoin = usrInfo.optDouble("platCoin");
                    if (mUserInfo != null)
                        mUserInfo.setPlatCoin(platcoin);
                    if(ZGPlatform.getInstance().getOnGameEvent() != null){
                        try {
                            JSONObject jsonSend = new JSONObject();
                            // Event type 116 sends the full user info JSON, as a string, to the
                            // game's event listener.
                            jsonSend.putOpt("type", 116);
                            jsonSend.putOpt("data", usrInfo.toString());
                            ZGPlatform.getInstance().getOnGameEvent().onFinished(jsonSend.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Each path reports SUCCEED, and the message carries the result: platCoin 12.5
                    // gives "12.5", while missing data or a request error gives "-1".
                    mCallback.onFinished(ZenErrorCode.SUCCEED, String.valueOf(platcoin));
                } else {
                    mCallback.onFinished(ZenErrorCode.SUCCEED, "-1");
                }
            }

            @Override
            public void onError(String msg) {
                mCallback.onFinished(ZenErrorCode.SUCCEED, "-1");
            }
        });
    }

    /**
     * Removes three leftover files from the app's internal files directory when they exist; the
     * results of delete are ignored.
     */
    private void cleanAndGameRemains(Context context) {
        String nRootPath = context.getFilesDir().getAbsolutePath();
        File c_data_store = new File(nRootPath+File.separator+"c_data_store.dat");
        File d_data_store = new File(nRootPath+File.separator+"d_data_store.dat");
        File sdk_prefs = new File(nRootPath+File.separator+"sdk_prefs");
        if(c_data_store != null && c_data_store.exists()) c_data_store.delete();
        if(d_data_store != null && d_data_store.exists()) d_data_store.delete();
        if(sdk_prefs != null && sdk_prefs.exists()) sdk_prefs.delete();
    }

    /**
     * Debug mode follows the egg debug flag and is false until base info exists.
     */
    boolean isDebugEnable(){
        if(mBaseInfo != null){
            return mBaseInfo.getEggDebug();
        }else
            return false;
    }
}
