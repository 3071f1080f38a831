/*
 * Wraps a ConfigurationOptions so Android can pass it in a Parcel, flattening the object into ints
 * and strings and rebuilding it from them. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read. Those pass it down to
 * Option$$Parcelable, so an instance met twice in one pass is written once and later referred to
 * by its number. The read side must consume values in exactly the order the write side produced
 * them: identity, option count and options, title, then type.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class ConfigurationOptions$$Parcelable implements Parcelable, ParcelWrapper<ConfigurationOptions> {
    /**
     * Instance given to the constructor or rebuilt by the CREATOR; getParcel returns it unchanged.
     */
    private ConfigurationOptions configurationOptions$$0;

    public static final Parcelable.Creator<ConfigurationOptions$$Parcelable> CREATOR = new Parcelable.Creator<ConfigurationOptions$$Parcelable>() {
        @Override
        public ConfigurationOptions$$Parcelable createFromParcel(Parcel parcel) {
            // Each incoming parcel gets its own IdentityCollection, so identity numbers from one
            // parcel are not matched against objects from another.
            return new ConfigurationOptions$$Parcelable(ConfigurationOptions$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ConfigurationOptions$$Parcelable[] newArray(int size) {
            return new ConfigurationOptions$$Parcelable[size];
        }
    };

    public ConfigurationOptions$$Parcelable(ConfigurationOptions configurationOptions$$2) {
        configurationOptions$$0 = configurationOptions$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(configurationOptions$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ConfigurationOptions configurationOptions$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this same instance was already written in this pass, so only
        // its number is emitted and the reader resolves it back to the shared object instead of
        // building a copy.
        int identity = identityMap.getKey(configurationOptions$$1);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns the number written ahead of its fields, which
            // read later uses to spot repeats.
            parcel.writeInt(identityMap.put(configurationOptions$$1));
            // A null list is written as -1 so read can restore null; an empty list is written as 0
            // and comes back as an empty ArrayList. With two options the stream holds 2 followed
            // by each option's own record.
            if(configurationOptions$$1.options == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(configurationOptions$$1.options.size());
                Iterator iterator$$0 = configurationOptions$$1.options.iterator();

                while(iterator$$0.hasNext()) {
                    Option option$$1 = (Option)iterator$$0.next();
                    // Reusing the same identityMap lets an Option reachable more than once be
                    // written only once.
                    Option$$Parcelable.write(option$$1, parcel, flags, identityMap);
                }
            }

            parcel.writeString(configurationOptions$$1.title);
            // type is private, so it is fetched by field name; renaming that field in
            // ConfigurationOptions would no longer match this string.
            parcel.writeString(InjectionUtil.getField(String.class, ConfigurationOptions.class, configurationOptions$$1, "type"));
        }
    }

    @Override
    public ConfigurationOptions getParcel() {
        return configurationOptions$$0;
    }

    public static ConfigurationOptions read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A number already in the map is either a finished object, returned as is, or a slot still
        // reserved, which means the stream points back at an object still being built.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ConfigurationOptions)identityMap.get(identity);
            }
        } else {
            // The empty instance is stored under a reserved slot before any option is read, so the
            // slot is taken while nested records are decoded.
            int reservedIdentity = identityMap.reserve();
            ConfigurationOptions configurationOptions$$2 = new ConfigurationOptions();
            identityMap.put(reservedIdentity, configurationOptions$$2);
            int size = parcel.readInt();
            ArrayList arrayList$$0;
            // A negative count mirrors the -1 written for a null list and restores null.
            if(size < 0) {
                arrayList$$0 = null;
            } else {
                arrayList$$0 = new ArrayList(size);

                for(int index = 0; index < size; ++index) {
                    Option option$$0 = Option$$Parcelable.read(parcel, identityMap);
                    arrayList$$0.add(option$$0);
                }
            }

            configurationOptions$$2.options = arrayList$$0;
            configurationOptions$$2.title = parcel.readString();
            // Comes after title to match write, which emits type last.
            InjectionUtil.setField(ConfigurationOptions.class, configurationOptions$$2, "type", parcel.readString());
            // Recording the finished object under the number read from the stream lets later
            // references in the same parcel return this instance.
            identityMap.put(identity, configurationOptions$$2);
            return configurationOptions$$2;
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }
}
