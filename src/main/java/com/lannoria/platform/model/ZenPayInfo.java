/*
 * Describes a single purchase request and its outcome, filled by Gson from JSON through the
 * @SerializedName keys or set directly through the setters. It covers the goods, the price, the
 * user, the scene and several payment-mode switches. Most accessors return their field unchanged,
 * but isPlatType and isExchangeEnable turn an int code into a yes-or-no answer. Three fields have
 * no JSON key and are set only by code. The class is not Parcelable, so moving it between
 * components means serializing it with Gson or copying its fields.
 */
package com.lannoria.platform.model;

import com.google.gson.annotations.SerializedName;

public class ZenPayInfo {

    /**
     * Several keys do not match their field names: "itemtype" fills mNetworkType, "goodsType"
     * fills mPlatType, "priorityMoney" fills mExchangeType, and "third_party_type" fills
     * mThirdSdkType. Search by these key strings, not by the field names, when tracing what the
     * server sends.
     */
    private static final String FIELD_COIN = "coin";
    private static final String FIELD_WITHOUT_UI = "without_ui";
    private static final String FIELD_THIRD_SDK_TYPE = "third_party_type";
    private static final String FIELD_NETWORK_TYPE = "itemtype";
    private static final String FIELD_PLAT_TYPE = "goodsType";
    private static final String FIELD_EXCHANGE_TYPE = "priorityMoney";
    private static final String FIELD_POSITIVE_SCENE = "positive_scene";
    private static final String FIELD_SCENE_DETAIL = "scene_detail";
    private static final String FIELD_PAY_SCENE_ID = "pay_scene_id";
    private static final String FIELD_USERID = "userid";
    private static final String FIELD_NOTE = "note";
    private static final String FIELD_NEEDPROTECT = "needprotect";
    private static final String FIELD_GOODSDESC = "goodsdesc";
    private static final String FIELD_FLAG = "flag";
    private static final String FIELD_GOODSFILE = "goodsfile";
    private static final String FIELD_GOODSID = "goodsid";
    private static final String FIELD_GOODSCOUNT = "goodscount";
    private static final String FIELD_PRICE = "price";
    private static final String FIELD_GOODTYPE = "goodtype";
    private static final String FIELD_PERSONALIZED = "personalized";
    private static final String FIELD_GOODSNAME = "goodsname";
    private static final String FIELD_PASSFIELD = "passfield";
    private static final String FIELD_PREPRICE = "preprice";
    private static final String FIELD_EXTRA = "extra";
    private static final String FIELD_THIRD_POPUP_TYPE = "third_popup_type";

    /**
     * Missing JSON keys leave Java defaults in place: 0 for the ints, 0.0 for mPrice and
     * mPreprice, false for the flags and null for the strings.
     */
    @SerializedName(FIELD_COIN)
    private int mCoin;
    @SerializedName(FIELD_WITHOUT_UI)
    private boolean mWithoutUi;
    @SerializedName(FIELD_THIRD_SDK_TYPE)
    private String mThirdSdkType;
    @SerializedName(FIELD_NETWORK_TYPE)
    private int mNetworkType;
    @SerializedName(FIELD_PLAT_TYPE)
    private int mPlatType;
    @SerializedName(FIELD_EXCHANGE_TYPE)
    private int mExchangeType;
    @SerializedName(FIELD_POSITIVE_SCENE)
    private boolean mPositiveScene;
    @SerializedName(FIELD_SCENE_DETAIL)
    private String mSceneDetail;
    @SerializedName(FIELD_PAY_SCENE_ID)
    private String mPaySceneId;
    @SerializedName(FIELD_USERID)
    private int mUserid;
    @SerializedName(FIELD_NOTE)
    private String mNote;
    @SerializedName(FIELD_NEEDPROTECT)
    private boolean mNeedprotect;
    @SerializedName(FIELD_GOODSDESC)
    private String mGoodsdesc;
    @SerializedName(FIELD_FLAG)
    private int mFlag;
    @SerializedName(FIELD_GOODSFILE)
    private String mGoodsfile;
    @SerializedName(FIELD_GOODSID)
    private int mGoodsid;
    @SerializedName(FIELD_GOODSCOUNT)
    private int mGoodscount;
    @SerializedName(FIELD_PRICE)
    private double mPrice;
    @SerializedName(FIELD_GOODTYPE)
    private int mGoodtype;
    @SerializedName(FIELD_PERSONALIZED)
    private boolean mPersonalized;
    @SerializedName(FIELD_GOODSNAME)
    private String mGoodsname;
    @SerializedName(FIELD_PASSFIELD)
    private String mPassfield;
    @SerializedName(FIELD_PREPRICE)
    private double mPreprice;
    @SerializedName(FIELD_EXTRA)
    private String mExtra;
    @SerializedName(FIELD_THIRD_POPUP_TYPE)
    private String mThirdPopUpType;

