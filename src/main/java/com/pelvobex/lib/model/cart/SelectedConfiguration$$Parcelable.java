/*
 * Copies a SelectedConfiguration into an Android Parcel and back. The static write puts an
 * identity int and then configurationId, title and value as strings; read takes them back in that
 * same order. writeToParcel and the CREATOR each start a new IdentityCollection, so ids only match
 * within one call.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for SelectedConfiguration. read takes the fields in the order write puts them.
 */
public class SelectedConfiguration$$Parcelable implements Parcelable, ParcelWrapper<SelectedConfiguration> {

    private SelectedConfiguration selectedConfiguration$$0;

    public SelectedConfiguration$$Parcelable(SelectedConfiguration selectedConfiguration) {
        this.selectedConfiguration$$0 = selectedConfiguration;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(selectedConfiguration$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * If identityMap already holds this instance, only its id goes out and no strings follow; read
     * relies on that, reading no fields after a known id.
     */
    public static void write(SelectedConfiguration selectedConfiguration, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(selectedConfiguration);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(selectedConfiguration));
            // Each field is found by its name string, so these names must match the private fields
            // in SelectedConfiguration; writing them in another order without changing read would
            // put, say, the title into configurationId.
            parcel.writeString((String) InjectionUtil.getField(String.class, SelectedConfiguration.class, selectedConfiguration, "configurationId"));
            parcel.writeString((String) InjectionUtil.getField(String.class, SelectedConfiguration.class, selectedConfiguration, "title"));
            parcel.writeString((String) InjectionUtil.getField(String.class, SelectedConfiguration.class, selectedConfiguration, "value"));
        }
    }

    @Override
    public SelectedConfiguration getParcel() {
        return selectedConfiguration$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static SelectedConfiguration read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved id marks an instance whose reading has begun but not ended, so it cannot
            // be returned.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SelectedConfiguration) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        SelectedConfiguration selectedConfiguration = new SelectedConfiguration();
        identityMap.put(reservation, selectedConfiguration);
        // The three reads must follow the three writes one for one; a null string that was written
        // comes back as null.
        InjectionUtil.setField(SelectedConfiguration.class, selectedConfiguration, "configurationId", parcel.readString());
        InjectionUtil.setField(SelectedConfiguration.class, selectedConfiguration, "title", parcel.readString());
        InjectionUtil.setField(SelectedConfiguration.class, selectedConfiguration, "value", parcel.readString());
        identityMap.put(id, selectedConfiguration);
        return selectedConfiguration;
    }

    public static final Parcelable.Creator<SelectedConfiguration$$Parcelable> CREATOR = new Parcelable.Creator<SelectedConfiguration$$Parcelable>() {
        @Override
        public SelectedConfiguration$$Parcelable createFromParcel(Parcel parcel) {
            // Reads with a fresh IdentityCollection, just as writeToParcel writes with one.
            return new SelectedConfiguration$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SelectedConfiguration$$Parcelable[] newArray(int size) {
            return new SelectedConfiguration$$Parcelable[size];
        }
    };
}
