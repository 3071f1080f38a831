/*
 * Wraps a SaveForLaterResponse so Android can carry it in a Parcel, using Parceler's
 * IdentityCollection to write each object once and refer back to it by key after that. write emits
 * an identity int. For an object not seen before, it then emits the saved items through
 * SavedItem$$Parcelable.write, followed by the id, the DefaultResponse values and the rest in a
 * fixed order. read consumes that same sequence in the same order, so the two must always change
 * together. CREATOR and writeToParcel are the Android entry points and each starts a fresh
 * IdentityCollection.
 */
package com.pelvobex.lib.model.cart;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class SaveForLaterResponse$$Parcelable
    implements Parcelable, ParcelWrapper<SaveForLaterResponse>
{

    /**
     * The wrapped response. The constructor stores the given reference and getParcel returns that
     * same reference, so nothing here copies it.
     */
    private SaveForLaterResponse saveForLaterResponse$$0;
    /**
     * Android finds this public static field by name when it rebuilds the wrapper. Each top-level
     * read starts from a new IdentityCollection.
     */
    public final static Parcelable.Creator<SaveForLaterResponse$$Parcelable> CREATOR = new Creator<SaveForLaterResponse$$Parcelable>() {


        public SaveForLaterResponse$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new SaveForLaterResponse$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        // Required by Parcelable.Creator; returns an array of the requested size with every slot
        // null.
        public SaveForLaterResponse$$Parcelable[] newArray(int size) {
            return new SaveForLaterResponse$$Parcelable[size] ;
        }

    }
    ;

    public SaveForLaterResponse$$Parcelable(SaveForLaterResponse saveForLaterResponse$$2) {
        saveForLaterResponse$$0 = saveForLaterResponse$$2;
    }

    /**
     * Android calls this to flatten the wrapper. A new IdentityCollection per call means
     * back-references are only shared within this one write.
     */
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(saveForLaterResponse$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Writes one response at the current parcel position. The identity map must be the same
     * instance handed to every nested write in this pass.
     */
    public static void write(SaveForLaterResponse saveForLaterResponse$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // A key other than -1 means this same instance was already written in this pass. In that
        // case only the key is emitted, and read returns the earlier instance.
        int identity$$0 = identityMap$$0 .getKey(saveForLaterResponse$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            // put registers the object and returns its new key. The key is written before any
            // field, so read sees it first.
            parcel$$2 .writeInt(identityMap$$0 .put(saveForLaterResponse$$1));
            // Lists are encoded as a count followed by each element, with -1 marking null. Two
            // saved items write 2 and then two SavedItem records; an empty list writes 0 and reads
            // back as an empty list, not null. The private field is found by its name string, so
            // renaming saveForLaterItems breaks this at run time, not at compile time.
            if ((InjectionUtil .getField(new InjectionUtil.GenericType<List<SavedItem>>(), SaveForLaterResponse.class, saveForLaterResponse$$1, "saveForLaterItems") == null)) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil .getField(new InjectionUtil.GenericType<List<SavedItem>>(), SaveForLaterResponse.class, saveForLaterResponse$$1, "saveForLaterItems").size());
                for (Iterator iterator = InjectionUtil .getField(new InjectionUtil.GenericType<List<SavedItem>>(), SaveForLaterResponse.class, saveForLaterResponse$$1, "saveForLaterItems").iterator(); iterator.hasNext(); ) {
                    SavedItem savedItem$$1 = ((SavedItem) iterator.next());
                    SavedItem$$Parcelable.write(savedItem$$1, parcel$$2, flags, identityMap$$0);
                }
            }
            // id and threadKey are also reached by name, threadKey through DefaultResponse.class.
            // The remaining values are plain field accesses.
            parcel$$2 .writeString(InjectionUtil .getField(String.class, SaveForLaterResponse.class, saveForLaterResponse$$1, "id"));
            parcel$$2 .writeString(saveForLaterResponse$$1 .result);
            parcel$$2 .writeString(saveForLaterResponse$$1 .reference);
            parcel$$2 .writeString(InjectionUtil .getField(String.class, DefaultResponse.class, saveForLaterResponse$$1, "threadKey"));
            // Stored as 1 or 0; read treats only 1 as true.
            parcel$$2 .writeInt(saveForLaterResponse$$1 .success ? 1 : 0);
            parcel$$2 .writeInt(saveForLaterResponse$$1 .errorCode);
            parcel$$2 .writeString(saveForLaterResponse$$1 .echo);
            parcel$$2 .writeString(saveForLaterResponse$$1 .message);
            parcel$$2 .writeString(saveForLaterResponse$$1 .title);
        }
    }

    public SaveForLaterResponse getParcel() {
        return saveForLaterResponse$$0;
    }

    /**
     * Rebuilds a response from the position a matching write left. The same identity map is passed
     * to every nested SavedItem read.
     */
    public static SaveForLaterResponse read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        // A key already in the map is a back-reference, so the earlier instance is returned. If
        // isReserved reports the key as reserved, the read stops with ParcelerRuntimeException
        // instead.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((SaveForLaterResponse) identityMap$$1 .get(identity$$1));
        }
        // The empty instance goes into the map under a reserved key before any field is read, so
        // it is already registered while its items are read.
        int key$$0 = identityMap$$1 .reserve();
        SaveForLaterResponse saveForLaterResponse$$2 = new SaveForLaterResponse();
        identityMap$$1 .put(key$$0, saveForLaterResponse$$2);
        int count$$0 = parcel$$3 .readInt();
        java.util.List<com.pelvobex.lib.model.cart.SavedItem> list$$0;
        // A negative count restores null. Otherwise an ArrayList presized to the count receives
        // that many SavedItem records.
        if (count$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new java.util.ArrayList<com.pelvobex.lib.model.cart.SavedItem>(count$$0);
            for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
                com.pelvobex.lib.model.cart.SavedItem savedItem = SavedItem$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$0 .add(savedItem);
            }
        }
        // Values are set in exactly the order write emitted them. Moving one on either side shifts
        // every later read onto the wrong value.
        InjectionUtil .setField(SaveForLaterResponse.class, saveForLaterResponse$$2, "saveForLaterItems", list$$0);
        InjectionUtil .setField(SaveForLaterResponse.class, saveForLaterResponse$$2, "id", parcel$$3 .readString());
        saveForLaterResponse$$2 .result = parcel$$3 .readString();
        saveForLaterResponse$$2 .reference = parcel$$3 .readString();
        InjectionUtil .setField(DefaultResponse.class, saveForLaterResponse$$2, "threadKey", parcel$$3 .readString());
        saveForLaterResponse$$2 .success = ((parcel$$3 .readInt() == 1) ? true : false);
        saveForLaterResponse$$2 .errorCode = parcel$$3 .readInt();
        saveForLaterResponse$$2 .echo = parcel$$3 .readString();
        saveForLaterResponse$$2 .message = parcel$$3 .readString();
        saveForLaterResponse$$2 .title = parcel$$3 .readString();
        // Also records the instance under the identity read at the start, so a later occurrence of
        // that key in this parcel returns it.
        identityMap$$1 .put(identity$$1, saveForLaterResponse$$2);
        return saveForLaterResponse$$2;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

}
