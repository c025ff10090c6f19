/*
 * Rebuilds LeDeviceDataHolder objects for Android's Parcelable mechanism: the raw-typed Creator
 * methods forward to typed helpers that call the holder's Parcel constructor or allocate an array
 * of the given size.
 */
package com.dorsanor.bluetoothradar;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceParcelableCreator implements Parcelable.Creator {
    DeviceParcelableCreator()
    {
    }
    public LeDeviceDataHolder fromParcel(Parcel parcel)
    {
        return new LeDeviceDataHolder(parcel);
    }
    public LeDeviceDataHolder[] arrayOf(int size)
    {
        return new LeDeviceDataHolder[size];
    }
    public Object createFromParcel(Parcel source)
    {
        return fromParcel(source);
    }
    public Object[] newArray(int size)
    {
        return arrayOf(size);
    }
}
