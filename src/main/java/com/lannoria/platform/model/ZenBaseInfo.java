/*
 * Holds one set of package and channel settings that Gson fills from JSON through the
 * @SerializedName keys below, and that Android can copy between components as a Parcelable. Values
 * arrive either from JSON or through the public setters. The class does not check any of them.
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order and with
 * the same int or string encoding, because a Parcel holds only raw values in sequence and no field
 * names. CREATOR is the entry point Android uses to rebuild an instance from a Parcel.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZenBaseInfo implements Parcelable {

    private static final String FIELD_APK_VERSION = "apk_version";
    private static final String FIELD_SDK_VERSION = "sdk_version";
    private static final String FIELD_SDK_DEFAULT = "sdk_default";
    private static final String FIELD_CHANNEL = "channel";
    private static final String FIELD_SDK_SUPPORT = "sdk_support";
    private static final String FIELD_PAY_SUPPORT = "pay_support";
    private static final String FIELD_ANALYTICS = "analytics";
    private static final String FIELD_PUSH = "push";
    private static final String FIELD_LOCATION = "location";
    private static final String FIELD_EXCEPTION = "exception";
    private static final String FIELD_GAME_TYPE = "game_type";
    private static final String FIELD_MARKET_CHANNEL = "market_channel";
    private static final String FIELD_PAY_DEFAULT = "pay_default";
    private static final String FIELD_PAY_SELECT = "pay_select";
    private static final String FIELD_PAY_AFTER = "pay_after";
    private static final String FIELD_OFFLINE = "offline";
    private static final String FIELD_GAME_ID = "game_id";
    private static final String FIELD_EMBED_GAME_ID = "embed_game_id";
    private static final String FIELD_SUB_CHANNEL = "sub_channel";
    private static final String FIELD_APP_ID = "app_id";
    private static final String FIELD_GAME_VERSION = "game_version";
    private static final String FIELD_HOST = "host";
    private static final String FIELD_UPLOAD_HOST = "upload_host";
    private static final String FIELD_REPORT_HOST = "report_host";
    private static final String FIELD_DEBUG = "debug";
    private static final String FIELD_YUNVA = "yunva";
    private static final String FIELD_PACKAGE_NAME = "package_name";
    private static final String FIELD_DIALOG_STYLE = "dialog_style";
    private static final String FIELD_BIND_MOBILE = "bind_mobile";
    private static final String FIELD_VOICE = "voice";
    private static final String FIELD_ORIENTATION = "orientation";
    private static final String FIELD_SHARE = "share";
    private static final String FIELD_MODULE = "module";
    private static final String FIELD_CUSTOMER_SERVICE_TELEPHONE = "customer_service_telephone";
    private static final String FIELD_EGG_DEBUG = "egg_debug";
    private static final String FIELD_CHANNEL_BETA_VERSION = "channel_beta_version";
    private static final String FIELD_PACKAGE_TYPE = "package_type";

    /**
     * When Gson parses the JSON, a key that is absent leaves its field at the Java default: 0 for
     * the int fields, false for the boolean flags and null for the strings. Callers reading a
     * String getter should therefore expect null when the server omitted that key.
     */
    @SerializedName(FIELD_APK_VERSION)
    private int mApkVersion;
    @SerializedName(FIELD_SDK_VERSION)
    private int mSdkVersion;
    @SerializedName(FIELD_SDK_DEFAULT)
    private String mSdkDefault;//渠道SDK的标志
    @SerializedName(FIELD_CHANNEL)
    private String mChannel;
    @SerializedName(FIELD_SDK_SUPPORT)
    private String mSdkSupport;
    @SerializedName(FIELD_PAY_SUPPORT)
    private String mPaySupport;
    @SerializedName(FIELD_ANALYTICS)
    private String mAnalytics;
    @SerializedName(FIELD_PUSH)
    private String mPush;
    @SerializedName(FIELD_LOCATION)
    private String mLocation;
    @SerializedName(FIELD_EXCEPTION)
    private String mException;
    @SerializedName(FIELD_GAME_TYPE)
    private String mGameType;
    @SerializedName(FIELD_MARKET_CHANNEL)
    private String mMarketChannel;
    @SerializedName(FIELD_PAY_DEFAULT)
    private String mPayDefault;//渠道支付SDK的标志
    @SerializedName(FIELD_PAY_SELECT)
    private boolean mPaySelect;
    @SerializedName(FIELD_PAY_AFTER)
    private boolean mPayAfter;
    @SerializedName(FIELD_OFFLINE)
    private boolean mOffline;//是否支持单机模式
    @SerializedName(FIELD_GAME_ID)
    private int mGameId;
    @SerializedName(FIELD_EMBED_GAME_ID)
    private int mEmbedGameId;//嵌套游戏ID
    @SerializedName(FIELD_SUB_CHANNEL)
    private String mSubChannel;
    @SerializedName(FIELD_APP_ID)
    private int mAppId;
    @SerializedName(FIELD_GAME_VERSION)
    private int mGameVersion;
    @SerializedName(FIELD_HOST)
    private String mHost;
    @SerializedName(FIELD_UPLOAD_HOST)
    private String mUploadHost;//上传下载域名
    @SerializedName(FIELD_REPORT_HOST)
    private String mReportHost;//上报域名
    private String mUpdateChannel;
    @SerializedName(FIELD_DEBUG)
    private boolean mDebug;
    @SerializedName(FIELD_YUNVA)
    private boolean mYunva;//是否支持多人语音
    @SerializedName(FIELD_PACKAGE_NAME)
    private String mPackageName;//包名
    @SerializedName(FIELD_DIALOG_STYLE)
    private int mDialogStyle;//弹出弹框样式
    @SerializedName(FIELD_BIND_MOBILE)
    private boolean mBindMobile;
    @SerializedName(FIELD_VOICE)
    private String mVoice;
    @SerializedName(FIELD_ORIENTATION)
    private String mOrientation;
    @SerializedName(FIELD_SHARE)
    private String mShare;
    @SerializedName(FIELD_MODULE)
    private boolean mModule;
    @SerializedName(FIELD_CUSTOMER_SERVICE_TELEPHONE)
    private String mCustomerServiceTelephone;//客服电话
    @SerializedName(FIELD_EGG_DEBUG)
    private boolean mEggDebug;//彩蛋测试开关
    @SerializedName(FIELD_CHANNEL_BETA_VERSION)
    private boolean mChannelBetaVersion;//渠道测试版本
    @SerializedName(FIELD_PACKAGE_TYPE)
    private String mPackageType;//包的版本

    /**
     * No-argument constructor, which Gson can use to create the instance before it assigns the
     * parsed fields, and which callers can use to build one up through the setters.
     */
    public ZenBaseInfo() {
    }

    public void setApkVersion(int apkVersion) {
        this.mApkVersion = apkVersion;
    }

    public int getApkVersion() {
        return mApkVersion;
    }

    public void setSdkVersion(int mSdkVersion) {
        this.mSdkVersion = mSdkVersion;
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkDefault(String sdkDefault) {
        this.mSdkDefault = sdkDefault;
    }

    public String getSdkDefault() {
        return mSdkDefault;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setSdkSupport(String mSupportSdk) {
        this.mSdkSupport = mSupportSdk;
    }

    public String getSdkSupport() {
        return mSdkSupport;
    }

    public void setPaySupport(String mSupportPay) {
        this.mPaySupport = mSupportPay;
    }

    public String getPaySupport() {
        return mPaySupport;
    }

    public void setAnalytics(String mAnalytics) {
        this.mAnalytics = mAnalytics;
    }

    public String getAnalytics() {
        return mAnalytics;
    }

    public void setPush(String mPush) {
        this.mPush = mPush;
    }

    public String getPush() {
        return mPush;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setException(String mException) {
        this.mException = mException;
    }

    public String getException() {
        return mException;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setGameType(String mGameType) {
        this.mGameType = mGameType;
    }

    public void setMarketChannel(String marketChannel) {
        mMarketChannel = marketChannel;
    }

    public String getMarketChannel() {
        return mMarketChannel;
    }

    public void setPayDefault(String payDefault) {
        mPayDefault = payDefault;
    }

    public String getPayDefault() {
        return mPayDefault;
    }

    public void setPaySelect(boolean mPaySelect) {
        this.mPaySelect = mPaySelect;
    }

    public boolean isPaySelect() {
        return mPaySelect;
    }

    public void setPayAfter(boolean payAfter) {
        mPayAfter = payAfter;
    }

    public boolean isPayAfter() {
        return mPayAfter;
    }

    public void setOffline(boolean mOffline) {
        this.mOffline = mOffline;
    }

    public boolean isOffline() {
        return mOffline;
    }

    public void setGameId(int mGameId) {
        this.mGameId = mGameId;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getEmbedGameId() {
        return mEmbedGameId;
    }

    public void setEmbedGameId(int embedGameId) {
        this.mEmbedGameId = embedGameId;
    }

    public void setSubChannel(String subChannel) {
        this.mSubChannel = subChannel;
    }

    public String getSubChannel() {
        return mSubChannel;
    }

    public void setAppId(int appid) {
        this.mAppId = appid;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setGameVersion(int mGameVersion) {
        this.mGameVersion = mGameVersion;
    }

    public int getGameVersion() {
        return mGameVersion;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public String getHost() {
        return mHost;
    }

    public String getReportHost() {
        return mReportHost;
    }

    public void setReportHost(String reportHost) {
        mReportHost = reportHost;
    }

    public String getUploadHost() {
        return mUploadHost;
    }

    public void setUploadHost(String uploadHost) {
        mUploadHost = uploadHost;
    }

    public void setUpdateChannel(String updateChannel) {
        mUpdateChannel = updateChannel;
    }

    public String getUpdateChannel() {
        return mUpdateChannel;
    }

    public void setDebug(boolean mDebug) {
        this.mDebug = mDebug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setYunva(boolean yunva) {
        this.mYunva = yunva;
    }

    public boolean isYunva() {
        return mYunva;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public int getDialogStyle() {
        return mDialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        mDialogStyle = dialogStyle;
    }

    public boolean isBindMobile() {
        return mBindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        mBindMobile = bindMobile;
    }

    public String getVoice() {
        return mVoice;
    }

    public void setVoice(String voice) {
        mVoice = voice;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }

    public String getShare() {
        return mShare;
    }

    public void setShare(String share) {
        mShare = share;
    }

    public boolean isModule() {
        return mModule;
    }

    public void setModule(boolean mModule) {
        this.mModule = mModule;
    }

    public void setCustomerServiceTelephone(String mCustomerServiceTelephone) {
        this.mCustomerServiceTelephone = mCustomerServiceTelephone;
    }

    public String getCustomerServiceTelephone() {
        return mCustomerServiceTelephone;
    }

    public void setEggDebug(boolean eggDebug) {
        mEggDebug = eggDebug;
    }

    public boolean getEggDebug() {
        return mEggDebug;
    }

    public void setChannelBetaVersion(boolean channelBetaVersion) {
        mChannelBetaVersion = channelBetaVersion;
    }

    public boolean getChannelBetaVersion() {
        return mChannelBetaVersion;
    }

    public String getPackageType() {
        return mPackageType;
    }

    public void setPackageType(String mPackageType) {
        this.mPackageType = mPackageType;
    }

    /**
     * Rebuilds an instance by reading values in the exact sequence that writeToParcel wrote them.
     * The sequence is not the field declaration order: mMarketChannel and mPayDefault come
     * straight after mPaySupport, and mAnalytics through mGameType come after mPackageName.
     * Reading one value out of step shifts every value after it, so ints land in the wrong fields
     * and readString consumes int data. Any field added to the class has to be inserted at the
     * same position here and in writeToParcel.
     */
    public ZenBaseInfo(Parcel in) {
        mApkVersion = in.readInt();
        mSdkVersion = in.readInt();
        mSdkDefault = in.readString();
        mChannel = in.readString();
        mSdkSupport = in.readString();
        mPaySupport = in.readString();
        mMarketChannel = in.readString();
        mPayDefault = in.readString();
        // Booleans are stored as ints, and only an exact 1 becomes true. For example, a written 1
        // reads back as true, while 0 or any other value reads back as false.
        mPaySelect = (in.readInt() == 1);
        mPayAfter = (in.readInt() == 1);
        mOffline = (in.readInt() == 1);
        mGameId = in.readInt();
        mEmbedGameId = in.readInt();
        mSubChannel = in.readString();
        mAppId = in.readInt();
        mGameVersion = in.readInt();
        mHost = in.readString();
        mReportHost = in.readString();
        mUploadHost = in.readString();
        // mUpdateChannel is restored here even though JSON never sets it, so a value stored with
        // setUpdateChannel survives being passed through a Parcel.
        mUpdateChannel = in.readString();
        mDebug = (in.readInt() == 1);
        mYunva = (in.readInt() == 1);
        mPackageName = in.readString();
        mAnalytics = in.readString();
        mPush = in.readString();
        mLocation = in.readString();
        mException = in.readString();
        mGameType = in.readString();
        mDialogStyle = in.readInt();
        mBindMobile = (in.readInt() == 1);
        mVoice = in.readString();
        mShare = in.readString();
        mOrientation = in.readString();
        mModule = (in.readInt() == 1);
        mCustomerServiceTelephone = in.readString();
        mEggDebug = (in.readInt() == 1);
        mChannelBetaVersion = (in.readInt() == 1);
        // mPackageType is the last value read, which matches the last value written by
        // writeToParcel.
        mPackageType = in.readString();
    }

    /**
     * Android calls createFromParcel when it unparcels a ZenBaseInfo, and that method simply
     * delegates to the Parcel constructor. newArray supplies correctly typed arrays whose slots
     * are all null.
     */
    public static final Creator<ZenBaseInfo> CREATOR = new Creator<ZenBaseInfo>() {

        @Override
        public ZenBaseInfo createFromParcel(Parcel source) {
            return new ZenBaseInfo(source);
        }

        @Override
        public ZenBaseInfo[] newArray(int size) {
            return new ZenBaseInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, so the Parcel needs no special-content
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens every field into dest in the fixed order that the Parcel constructor reads back.
     * The flags argument is not used, so the output is the same whatever flags are passed. Ints
     * and strings are written as they are, and booleans are written as 1 or 0. A null string is
     * passed straight to writeString, which the platform Parcel records as null and reads back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format for this class and is deliberately not the
        // declaration order. For example, after mApkVersion and mSdkVersion come four strings, the
        // fourth being mPaySupport, and then mMarketChannel is written seventh, even though it is
        // declared after mGameType.
        dest.writeInt(mApkVersion);
        dest.writeInt(mSdkVersion);
        dest.writeString(mSdkDefault);
        dest.writeString(mChannel);
        dest.writeString(mSdkSupport);
        dest.writeString(mPaySupport);
        dest.writeString(mMarketChannel);
        dest.writeString(mPayDefault);
        // Each boolean is written as 1 for true and 0 for false, the same pair that the
        // constructor's == 1 test turns back into a boolean.
        dest.writeInt(mPaySelect ? 1 : 0);
        dest.writeInt(mPayAfter ? 1 : 0);
        dest.writeInt(mOffline ? 1 : 0);
        dest.writeInt(mGameId);
        dest.writeInt(mEmbedGameId);
        dest.writeString(mSubChannel);
        dest.writeInt(mAppId);
        dest.writeInt(mGameVersion);
        dest.writeString(mHost);
        dest.writeString(mReportHost);
        dest.writeString(mUploadHost);
        dest.writeString(mUpdateChannel);
        // mDebug and mYunva sit between the mUpdateChannel string and the mPackageName string.
        // Moving them would shift everything after them.
        dest.writeInt(mDebug ? 1 : 0);
        dest.writeInt(mYunva ? 1 : 0);
        dest.writeString(mPackageName);
        dest.writeString(mAnalytics);
        dest.writeString(mPush);
        dest.writeString(mLocation);
        dest.writeString(mException);
        dest.writeString(mGameType);
        dest.writeInt(mDialogStyle);
        dest.writeInt(mBindMobile ? 1 : 0);
        dest.writeString(mVoice);
        dest.writeString(mShare);
        dest.writeString(mOrientation);
        dest.writeInt(mModule ? 1 : 0);
        dest.writeString(mCustomerServiceTelephone);
        dest.writeInt(mEggDebug ? 1 : 0);
        dest.writeInt(mChannelBetaVersion ? 1 : 0);
        // This is the final write. A new field added after it must also be read after mPackageType
        // in the constructor.
        dest.writeString(mPackageType);
    }
}
