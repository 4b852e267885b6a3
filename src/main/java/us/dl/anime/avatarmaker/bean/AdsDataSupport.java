/*
 * Holds one ad event: its type, the load, show, click, close and first-click times, click count,
 * click-interval text, validity flag, and owning activity and module names. Extending
 * LitePalSupport lets an instance be saved as a database row, and Parcelable lets it be passed
 * between components. writeToParcel and the Parcel constructor handle the same twelve fields in
 * the same order. id is not parceled, so an unparceled copy has id 0.
 */
package us.dl.anime.avatarmaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * 广告打点数据库信息
 */
public class AdsDataSupport extends LitePalSupport implements Parcelable {
    // 广告类型
    private int mAdtype;

    // 广告加载时间
    private long mAdLoadTime;

    // 加载成功     0：失败，1：加载成功
    private int mAdLoadFlag;

    // 广告展示时间
    private long mAdShowTime;

    // 广告点击时间
    private long mAdClickedTime;

    // 广告关闭时间
    private long mAdCloseTime;

    // 广告第一次点击时间
    private long mAdFirstClickedTime;

    // 广告点击数
    private int mAdClickedNum;

    // 广告点击时间间隔
    private String mAdClickedIntervalStr;

    // 广告失效标志    0（默认）：有效    1：无效
    private int mAdInvalidFlag;

    // 广告所属的Activity名称
    private String mAdActNameStr;

    // 广告所属的模块名称
    private String mAdOPNamelStr;

    /**
     * Leaves every field at its default, 0 or null; it keeps a no-argument constructor next to the
     * Parcel one.
     */
    public AdsDataSupport() {
    }

    /**
     * No setter is shown, and neither constructor assigns it, so this class never changes id
     * itself.
     */
    private int id;

    public int getId() {
        return id;
    }

    public String getmAdActNameStr() {
        return mAdActNameStr;
    }

    public String getmAdClickedIntervalStr() {
        return mAdClickedIntervalStr;
    }

    public int getmAdClickedNum() {
        return mAdClickedNum;
    }

    public long getmAdClickedTime() {
        return mAdClickedTime;
    }

    public long getmAdCloseTime() {
        return mAdCloseTime;
    }

    public long getmAdFirstClickedTime() {
        return mAdFirstClickedTime;
    }

    public int getmAdInvalidFlag() {
        return mAdInvalidFlag;
    }

    public int getmAdLoadFlag() {
        return mAdLoadFlag;
    }

    public long getmAdLoadTime() {
        return mAdLoadTime;
    }

    public String getmAdOPNamelStr() {
        return mAdOPNamelStr;
    }

    public long getmAdShowTime() {
        return mAdShowTime;
    }

    public int getmAdtype() {
        return mAdtype;
    }

    public void setmAdActNameStr(String mAdActNameStr) {
        this.mAdActNameStr = mAdActNameStr;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr) {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdClickedTime(long mAdClickedTime) {
        this.mAdClickedTime = mAdClickedTime;
    }

    public void setmAdCloseTime(long mAdCloseTime) {
        this.mAdCloseTime = mAdCloseTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime) {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr) {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }

    public void setmAdShowTime(long mAdShowTime) {
        this.mAdShowTime = mAdShowTime;
    }

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    @Override
    public String toString() {
        StringBuilder tb = new StringBuilder();
        // Builds a one-line dump in declaration order, such as
        // "[ID:0[mAdtype:1,mAdLoadTime:0,...]". Null strings print as "null".
        tb.append("[ID:").append(getId())
                .append("[mAdtype:").append(mAdtype)
                .append(",mAdLoadTime:").append(mAdLoadTime)
                .append(",mAdLoadFlag:").append(mAdLoadFlag)

                .append(",mAdShowTime:").append(mAdShowTime)
                .append(",mAdClickedTime:").append(mAdClickedTime)
                .append(", mAdCloseTime:").append(mAdCloseTime)
                .append(", mAdFirstClickedTime:").append(mAdFirstClickedTime)
                .append(", mAdClickedNum:").append(mAdClickedNum)
                .append(", mAdClickedIntervalStr:").append(mAdClickedIntervalStr)
                .append(", mAdInvalidFlag:").append(mAdInvalidFlag)

                .append(", mAdActNameStr:").append(mAdActNameStr)
                .append(", mAdOPNamelStr:").append(mAdOPNamelStr)
                .append("]");

        return tb.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints, longs and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor reads the same sequence, so a
        // new field must be added at the same position in both places.
        dest.writeInt(mAdtype);
        dest.writeLong(mAdLoadTime);
        dest.writeInt(mAdLoadFlag);
        dest.writeLong(mAdShowTime);
        dest.writeLong(mAdClickedTime);
        dest.writeLong(mAdCloseTime);
        dest.writeLong(mAdFirstClickedTime);
        dest.writeInt(mAdClickedNum);
        // writeString accepts null, and readString returns null for it, so null strings survive
        // the round trip.
        dest.writeString(mAdClickedIntervalStr);
        dest.writeInt(mAdInvalidFlag);
        dest.writeString(mAdActNameStr);
        dest.writeString(mAdOPNamelStr);
    }

    /**
     * Android finds CREATOR by name to rebuild instances from a parcel, so it has to stay public,
     * static and named CREATOR.
     */
    public static final Creator<AdsDataSupport> CREATOR = new Creator<AdsDataSupport>() {
        @Override
        public AdsDataSupport createFromParcel(Parcel in) {
            return new AdsDataSupport(in);
        }

        @Override
        public AdsDataSupport[] newArray(int size) {
            // Returns an array of nulls, sized for unparceling lists.
            return new AdsDataSupport[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch of one type would shift every
     * later value.
     */
    public AdsDataSupport(Parcel in) {
        this.mAdtype                = in.readInt();
        this.mAdLoadTime            = in.readLong();
        this.mAdLoadFlag            = in.readInt();

        this.mAdShowTime            = in.readLong();
        this.mAdClickedTime         = in.readLong();
        this.mAdCloseTime           = in.readLong();
        this.mAdFirstClickedTime    = in.readLong();
        this.mAdClickedNum          = in.readInt();

        this.mAdClickedIntervalStr  = in.readString();
        this.mAdInvalidFlag         = in.readInt();
        this.mAdActNameStr          = in.readString();
        this.mAdOPNamelStr          = in.readString();
    }
}
