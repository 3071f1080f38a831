/*
 * Flattens a WelcomeResponse, including the fields it inherits from DefaultResponse, into an
 * Android Parcel and rebuilds it in the same order. Nested objects are handed to their own
 * Parcelable writers and readers together with the shared IdentityCollection, so an object reached
 * twice in one pass is written once and read back as one instance. Lists and maps are written as a
 * count followed by their elements, with -1 standing for null. The private fields
 * defaultFreeGiftBanners and DefaultResponse.threadKey are reached reflectively through
 * InjectionUtil.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Banner$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.ParcelerRuntimeException;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;

public class WelcomeResponse$$Parcelable
    implements Parcelable, ParcelWrapper<WelcomeResponse>
{

    private WelcomeResponse welcomeResponse$$0;
    public static final Parcelable.Creator<WelcomeResponse$$Parcelable> CREATOR = new Parcelable.Creator<WelcomeResponse$$Parcelable>() {


            public WelcomeResponse$$Parcelable createFromParcel(Parcel parcel)
            {
                // Reading starts from a fresh IdentityCollection, so keys are only meaningful
                // within a single parcel.
                return new WelcomeResponse$$Parcelable(WelcomeResponse$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
            }

            public WelcomeResponse$$Parcelable[] newArray(int size)
            {
                return new WelcomeResponse$$Parcelable[size];
            }

    }
;

    public WelcomeResponse$$Parcelable(WelcomeResponse response)
    {
        welcomeResponse$$0 = response;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(welcomeResponse$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(WelcomeResponse response, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap)
    {
        // -1 means this response has not yet been written in this pass; any other value is its
        // key, and only that key is written.
        int identity = identityMap.getKey(response);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // The new key goes first so read can register the instance before its nested objects
            // are read.
            parcel.writeInt(identityMap.put(response));
            // Nested writers receive the same identityMap, so an object shared with another part
            // of the tree is written once and referred to by key afterwards.
            Gifting$$Parcelable.write(response.gifting, parcel, flags, identityMap);
            // -1 marks a null list, unlike 0, which is an empty one; e.g. ["a","b"] writes 2, "a",
            // "b", and null writes just -1.
            if(response.trendingSuggestions == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(response.trendingSuggestions.size());
                String s;
                // Each string is written in the loop's update clause, right after the body has
                // fetched it.
                for(Iterator suggestionIterator = response.trendingSuggestions.iterator(); suggestionIterator.hasNext(); parcel.writeString(s))
                    s = (String)suggestionIterator.next();

            }
            FeaturedDeals$$Parcelable.write(response.featuredDeals, parcel, flags, identityMap);
            if(response.categoriesStructure == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(response.categoriesStructure.size());
                CategoriesStructure structure;
                // Each structure is written by its own writer in the update clause, after the body
                // has fetched it.
                for(Iterator structureIterator = response.categoriesStructure.iterator(); structureIterator.hasNext(); CategoriesStructure$$Parcelable.write(structure, parcel, flags, identityMap))
                    structure = (CategoriesStructure)structureIterator.next();

            }
            // If banner and homeBanner are the same instance, the second write emits only its key
            // and read restores a single shared object.
            Banner$$Parcelable.write(response.banner, parcel, flags, identityMap);
            Banner$$Parcelable.write(response.homeBanner, parcel, flags, identityMap);
            // The private field is read reflectively, once for the null check, once for the size
            // and once for the iterator.
            if(org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<Map<String, WelcomeResponse.MyFree>>>(), WelcomeResponse.class, response, "defaultFreeGiftBanners") == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(((List)org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<Map<String, WelcomeResponse.MyFree>>>(), WelcomeResponse.class, response, "defaultFreeGiftBanners")).size());
                Map map;
                for(Iterator bannerIterator = ((List)org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<Map<String, WelcomeResponse.MyFree>>>(), WelcomeResponse.class, response, "defaultFreeGiftBanners")).iterator(); bannerIterator.hasNext(); )
                {
                    map = (Map)bannerIterator.next();
                    // Null maps inside the list are kept as -1 rather than skipped, so the
                    // positions of the later maps do not shift.
                    if(map == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(map.size());
                        // Each entry is written as its key string followed by its MyFree value,
                        // and the pair count comes first.
                        for(Iterator entryIterator = map.entrySet().iterator(); entryIterator.hasNext(); )
                        {
                            java.util.Map.Entry entry = (java.util.Map.Entry)entryIterator.next();
                            parcel.writeString((String)entry.getKey());
                            WelcomeResponse$MyFree$$Parcelable.write((WelcomeResponse.MyFree)entry.getValue(), parcel, flags, identityMap);
                        }

                    }
                }

            }
            parcel.writeString(response.result);
            parcel.writeString(response.reference);
            // threadKey is private to DefaultResponse, so it is read reflectively from that class.
            parcel.writeString((String)org.parceler.InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
            int successValue;
            // The boolean is stored as 1 or 0.
            if(response.success)
                successValue = 1;
            else
                successValue = 0;
            parcel.writeInt(successValue);
            parcel.writeInt(response.errorCode);
            parcel.writeString(response.echo);
            parcel.writeString(response.message);
            parcel.writeString(response.title);
        }
    }

    public WelcomeResponse getParcel()
    {
        return welcomeResponse$$0;
    }

    public static WelcomeResponse read(Parcel parcel, org.parceler.IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A reserved key means a reference back to a response that is still being built, which
        // cannot be resolved, so reading stops with an exception.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                WelcomeResponse existing = (WelcomeResponse)identityMap.get(identity);
                return existing;
            }
        } else
        {
            // The response is registered before its nested objects are read, so a nested reference
            // back to it is detected by the reserved check.
            int reservation = identityMap.reserve();
            WelcomeResponse response = new WelcomeResponse();
            identityMap.put(reservation, response);
            response.gifting = Gifting$$Parcelable.read(parcel, identityMap);
            // Stays null unless a non-negative count is read below, which keeps a list that was
            // null when written null after reading.
            ArrayList freeGiftBanners = null;
            int suggestionCount = parcel.readInt();
            ArrayList suggestions;
            // A negative count restores null; 0 gives an empty list.
            if(suggestionCount < 0)
            {
                suggestions = null;
            } else
            {
                suggestions = new ArrayList(suggestionCount);
                for(int index = 0; index < suggestionCount; index++)
                    suggestions.add(parcel.readString());

            }
            response.trendingSuggestions = suggestions;
            response.featuredDeals = FeaturedDeals$$Parcelable.read(parcel, identityMap);
            int structureCount = parcel.readInt();
            ArrayList structures;
            if(structureCount < 0)
            {
                structures = null;
            } else
            {
                structures = new ArrayList(structureCount);
                for(int index = 0; index < structureCount; index++)
                    structures.add(CategoriesStructure$$Parcelable.read(parcel, identityMap));

            }
            response.categoriesStructure = structures;
            response.banner = Banner$$Parcelable.read(parcel, identityMap);
            response.homeBanner = Banner$$Parcelable.read(parcel, identityMap);
            int bannerCount = parcel.readInt();
            // No else branch is needed because freeGiftBanners is already null.
            if(bannerCount >= 0)
            {
                freeGiftBanners = new ArrayList(bannerCount);
                for(int index = 0; index < bannerCount; index++)
                {
                    int entryCount = parcel.readInt();
                    HashMap map;
                    if(entryCount < 0)
                    {
                        map = null;
                    } else
                    {
                        // MapsUtil sizes the map from the entry count; entries land in a HashMap
                        // whatever map type was written, so iteration order may differ from the
                        // original.
                        map = new HashMap(MapsUtil.initialHashMapCapacity(entryCount));
                        for(int entryIndex = 0; entryIndex < entryCount; entryIndex++)
                        {
                            String key = parcel.readString();
                            WelcomeResponse.MyFree free = WelcomeResponse$MyFree$$Parcelable.read(parcel, identityMap);
                            map.put(key, free);
                        }

                    }
                    freeGiftBanners.add(map);
                }

            }
            // The private field is assigned reflectively, including when the value is null.
            org.parceler.InjectionUtil.setField(WelcomeResponse.class, response, "defaultFreeGiftBanners", freeGiftBanners);
            response.result = parcel.readString();
            response.reference = parcel.readString();
            org.parceler.InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
            boolean success;
            // Any value other than 1 reads as false.
            if(parcel.readInt() == 1)
                success = true;
            else
                success = false;
            response.success = success;
            response.errorCode = parcel.readInt();
            response.echo = parcel.readString();
            response.message = parcel.readString();
            response.title = parcel.readString();
            // The finished response is stored under the key the writer used, so later occurrences
            // of that key in the parcel return it.
            identityMap.put(identity, response);
            return response;
        }
    }

}
