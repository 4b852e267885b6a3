/*
 * Records one unlocked second-level model by its name and unlock time. The record is saved through
 * LitePal and passed as a Parcelable, with the name written before the time, and the Parcel
 * constructor reads them in that same order.
 */
package us.dl.anime.avatarmaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * 已解锁的2阶模型
 */
public class UnLock2DataSupport extends LitePalSupport implements Parcelable {
    // 2阶模型类型名称nameStr
    private String name;

    // 2阶模型解锁时间
    private long unLockTime;

    /**
     * Leaves name null and unLockTime 0 until the setters fill them.
     */
    public UnLock2DataSupport() {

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
        // A record with no values set prints as "[name:null,unLockTime:0]".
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
        // The name goes first and the time second; the Parcel constructor depends on this order.
        dest.writeString(name);
        dest.writeLong(unLockTime);
    }

    /**
     * Mirrors writeToParcel: a string, then a long. Adding a field means adding it at the same
     * place on both sides.
     */
    public UnLock2DataSupport( Parcel in ) {
        this.name       = in.readString();
        this.unLockTime = in.readLong();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling.
     */
    public static final Parcelable.Creator<UnLock2DataSupport> CREATOR =
            new Parcelable.Creator<UnLock2DataSupport>() {
                @Override
                public UnLock2DataSupport createFromParcel( Parcel p ) {
                    return new UnLock2DataSupport(p);
                }
                @Override
                public UnLock2DataSupport[] newArray( int size ) {
                    return new UnLock2DataSupport[size];
                }
            };
}
