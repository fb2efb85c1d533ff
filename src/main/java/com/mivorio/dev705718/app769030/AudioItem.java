/*
 * Parcelable with no state: writeToParcel writes nothing, and the creator ignores the parcel and
 * returns a new empty instance, so a round trip preserves only the type.
 */
package com.mivorio.dev705718.app769030;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
  implements Parcelable
{
  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
  {
    public final AudioItem createFromParcel(Parcel parcel) {
      return new AudioItem();
    }

    public final AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }

  };

  private AudioItem()
  {
  }

  public final int describeContents()
  {
    return 0;
  }

  public final void writeToParcel(Parcel parcel, int flags)
  {
  }
}
