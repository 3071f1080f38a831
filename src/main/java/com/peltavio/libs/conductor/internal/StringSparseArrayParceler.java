/*
 * Wraps a SparseArray of strings so it can be written to and restored from a Parcel. writeToParcel
 * and the private Parcel constructor, reached through CREATOR, must use the same layout: an int
 * count followed by an int key and a string value per entry.
 */
package com.peltavio.libs.conductor.internal;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import android.util.SparseArray;

public class StringSparseArrayParceler implements Parcelable {

  private final SparseArray<String> stringSparseArray;

  public StringSparseArrayParceler(@NonNull SparseArray<String> values) {
    // The given array is kept as is and returned by getStringSparseArray, so later changes to it
    // show in what is written.
    this.stringSparseArray = values;
  }

  private StringSparseArrayParceler(@NonNull Parcel in) {
    stringSparseArray = new SparseArray<>();

    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      int key = in.readInt();
      String value = in.readString();
      stringSparseArray.put(key, value);
    }
  }

  @NonNull
  public SparseArray<String> getStringSparseArray() {
    return stringSparseArray;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int size = stringSparseArray.size();

    dest.writeInt(size);

    // Entries go out in keyAt order; for {3:"a", 7:"b"} the parcel holds 2, 3, "a", 7, "b".
    for (int i = 0; i < size; i++) {
      int key = stringSparseArray.keyAt(i);

      dest.writeInt(key);
      dest.writeString(stringSparseArray.get(key));
    }
  }

  public static final Creator<StringSparseArrayParceler> CREATOR =
      new Creator<StringSparseArrayParceler>() {
        @Override public StringSparseArrayParceler createFromParcel(Parcel in) {
          return new StringSparseArrayParceler(in);
        }

        @Override public StringSparseArrayParceler[] newArray(int size) {
          return new StringSparseArrayParceler[size];
        }
      };
}
