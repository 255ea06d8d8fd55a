/*
 * Reads build-time configuration from two asset property files and turns it into platform objects:
 * a ZenBaseInfo, built through an intermediate JSON object and Gson, and the SDK name and pay-type
 * maps. It also resolves a market channel, preferring a debug file on external storage, which also
 * switches on debug mode, over a resource bundled with the app. Third-party SDKs are initialised
 * through one dispatcher per name, and only the default SDK gets the caller's callback while the
 * others get a no-op one.
 */
package com.lannoria.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoria.common.BaseHelper;
import com.lannoria.platform.config.CarrierType;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化工具
 *
 */
public class ZGInit {
    /**
     * Asset holding key=value lines that become the base info JSON.
     */
    private static final String APP_CONFIG = "build_app.properties";
    /**
     * Asset whose lines have the form adapterKey-payType=name-payType,name-payType.
     */
    private static final String SDK_NAME_CONFIG= "build_sdk_name.properties";

    /**
     * Only the SDK whose name equals sdkDefault reports back through the callback.
     */
    public static void initThirdSdk(Context context, ArrayList<String> initSdkList, String sdkDefault, IPluginCallback callback) {
        for (int i=0; i<initSdkList.size(); i++) {
            String sdkName = initSdkList.get(i);
            ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
            initThirdSdk(context, dispatcher, sdkName, sdkDefault, callback);
        }
    }

    public static void updateThirdSdk(Context context, ArrayList<String> initSdkList) {
        for (int i=0; i<initSdkList.size(); i++) {
            String sdkName = initSdkList.get(i);
            ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(sdkName);
            // Re-initialises only SDKs whose carrier matches the device's current carrier; no
            // default is passed, so none of them reports back.
            if(dispatcher.getCarrier() == CarrierType.getType(context)) {
                initThirdSdk(context, dispatcher, sdkName, null, null);
            }
        }
    }

    private static void initThirdSdk(Context context, ThirdSdkDispatcher dispatcher, String sdkName, String sdkDefault, IPluginCallback callback) {
        // An empty name never matches, and with a null default every SDK gets the no-op callback.
        if(!TextUtils.isEmpty(sdkName) && sdkName.equals(sdkDefault)) {

            dispatcher.init(context, callback,null);

        } else {

            dispatcher.init(context, new IPluginCallback() {
                @Override
                public void onFinished(ZenErrorCode retCode, String message) {
                }
            },null);

        }

    }

    public static ZenBaseInfo buildBaseInfo(Context context, int gameId) {
        ZenBaseInfo baseInfo = null;
        JSONObject baseJson = buildBaseJson(context);
        if(null != baseJson) {
            try
            {
                // Gson maps JSON keys onto ZenBaseInfo fields; malformed input leaves baseInfo
                // null, and the method then returns null.
                baseInfo = new Gson().fromJson(baseJson.toString(), ZenBaseInfo.class);
            }
            catch (JsonSyntaxException e)
            {
            }

        }
        if (baseInfo == null)
            return null;
        // A non-zero gameId overrides the default; 0 falls back to the app id.
        if (gameId != 0)
            baseInfo.setGameId(gameId);
        else
            baseInfo.setGameId(baseInfo.getAppId());
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Uses the installed package's versionCode; if the lookup fails, the apk version is
            // left unset.
            baseInfo.setApkVersion(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder updateChannel = new StringBuilder();
        // Channel "A" with subchannel "7" gives the update channel "A.7".
        updateChannel.append(baseInfo.getChannel()).append('.').append(baseInfo.getSubChannel());
        baseInfo.setUpdateChannel(updateChannel.toString());

        // A debug channel file overrides the bundled one and marks the build as debug.
        String marketChannel = parseDebugChannel();
        if(TextUtils.isEmpty(marketChannel)) {
            marketChannel = parseMarketChannel(context);
            baseInfo.setEggDebug(false);
        } else {
            baseInfo.setEggDebug(true);
        }

        // With market channel "M" the channel becomes "A.7.M", and without one it stays "A.7"; the
        // update channel was set earlier and stays "A.7".
        if(!TextUtils.isEmpty(marketChannel)) {
            updateChannel.append('.').append(marketChannel);
            baseInfo.setMarketChannel(marketChannel);
        }
        baseInfo.setChannel(updateChannel.toString());
        return baseInfo;
    }

    public static void buildSDKNameAdapter(Context context, HashMap<String, String> sdkAdapter, HashMap<String, Integer> payTypes)
    {
        try {
            InputStream isProperty = context.getAssets().open(SDK_NAME_CONFIG);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isProperty));
            String tempString;
            while ((tempString = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(tempString) && !tempString.startsWith("#")) {
                    // Only the text between the first and second '=' is used as the value;
                    // anything after a second '=' is dropped.
                    String[] map = tempString.split("=");
                    if (map.length > 1) {
                        String[] values = map[1].trim().split(",");
                        // The line "a-3=x-5,y-6" puts a→3, x_a→5 and y_a→6 in payTypes, and x_a→a
                        // and y_a→a in sdkAdapter; the key and each value must contain '-', since
                        // index 1 is read.
                        String[] key = map[0].trim().split("-");
                        String adapterKey = key[0];
                        payTypes.put(adapterKey, BaseHelper.parseInt(key[1]));
                        for(int i=0; i<values.length; i++){
                            String[] nameType = values[i].split("-");
                            String cpKey = nameType[0] + "_" + adapterKey;
                            sdkAdapter.put(cpKey, adapterKey);
                            payTypes.put(cpKey, BaseHelper.parseInt(nameType[1]));
                        }
                    }
                }
            }
            // An IOException partway through stops reading, but entries already put into the maps
            // are kept.
            isProperty.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject buildBaseJson(Context context) {
        JSONObject jsonBaseInfo = null;
        InputStream isProperty;
        try {
            isProperty = context.getAssets().open(APP_CONFIG);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isProperty));
            String tempString;
            // Created only after the asset opens, so a missing asset returns null and
            // buildBaseInfo returns null.
            jsonBaseInfo = new JSONObject();
            while ((tempString = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(tempString) && !tempString.startsWith("#")) {
                    String[] map = tempString.split("=");
                    if (map.length > 1) {
                        try {
                            // sdk_version is stored as an int with the dots removed, so "2.1.3"
                            // becomes 213.
                            if(map[0].trim().equals("sdk_version")) {
                                int sdkVerData = BaseHelper.parseInt(map[1].trim().replace(".", ""));
                                jsonBaseInfo.putOpt(map[0].trim(), sdkVerData);
                                continue;
                            }
                            // Other values are stored as trimmed strings, and a repeated key
                            // overwrites the earlier value.
                            jsonBaseInfo.putOpt(map[0].trim(), map[1].trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            isProperty.close();
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonBaseInfo;
    }

    private static String parseMarketChannel(Context context) {
        String rst = null;
        InputStream is = null;
        is = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
        String xml = null;
        if(null != is) {
            xml = BaseHelper.convertStreamToString(is);
            rst = BaseHelper.parseXmlByTag(xml, "channel");
        }
        return rst;
    }

    private static String parseDebugChannel() {
        String rst = null;
        // Reads the file only when external storage is mounted; otherwise, or when the file is
        // absent, the result is null and the build counts as non-debug.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment
                    .getExternalStorageDirectory(), "mmiap_debug.xml");
            InputStream is = null;
            if (file.exists()) {
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if(null != is) {
                String xml = BaseHelper.convertStreamToString(is);
                rst = BaseHelper.parseXmlByTag(xml, "channel");
            }
        }
        return rst;
    }
}
