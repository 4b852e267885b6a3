/*
 * Holds one click record for an ad: type, load time, load-success flag, click count, remaining
 * clicks and validity flag. It is saved through LitePal and passed as a Parcelable. The six fields
 * go into a parcel in a fixed order that the Parcel constructor mirrors; id is left out.
 */
package us.dl.anime.avatarmaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * 广告点击记录数据库信息
 */
public class AdsRecordClicked extends LitePalSupport implements Parcelable {
    // 广告类型
    private int mAdtype;

    // 加载时间
    private long mAdLoadTime;

    // 加载成功     0：失败，1（默认）：加载成功
    private int mAdLoadFlag;

    // 广告点击数
    private int mAdClickedNum;

    // 广告可点击数
    private int mAdLeftNum;

    // 广告失效标志    0（默认）：有效    1：无效
    private int mAdInvalidFlag;

    /**
     * A new record starts as loaded (flag 1) and valid (flag 0), with zero clicks and zero
     * remaining clicks. The Parcel constructor skips these defaults and takes every value from the
     * parcel.
     */
    public AdsRecordClicked() {
        this.mAdtype                = 0;
        this.mAdLoadTime            = 0;
        this.mAdLoadFlag            = 1;
        this.mAdClickedNum          = 0;
        this.mAdLeftNum             = 0;
        this.mAdInvalidFlag         = 0;
    }

    /**
     * No setter is shown and neither constructor sets it, so it stays 0 unless set from outside
     * this class.
     */
    private int id;

    public int getId() {
        return id;
    }

    public int getmAdClickedNum() {
        return mAdClickedNum;
    }

    public int getmAdInvalidFlag() {
        return mAdInvalidFlag;
    }

    public int getmAdLeftNum() {
        return mAdLeftNum;
    }

    public int getmAdLoadFlag() {
        return mAdLoadFlag;
    }

    public long getmAdLoadTime() {
        return mAdLoadTime;
    }

    public int getmAdtype() {
        return mAdtype;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdLeftNum(int mAdLeftNum) {
        this.mAdLeftNum = mAdLeftNum;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    @Override
    public String toString() {
        StringBuilder tb = new StringBuilder();
        // A freshly constructed record prints as
        // "[ID:0,mAdtype:0,mAdLoadTime:0,mAdLoadFlag:1,mAdClickedNum:0,mAdLeftNum:0,mAdInvalidFlag:0]".
        tb.append("[ID:").append(getId())
                .append(",mAdtype:").append(mAdtype)
                .append(",mAdLoadTime:").append(mAdLoadTime)
                .append(",mAdLoadFlag:").append(mAdLoadFlag)
                .append(",mAdClickedNum:").append(mAdClickedNum)
                .append(",mAdLeftNum:").append(mAdLeftNum)
                .append(",mAdInvalidFlag:").append(mAdInvalidFlag)
            .append("]");

        return tb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, load time, load flag, click count, remaining clicks, validity flag;
        // only load time is a long. Any change must be made in the Parcel constructor too.
        dest.writeInt(mAdtype);
        dest.writeLong(mAdLoadTime);
        dest.writeInt(mAdLoadFlag);
        dest.writeInt(mAdClickedNum);
        dest.writeInt(mAdLeftNum);
        dest.writeInt(mAdInvalidFlag);
    }

    /**
     * Android looks up CREATOR by name when unparceling, so its name and modifiers must stay as
     * they are.
     */
    public static final Creator<AdsRecordClicked> CREATOR = new Creator<AdsRecordClicked>() {
        @Override
        public AdsRecordClicked createFromParcel(Parcel in) {
            return new AdsRecordClicked(in);
        }

        @Override
        public AdsRecordClicked[] newArray(int size) {
            return new AdsRecordClicked[size];
        }
    };

    /**
     * Must read in the same order and with the same types as writeToParcel, or every later field
     * gets a shifted value.
     */
    public AdsRecordClicked(Parcel in) {
        this.mAdtype                = in.readInt();
        this.mAdLoadTime            = in.readLong();
        this.mAdLoadFlag            = in.readInt();
        this.mAdClickedNum          = in.readInt();
        this.mAdLeftNum             = in.readInt();
        this.mAdInvalidFlag         = in.readInt();
    }
}
