/*
 * Builds the app's SDK configuration from ZenBaseInfo in the constructor. It gathers unique SDK
 * names from four comma-separated fields and drops payment SDKs that belong to a carrier other
 * than the device's. It then records the init list, the offline-pay list, a map from type to name,
 * custom tips types and a dot-joined list of supported pay types. Analytics and share names are
 * split out separately. The getters return the internal lists themselves.
 */
package com.lannoria.platform.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.common.DebugUtils;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.model.ZenBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class SDKConfig {
    public ArrayList<String> getInitSdkList() {
        return mInitSdkList;
    }

    public ArrayList<String> getAnalyticsList() {
        return mAnalyticsList;
    }

    public ArrayList<String> getShareList() {
        return mShareList;
    }

    public ArrayList<String> getOfflineSdkList() {
        return mOfflineSdkList;
    }

    public String getPayTypeSupport() {
        return mPayTypeSupport;
    }

    public SparseArray<String> getPayTypeAlias() {
        return mPayTypeAlias;
    }

    public String getTipsTypeCustom(int type) {
        return mTipsTypeCustom != null ? mTipsTypeCustom.get(type) : null;
    }

    private ArrayList<String> mInitSdkList;
    private ArrayList<String> mOfflineSdkList;
    private ArrayList<String> mAnalyticsList;
    private ArrayList<String> mShareList;
    private String mPayTypeSupport;
    private SparseArray<String> mPayTypeAlias;
    private SparseArray<String> mTipsTypeCustom;

    /**
     * All lists are sized from the name set, and each name gets a fresh ThirdSdkDispatcher that
     * reports its carrier, type, tips type and online flag.
     */
    public SDKConfig(Context context, ZenBaseInfo baseInfo) {
        Set<String> sdkNames = buildSDKNames(baseInfo);
        mInitSdkList = new ArrayList<>(sdkNames.size());
        mOfflineSdkList = new ArrayList<>(sdkNames.size());
        mPayTypeAlias = new SparseArray<>(sdkNames.size());
        mTipsTypeCustom = new SparseArray<>();

        StringBuilder payTypeBuilder = new StringBuilder();
        StringBuilder supportBuilder = new StringBuilder();
        StringBuilder allSdksBuilder = new StringBuilder();

        String sdkName = null;
        ThirdSdkDispatcher thirdSdkDispatcher = null;
        Iterator<String> it = sdkNames.iterator();
        while (it.hasNext()) {
            sdkName = it.next();

            thirdSdkDispatcher = new ThirdSdkDispatcher(sdkName);
            CarrierType carrierType = thirdSdkDispatcher.getCarrier();

            // 可过滤运营商对应的支付通道
            if (carrierType != null && carrierType != CarrierType.getType(context)) {
                // An SDK skipped by the carrier check still adds its type to the debug string
                // only.
                int sdkType = thirdSdkDispatcher.getType();
                payTypeBuilder.append(sdkType).append(".");
            } else {
                int sdkType = thirdSdkDispatcher.getType();

                // 自定义 tipsType
                String tipsType = thirdSdkDispatcher.getTipsType();
                if (!TextUtils.isEmpty(tipsType)) {
                    mTipsTypeCustom.append(sdkType, tipsType);
                }

                mInitSdkList.add(sdkName);
                if (!thirdSdkDispatcher.isPayOnline()) {
                    mOfflineSdkList.add(sdkName);
                }

                // If two SDKs report the same type, the one that comes later replaces the earlier
                // name.
                mPayTypeAlias.put(sdkType, sdkName);
                payTypeBuilder.append(sdkType).append(".");

                boolean isSupport = false;
                // contains is a substring test on the raw field, so the name "ali" also matches a
                // field holding "alipay".
                if (!TextUtils.isEmpty(baseInfo.getPaySupport())) {
                    isSupport = baseInfo.getPaySupport().contains(sdkName);
                }
                boolean isDefault = false;
                if (!TextUtils.isEmpty(baseInfo.getPayDefault())) {
                    isDefault = baseInfo.getPayDefault().contains(sdkName);
                }
                // Types 3 and 7 give "3.7" with no trailing dot, unlike the debug string "3.7.".
                if (isSupport || isDefault) {
                    if (supportBuilder.toString().length() > 0) {
                        supportBuilder.append('.');
                    }
                    supportBuilder.append(sdkType);
                }
            }

            allSdksBuilder.append(sdkName).append(".");
        }

        mPayTypeSupport = supportBuilder.toString();
        // Only in debug mode: shows every type and every SDK name, skipped ones included.
        if (DebugUtils.showPayType()) {
            ZenToast.showToast(payTypeBuilder.toString() + "\n" + allSdksBuilder.toString());
        }

        // 构建 analytics
        buildAnalytics(baseInfo);

        // 构建 share
        buildShare(baseInfo);
    }

    /**
     * Splits on commas and keeps each piece except empty ones and the literal "null"; duplicates
     * and whitespace are kept.
     */
    public void buildAnalytics(ZenBaseInfo baseInfo) {
        mAnalyticsList = new ArrayList<>();

        String analyticsList = baseInfo.getAnalytics();

        if (!TextUtils.isEmpty(analyticsList)) {
            String spliter = ",";
            String[] analytics = analyticsList.split(spliter);

            for (int i = 0; i < analytics.length; i++) {
                if (!TextUtils.isEmpty(analytics[i]) && !analytics[i].equals("null")) {
                    mAnalyticsList.add(analytics[i]);
                }
            }
        }
    }

    /**
     * Uses the same splitting and filtering rules as buildAnalytics, applied to the share field.
     */
    public void buildShare(ZenBaseInfo baseInfo) {
        mShareList = new ArrayList<>();

        String shareList = baseInfo.getShare();

        if (!TextUtils.isEmpty(shareList)) {
            String spliter = ",";
            String[] shares = shareList.split(spliter);

            for (int i = 0; i < shares.length; i++) {
                if (!TextUtils.isEmpty(shares[i]) && !shares[i].equals("null")) {
                    mShareList.add(shares[i]);
                }
            }
        }
    }

    /**
     * A null field is appended as the text "null", which is why that token is filtered. The
     * LinkedHashSet drops duplicates and keeps the order in which names first appear. For example,
     * "a,b", null, "b" and "c" join to "a,b,null,b,c", which gives {a, b, c}.
     */
    private Set<String> buildSDKNames(ZenBaseInfo baseInfo) {
        String spliter = ",";

        StringBuilder builder = new StringBuilder();
        builder.append(baseInfo.getSdkDefault()).append(spliter);
        builder.append(baseInfo.getSdkSupport()).append(spliter);
        builder.append(baseInfo.getPayDefault()).append(spliter);
        builder.append(baseInfo.getPaySupport());

        String[] sdkNames = builder.toString().split(spliter);
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < sdkNames.length; i++) {
            if (!TextUtils.isEmpty(sdkNames[i]) && !sdkNames[i].equals("null")) {
                names.add(sdkNames[i]);
            }
        }
        return names;
    }
}