    private String mUsedPayType;//实际支付方式

    private boolean mAfterFirstPay;//是否是第一次支付的情况下

    private String mPayForm;//付款界面

    public void setPreprice(double preprice) {
        this.mPreprice = preprice;
    }

    public double getPreprice() {
        return mPreprice;
    }

    public void setPassfield(String passfield) {
        this.mPassfield = passfield;
    }

    public String getPassfield() {
        return mPassfield;
    }

    public void setGoodsname(String goodsname) {
        this.mGoodsname = goodsname;
    }

    public String getGoodsname() {
        return mGoodsname;
    }

    public void setPersonalized(boolean personalized) {
        this.mPersonalized = personalized;
    }

    public boolean isPersonalized() {
        return mPersonalized;
    }

    public void setGoodtype(int goodtype) {
        this.mGoodtype = goodtype;
    }

    public int getGoodtype() {
        return mGoodtype;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setGoodscount(int goodscount) {
        this.mGoodscount = goodscount;
    }

    public int getGoodscount() {
        return mGoodscount;
    }

    public void setGoodsid(int goodsid) {
        this.mGoodsid = goodsid;
    }

    public int getGoodsid() {
        return mGoodsid;
    }

    public void setGoodsfile(String goodsfile) {
        this.mGoodsfile = goodsfile;
    }

    public String getGoodsfile() {
        return mGoodsfile;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.mGoodsdesc = goodsdesc;
    }

    public String getGoodsdesc() {
        return mGoodsdesc;
    }

    public void setNeedprotect(boolean needprotect) {
        this.mNeedprotect = needprotect;
    }

    public boolean isNeedprotect() {
        return mNeedprotect;
    }

    public void setUserid(int userid) {
        this.mUserid = userid;
    }

    public int getUserid() {
        return mUserid;
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    public String getNote() {
        return mNote;
    }

    public String getPaySceneId() {
        return mPaySceneId;
    }

    public void setPaySceneId(String paySceneId) {
        mPaySceneId = paySceneId;
    }

    /**
     * The scene-detail accessors are named PaySceneDetail but read and write mSceneDetail, which
     * is the field bound to the "scene_detail" key.
     */
    public String getPaySceneDetail() {
        return mSceneDetail;
    }

    public void setPaySceneDetail(String paySceneDetail) {
        mSceneDetail = paySceneDetail;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setCoin(int mCoin) {
        this.mCoin = mCoin;
    }

    public int getCoin() {
        return mCoin;
    }

    public void setWithoutUi(boolean mWithoutUi) {
        this.mWithoutUi = mWithoutUi;
    }

    public boolean isWithoutUi() {
        return mWithoutUi;
    }

    public String getThirdSdkType() {
        return mThirdSdkType;
    }

    public void setThirdSdkType(String mThirdSdkType) {
        this.mThirdSdkType = mThirdSdkType;
    }

    /**
     * Reduces the goodsType code to a boolean that is true only when the code equals 1. For
     * example, a parsed goodsType of 1 gives true, while 0, 2 or an absent key gives false.
     * getPlatType returns the raw code.
     */
    public boolean isPlatType() {
        return (mPlatType == 1);
    }

    public int getPlatType() {
        return mPlatType;
    }

    public void setPlatType(int mPlatType) {
        this.mPlatType = mPlatType;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int mNetworkType) {
        this.mNetworkType = mNetworkType;
    }

    /**
     * True only when mExchangeType is 0. Because 0 is also the int default, a JSON document
     * without "priorityMoney" yields true, and so does an instance that never had
     * setExchangeEnable called on it.
     */
    public boolean isExchangeEnable() {
        return (mExchangeType == 0);
    }

    /**
     * Takes the raw priorityMoney code, not a boolean, and stores it unchanged. For example,
     * setExchangeEnable(0) makes isExchangeEnable true, while setExchangeEnable(1) makes it false.
     */
    public void setExchangeEnable(int mPriorityMoney) {
        this.mExchangeType = mPriorityMoney;
    }

    public void setPositiveScene(boolean mPositiveScene) {
        this.mPositiveScene = mPositiveScene;
    }

    public boolean isPositiveScene() {
        return mPositiveScene;
    }

    public void setAfterFirstPay(boolean isAfterFirstPay) {
        this.mAfterFirstPay = isAfterFirstPay;
    }

    public boolean isAfterFirstPay() {
        return mAfterFirstPay;
    }

    public String getUsedPayType() {
        return mUsedPayType;
    }

    public void setUsedPayType(String usedPayType) {
        mUsedPayType = usedPayType;
    }

    public String getPayForm() {
        return mPayForm;
    }

    public void setPayForm(String payForm) {
        mPayForm = payForm;
    }

    public String getThirdPopUpType() {
        return mThirdPopUpType;
    }

    public void setThirdPopUpType(String mThirdPopUpType) {
        this.mThirdPopUpType = mThirdPopUpType;
    }
}
