/*
 * Flattens a HelloResponse into an Android Parcel and rebuilds it field by field, in one fixed
 * order that write and read must share. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read. Those pass the same table on to the
 * Ab and TextScaleConfig wrappers, so an object met twice is written once and afterwards referred
 * to only by its key. Private fields, here textScaleConfigs on HelloResponse and threadKey on
 * DefaultResponse, go through InjectionUtil by name, so renaming either one breaks parcelling only
 * at runtime.
 */
package com.pelvobex.lib.model.hello;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;
import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class HelloResponse$$Parcelable
    implements Parcelable, ParcelWrapper<HelloResponse>
{

    /**
     * The wrapped instance, set once by the constructor and handed back unchanged by getParcel.
     */
    private HelloResponse helloResponse$$0;
    /**
     * Android calls this to rebuild the wrapper from a parcel; each call starts its own identity
     * table, so shared references are resolved only within one parcel read.
     */
    public static final Parcelable.Creator<HelloResponse$$Parcelable> CREATOR = new Parcelable.Creator<HelloResponse$$Parcelable>() {


        public HelloResponse$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new HelloResponse$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public HelloResponse$$Parcelable[] newArray(int size) {
            return new HelloResponse$$Parcelable[size] ;
        }

    }
    ;

    public HelloResponse$$Parcelable(HelloResponse helloResponse$$2) {
        helloResponse$$0 = helloResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(helloResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an int key first. If the object is already in identity$$0, only that key is written;
     * otherwise the key returned by put is written, followed by every field. Nested Ab and
     * TextScaleConfig objects use the same identity table, so a config that appears twice in the
     * list is stored once.
     */
    public static void write(HelloResponse helloResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(helloResponse$$1);
        if (identity$$1!= -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            parcel$$1 .writeInt(identity$$0 .put(helloResponse$$1));
            parcel$$1 .writeString(helloResponse$$1 .app);
            parcel$$1 .writeString(helloResponse$$1 .uid);
            HelloResponse$Ab$$Parcelable.write(helloResponse$$1 .ab, parcel$$1 , flags, identity$$0);
            parcel$$1 .writeString(helloResponse$$1 .timezone);
            // Booleans travel as ints, 1 for true and 0 for false; read turns them back by
            // comparing with 1.
            parcel$$1 .writeInt((helloResponse$$1 .isAuthenticated)?1 :0);
            parcel$$1 .writeLong(helloResponse$$1 .time);
            // textScaleConfigs is private, so it is read reflectively
            if ((InjectionUtil .getField(new InjectionUtil .GenericType<List<TextScaleConfig>> (), HelloResponse.class, helloResponse$$1 , "textScaleConfigs")) == null) {
                // A length of -1 marks a null list, which read turns back into null; an empty list
                // writes 0 and comes back as an empty ArrayList.
                parcel$$1 .writeInt(-1);
            } else {
                // The size is written before the elements so read knows how many TextScaleConfig
                // entries to pull; for example, two configs write 2 and then each config in list
                // order.
                parcel$$1 .writeInt(InjectionUtil .getField(new InjectionUtil .GenericType<List<TextScaleConfig>> (), HelloResponse.class, helloResponse$$1 , "textScaleConfigs").size());
                for (Iterator iterator = InjectionUtil .getField(new InjectionUtil .GenericType<List<TextScaleConfig>> (), HelloResponse.class, helloResponse$$1 , "textScaleConfigs").iterator(); iterator.hasNext(); ) {
                    TextScaleConfig textScaleConfig$$4 = (TextScaleConfig) iterator.next();
                    TextScaleConfig$$Parcelable.write(textScaleConfig$$4, parcel$$1 , flags, identity$$0);
                }
            }
            parcel$$1 .writeString(helloResponse$$1 .result);
            parcel$$1 .writeString(helloResponse$$1 .reference);
            // threadKey is declared on DefaultResponse, so it is fetched by name from that class;
            // read sets it back the same way at the same position.
            parcel$$1 .writeString(InjectionUtil .getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, helloResponse$$1 , "threadKey"));
            parcel$$1 .writeInt((helloResponse$$1 .success)?1 :0);
            parcel$$1 .writeInt(helloResponse$$1 .errorCode);
            parcel$$1 .writeString(helloResponse$$1 .echo);
            parcel$$1 .writeString(helloResponse$$1 .message);
            parcel$$1 .writeString(helloResponse$$1 .title);
        }
    }

    public HelloResponse getParcel() {
        return helloResponse$$0;
    }

    /**
     * Reads the key first. A known, finished key returns the instance already built; a known but
     * only reserved key means an object refers back to one still under construction, so it throws;
     * a new key builds a fresh HelloResponse. Fields must be read in exactly the order write wrote
     * them, because a Parcel carries no field names.
     */
    public static HelloResponse read(Parcel parcel$$3, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((HelloResponse) identity$$2 .get(identity$$3));
            }
        } else {
            // The empty instance is registered under a reserved slot before its fields are read,
            // so nested reads can see that it is still in progress.
            int identity$$4 = identity$$2 .reserve();
            com.pelvobex.lib.model.hello.HelloResponse helloResponse$$3;
            helloResponse$$3 = new com.pelvobex.lib.model.hello.HelloResponse();
            identity$$2 .put(identity$$4, helloResponse$$3);
            helloResponse$$3 .app = parcel$$3 .readString();
            helloResponse$$3 .uid = parcel$$3 .readString();
            helloResponse$$3 .ab = HelloResponse$Ab$$Parcelable.read(parcel$$3 , identity$$2);
            helloResponse$$3 .timezone = parcel$$3 .readString();
            helloResponse$$3 .isAuthenticated = (parcel$$3 .readInt()==1);
            helloResponse$$3 .time = parcel$$3 .readLong();
            // A negative length restores null; any other value is the element count that write
            // stored.
            int list$$2$$1 = parcel$$3 .readInt();
            ArrayList list$$2$$0;
            if (list$$2$$1 <0) {
                list$$2$$0 = null;
            } else {
                list$$2$$0 = new ArrayList(list$$2$$1);
                for (int list$$2$$1$$1 = 0; (list$$2$$1$$1 <list$$2$$1); list$$2$$1$$1 ++) {
                    list$$2$$0 .add(TextScaleConfig$$Parcelable.read(parcel$$3 , identity$$2));
                }
            }
            InjectionUtil .setField(HelloResponse.class, helloResponse$$3, "textScaleConfigs", list$$2$$0);
            helloResponse$$3 .result = parcel$$3 .readString();
            helloResponse$$3 .reference = parcel$$3 .readString();
            InjectionUtil .setField(DefaultResponse.class, helloResponse$$3, "threadKey", parcel$$3 .readString());
            helloResponse$$3 .success = (parcel$$3 .readInt()==1);
            helloResponse$$3 .errorCode = parcel$$3 .readInt();
            helloResponse$$3 .echo = parcel$$3 .readString();
            helloResponse$$3 .message = parcel$$3 .readString();
            helloResponse$$3 .title = parcel$$3 .readString();
            // Records the finished instance under the key taken from the parcel, so later
            // references to that key return this same object.
            identity$$2 .put(identity$$3, helloResponse$$3);
            return helloResponse$$3;
        }
    }

    /**
     * No file descriptors or other special objects are written, so the flags bitmask is 0.
     */
    public int describeContents() {
        return 0;
    }

}
