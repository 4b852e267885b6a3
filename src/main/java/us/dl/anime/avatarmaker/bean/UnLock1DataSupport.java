/*
 * Records one unlocked first-level model by its name and unlock time. The record is stored through
 * LitePal and parceled as name then time, and the Parcel constructor reads them back in that
 * order.
 */
package us.dl.anime.avatarmaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * 已解锁的1阶模型
 */
public class UnLock1DataSupport extends LitePalSupport implements Parcelable {
    // 1阶模型类型名称nameStr
    private String name;

    // 1阶模型解锁时间
    private long unLockTime;

    /**
     * Leaves name null and unLockTime 0 until the setters are called.
     */
    public UnLock1DataSupport() {

    }

    public String getName() {
        return name;
    }

    public long getUnLockTime() {
        return unLockTime;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setUnLockTime( long unLockTime ) {
        this.unLockTime = unLockTime;
    }

    @Override
    public String toString() {
        StringBuilder tb = new StringBuilder();
        // Prints, for example, "[name:null,unLockTime:0]" for a new, unset record.
        tb.append("[").append("name:").append(name)
                .append(",unLockTime:").append(unLockTime)
                .append("]");
        return tb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A null name is written and read back as null, so an unset record survives a round trip.
        dest.writeString(name);
        dest.writeLong(unLockTime);
    }

    /**
     * Reads the string before the long, matching writeToParcel; reversing either side would mix up
     * the values.
     */
    public UnLock1DataSupport( Parcel in ) {
        this.name       = in.readString();
        this.unLockTime = in.readLong();
    }

    /**
     * Needed under this exact name for Android to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<UnLock1DataSupport> CREATOR =
            new Parcelable.Creator<UnLock1DataSupport>() {
                @Override
                public UnLock1DataSupport createFromParcel( Parcel p ) {
                    return new UnLock1DataSupport(p);
                }
                @Override
                public UnLock1DataSupport[] newArray( int size ) {
                    return new UnLock1DataSupport[size];
                }
            };
}
