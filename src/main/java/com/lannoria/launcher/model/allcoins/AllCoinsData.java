/*
 * Holds one response decoded by Gson, whose annotations map JSON keys such as minCin or data onto
 * the m-prefixed fields, and lets it travel between Android components as a Parcelable. The
 * response carries a ret code, two text fields, six integer bounds and one nested AllCoinsList
 * under the data key. Parceling is written by hand: writeToParcel emits the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in exactly that
 * sequence, so the two must change together.
 */
package com.lannoria.launcher.model.allcoins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AllCoinsData implements Parcelable{

    private static final String FIELD_INOUTEXPLAIN = "inOutExplain";
    private static final String FIELD_MINCIN = "minCin";
    private static final String FIELD_MINOUT = "minOut";
    private static final String FIELD_MOVEEXPLAIN = "moveExplain";
    private static final String FIELD_MAXMOVE = "maxMove";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_DATA = "data";
    private static final String FIELD_MAXOUT = "maxOut";
    private static final String FIELD_MAXCIN = "maxCin";
    private static final String FIELD_MINMOVE = "minMove";


    @SerializedName(FIELD_INOUTEXPLAIN)
    private String mInOutExplain;
    @SerializedName(FIELD_MINCIN)
    private int mMinCin;
    @SerializedName(FIELD_MINOUT)
    private int mMinOut;
    @SerializedName(FIELD_MOVEEXPLAIN)
    private String mMoveExplain;
    @SerializedName(FIELD_MAXMOVE)
    private int mMaxMove;
    @SerializedName(FIELD_RET)
    private int mRet;
    /**
     * The other responses use data for a list, but here data decodes into a single AllCoinsList
     * object, which carries the coin list and a user id.
     */
    @SerializedName(FIELD_DATA)
    private AllCoinsList mDatum;
    @SerializedName(FIELD_MAXOUT)
    private int mMaxOut;
    @SerializedName(FIELD_MAXCIN)
    private int mMaxCin;
    @SerializedName(FIELD_MINMOVE)
    private int mMinMove;

    /**
     * Gson can build instances through this no-argument constructor; int fields left out of the
     * JSON then stay 0 and object fields stay null.
     */
    public AllCoinsData(){
    }

    public void setInOutExplain(String inOutExplain){
        mInOutExplain = inOutExplain;
    }
    public String getInOutExplain(){
        return mInOutExplain;
    }

    public void setMinCin(int minCin){
        mMinCin = minCin;
    }
    public int getMinCin(){
        return mMinCin;
    }

    public void setMinOut(int minOut){
        mMinOut = minOut;
    }
    public int getMinOut(){
        return mMinOut;
    }

    public void setMoveExplain(String moveExplain){
        mMoveExplain = moveExplain;
    }
    public String getMoveExplain(){
        return mMoveExplain;
    }

    public void setMaxMove(int maxMove){
        mMaxMove = maxMove;
    }
    public int getMaxMove(){
        return mMaxMove;
    }

    public void setRet(int ret){
        mRet = ret;
    }
    public int getRet(){
        return mRet;
    }

    public void setDatum(AllCoinsList datum){
        mDatum = datum;
    }
    public AllCoinsList getDatum(){
        return mDatum;
    }

    public void setMaxOut(int maxOut){
        mMaxOut = maxOut;
    }
    public int getMaxOut(){
        return mMaxOut;
    }

    public void setMaxCin(int maxCin){
        mMaxCin = maxCin;
    }
    public int getMaxCin(){
        return mMaxCin;
    }

    public void setMinMove(int minMove){
        mMinMove = minMove;
    }
    public int getMinMove(){
        return mMinMove;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, matching strings and ints by type;
     * a mismatch in order or type shifts every later read and yields wrong values.
     */
    public AllCoinsData(Parcel in){
        mInOutExplain = in.readString();
        mMinCin = in.readInt();
        mMinOut = in.readInt();
        mMoveExplain = in.readString();
        mMaxMove = in.readInt();
        mRet = in.readInt();
        // The nested object is restored with AllCoinsList's class loader so its CREATOR can be
        // found; a null mDatum written by writeToParcel comes back as null.
        mDatum = in.readParcelable(AllCoinsList.class.getClassLoader());
        mMaxOut = in.readInt();
        mMaxCin = in.readInt();
        mMinMove = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInOutExplain);
        dest.writeInt(mMinCin);
        dest.writeInt(mMinOut);
        dest.writeString(mMoveExplain);
        dest.writeInt(mMaxMove);
        dest.writeInt(mRet);
        dest.writeParcelable(mDatum, flags);
        dest.writeInt(mMaxOut);
        dest.writeInt(mMaxCin);
        dest.writeInt(mMinMove);
    }

    public static final Creator<AllCoinsData> CREATOR = new Creator<AllCoinsData>(){
        @Override
        public AllCoinsData createFromParcel(Parcel in) {
            return new AllCoinsData(in);
        }

        @Override
        public AllCoinsData[] newArray(int size) {
            return new AllCoinsData[size];
        }
    };
}
