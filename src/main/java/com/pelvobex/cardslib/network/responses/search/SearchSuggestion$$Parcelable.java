/*
 * Wraps a SearchSuggestion so it can pass through an Android Parcel, writing and reading its one
 * phrase string. writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to
 * the static write and read, which accept a shared collection. An int identity goes ahead of the
 * fields, so an instance already seen in the same pass is written as that int alone and read back
 * as the same object.
 */
package com.pelvobex.cardslib.network.responses.search;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SearchSuggestion$$Parcelable implements Parcelable, ParcelWrapper<SearchSuggestion> {
    private SearchSuggestion searchSuggestion;
    public static final Creator<SearchSuggestion$$Parcelable> CREATOR = new Creator<SearchSuggestion$$Parcelable>() {
        @Override
        public SearchSuggestion$$Parcelable createFromParcel(Parcel in) {
            return new SearchSuggestion$$Parcelable(SearchSuggestion$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public SearchSuggestion$$Parcelable[] newArray(int size) {
            return new SearchSuggestion$$Parcelable[size];
        }
    };

    public SearchSuggestion$$Parcelable(SearchSuggestion searchSuggestion) {
        this.searchSuggestion = searchSuggestion;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.searchSuggestion, parcel, flags, new IdentityCollection());
    }

    public static void write(SearchSuggestion searchSuggestion, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an instance not yet recorded, which selects the full write below.
        int identity = identityCollection.getKey(searchSuggestion);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put records the instance and returns its new identity, which read expects before the
            // phrase.
            parcel.writeInt(identityCollection.put(searchSuggestion));
            parcel.writeString(searchSuggestion.phrase);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SearchSuggestion getParcel() {
        return this.searchSuggestion;
    }

    public static SearchSuggestion read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is still reserved belongs to an object whose fields are still being read,
            // so there is no finished instance to return.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (SearchSuggestion) identityCollection.get(identity);
            }
        } else {
            // The empty instance fills the reserved key before its phrase is read, and is then
            // also stored under the parcel identity so later references resolve to it.
            int key = identityCollection.reserve();
            SearchSuggestion searchSuggestion = new SearchSuggestion();
            identityCollection.put(key, searchSuggestion);
            searchSuggestion.phrase = parcel.readString();
            identityCollection.put(identity, searchSuggestion);
            return searchSuggestion;
        }
    }
}
