/*
 * Flattens a SearchSuggestion into an Android Parcel and rebuilds it from one. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and hand it to the static write and read, which
 * tag every object with an integer id. The first time an instance is seen, its fields follow the
 * id; a repeat writes the id alone. The record here is the id followed by the phrase string, and
 * read must consume exactly what write produced, in the same order.
 */
package com.pelvobex.lib.network.responses.search;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SearchSuggestion$$Parcelable
    implements Parcelable, ParcelWrapper<SearchSuggestion>
{

    private SearchSuggestion searchSuggestion;
    /**
     * Android looks up this static CREATOR to unmarshal the wrapper, and each call gets its own
     * identity map, just as writeToParcel does.
     */
    public static final Creator<SearchSuggestion$$Parcelable> CREATOR = new Creator<SearchSuggestion$$Parcelable>() {

        @Override
        public SearchSuggestion$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SearchSuggestion$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SearchSuggestion$$Parcelable[] newArray(int i)
        {
            return new SearchSuggestion$$Parcelable[i];
        }

    }
;

    public SearchSuggestion$$Parcelable(SearchSuggestion parcel)
    {
        searchSuggestion = parcel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(searchSuggestion, parcel, i, new IdentityCollection());
    }

    public static void write(SearchSuggestion instance, Parcel parcel, int i, IdentityCollection identitymap)
    {
        // getKey returns -1 for an instance not yet written under this map; any other key means
        // only the id is needed, and the reader resolves it from its own map.
        int identity = identitymap.getKey(instance);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            identity = identitymap.put(instance);
            parcel.writeInt(identity);
            parcel.writeString(instance.phrase);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public SearchSuggestion getParcel()
    {
        return searchSuggestion;
    }

    public static SearchSuggestion read(Parcel parcel, IdentityCollection identitymap)
    {
        int identity = parcel.readInt();
        if(identitymap.containsKey(identity))
        {
            if(identitymap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SearchSuggestion)identitymap.get(identity);
        } else
        {
            // The new object is held under a reservation while its phrase is read and only entered
            // under the parcel's id afterwards; meeting a still-reserved id means a reference
            // loop, and read throws.
            int reservation = identitymap.reserve();
            SearchSuggestion searchsuggestion = new SearchSuggestion();
            identitymap.put(reservation, searchsuggestion);
            searchsuggestion.phrase = parcel.readString();
            identitymap.put(identity, searchsuggestion);
            return searchsuggestion;
        }
    }
}
