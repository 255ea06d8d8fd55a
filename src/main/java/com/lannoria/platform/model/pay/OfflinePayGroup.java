package com.lannoria.platform.model.pay;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline pay settings for one carrier ("offlinePay" of the init reply): the recommended pay
 * types in order ("3,7") and the SMS price lists. ZGApp.setOfflinePayGroup builds the lookups.
 */
public class OfflinePayGroup {

    private static final String FIELD_CARRIER = "carrier";
    private static final String FIELD_RECOM = "recom";
    private static final String FIELD_PAY_LISTS = "payLists";

    @SerializedName(FIELD_CARRIER)
    private String mCarrier;//MOBILE, UNICOM or TELECOM
    @SerializedName(FIELD_RECOM)
    private String mRecom;
    @SerializedName(FIELD_PAY_LISTS)
    private List<OfflinePayList> mPayLists;

    /**
     * transient, so Gson never reads or writes these. Both stay null until buildRecomList and
     * buildPayListArray run.
     */
    private transient ArrayList<Integer> mRecomList;
    private transient SparseArray<OfflinePayList> mPayListArray;

    public String getCarrier() {
        return mCarrier;
    }

    public ArrayList<Integer> getRecomList() {
        return mRecomList;
    }

    public SparseArray<OfflinePayList> getPayListArray() {
        return mPayListArray;
    }

    /**
     * Splits recom at commas; entries that are not numbers are skipped.
     */
    public void buildRecomList() {
        // A new list is made even when recom is empty, so getRecomList never returns null after
        // this call.
        mRecomList = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(mRecom)) {
            // Empty or non-numeric parts fail to parse and are dropped, so order is kept only
            // among valid numbers. For example, "3,,x, 7" gives [3, 7].
            String[] types = mRecom.split(",");
            for (int i = 0; i < types.length; i++) {
                try {
                    mRecomList.add(Integer.parseInt(types[i].trim()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys the price lists by their pay type.
     */
    public void buildPayListArray() {
        // Two price lists with the same payType share one key, and the later list replaces the
        // earlier one.
        mPayListArray = new SparseArray<OfflinePayList>();
        if (mPayLists != null) {
            for (int i = 0; i < mPayLists.size(); i++) {
                mPayListArray.put(mPayLists.get(i).getPayType(), mPayLists.get(i));
            }
        }
    }
}
