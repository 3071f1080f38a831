/*
 * Lets a User cross Android component boundaries as a Parcelable by writing its fields to a Parcel
 * in a fixed order and reading them back in the same order. Each object is first given an integer
 * key from an IdentityCollection. An object met again is written as its key alone, and a known key
 * read back returns the instance already built. Nested objects are handled by their own wrapper's
 * static write and read, which share the same IdentityCollection. Private fields are reached
 * reflectively by name through InjectionUtil.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.cart.Cart;
import com.pelvobex.lib.model.cart.Cart$$Parcelable;
import com.pelvobex.lib.screens.contacts.models.Contact$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<User>
{

    private User user$$0;
    /**
     * Android calls this to rebuild the wrapper. Each call starts a fresh IdentityCollection, so
     * shared references are resolved only within one parcel read.
     */
    public static final Creator<User$$Parcelable> CREATOR = new Creator<User$$Parcelable>() {

        @Override
        public User$$Parcelable createFromParcel(Parcel parcel)
        {
            return new User$$Parcelable(User$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public User$$Parcelable[] newArray(int i)
        {
            return new User$$Parcelable[i];
        }

    }
;

    public User$$Parcelable(User user)
    {
        user$$0 = user;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Each top-level write gets its own IdentityCollection, and the flags value is passed through
     * unchanged to the nested writes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(user$$0, parcel, i, new IdentityCollection());
    }

    /**
     * The sequence of writes here must exactly match the sequence of reads in read(). Adding,
     * removing or reordering a field on one side without the other shifts every later value.
     */
    public static void write(User user, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // A key other than -1 means this User was already written into this parcel. Only its key
        // is emitted, so a shared or cyclic reference is stored once.
        int existingKey = identityCollection.getKey(user);
        if (existingKey != -1)
        {
            parcel.writeInt(existingKey);
            return;
        }
        // put assigns the next key, and that key becomes the first int of the record. read() uses
        // it to register the rebuilt instance.
        parcel.writeInt(identityCollection.put(user));
        parcel.writeString(user.accountCustomerSupportEmail);
        User$SpringBoard$$Parcelable.write(user.springboard, parcel, i, identityCollection);
        PrizeStake$$Parcelable.write(user.prizeStake, parcel, i, identityCollection);
        // A nullable Boolean takes two ints: -1 for null, or 1 followed by the value. TRUE is
        // written as 1,1, FALSE as 1,0 and null as the single int -1.
        if (user.isPushTokenRegistered == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            int pushTokenRegisteredValue;
            if (user.isPushTokenRegistered.booleanValue())
            {
                pushTokenRegisteredValue = 1;
            } else
            {
                pushTokenRegisteredValue = 0;
            }
            parcel.writeInt(pushTokenRegisteredValue);
        }
        parcel.writeInt(user.creditCount);
        parcel.writeInt(user.discount);
        parcel.writeInt(user.postcardCount);
        // billingCcId is private, so it is fetched by name. Renaming the field in User compiles
        // fine but fails at runtime here.
        parcel.writeString(InjectionUtil.getField(String.class, User.class, user, "billingCcId"));
        Cart$$Parcelable.write(InjectionUtil.getField(Cart.class, User.class, user, "cart"), parcel, i, identityCollection);
        parcel.writeString(user.addressId);
        int fgExperienceValue;
        int linkedWithProvideValue;
        int askForAddressValue;
        // Asking for Boolean.TYPE still returns a boxed Boolean, hence the booleanValue call.
        if (InjectionUtil.getField(Boolean.TYPE, User.class, user, "fgExperience").booleanValue())
        {
            fgExperienceValue = 1;
        } else
        {
            fgExperienceValue = 0;
        }
        parcel.writeInt(fgExperienceValue);
        if (user.linkedWithProvide)
        {
            linkedWithProvideValue = 1;
        } else
        {
            linkedWithProvideValue = 0;
        }
        parcel.writeInt(linkedWithProvideValue);
        parcel.writeInt(user.addressbookCount);
        parcel.writeString(user.id);
        parcel.writeString(user.accountCustomerSupportPhone);
        parcel.writeString(user.email);
        GiftBucks$$Parcelable.write(user.giftBucks, parcel, i, identityCollection);
        if (user.askForAddress)
        {
            askForAddressValue = 1;
        } else
        {
            askForAddressValue = 0;
        }
        parcel.writeInt(askForAddressValue);
        parcel.writeString(user.sessionKey);
        Profile$$Parcelable.write(user.profile, parcel, i, identityCollection);
        parcel.writeString(user.autoLoginHash);
        parcel.writeString(user.profilePhotoUrl);
        parcel.writeInt(user.hasBillinginfo);
        parcel.writeString(user.ccType);
        Contact$$Parcelable.write(user.mailingAddress, parcel, i, identityCollection);
        parcel.writeString(user.lastfour);
        int skipNuxValue;
        if (InjectionUtil.getField(Boolean.TYPE, User.class, user, "isSkipNux").booleanValue())
        {
            skipNuxValue = 1;
        } else
        {
            skipNuxValue = 0;
        }
        parcel.writeInt(skipNuxValue);
        parcel.writeString(user.gateway);
        parcel.writeString(user.result);
        parcel.writeString(user.reference);
        // threadKey is declared on DefaultResponse, so that class is named as the field's owner
        // for the reflective lookup.
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, user, "threadKey"));
        int successValue;
        if (user.success)
        {
            successValue = 1;
        } else
        {
            successValue = 0;
        }
        parcel.writeInt(successValue);
        parcel.writeInt(user.errorCode);
        parcel.writeString(user.echo);
        parcel.writeString(user.message);
        parcel.writeString(user.title);
    }

    @Override
    public User getParcel()
    {
        return user$$0;
    }

    /**
     * Mirrors write(). The identity int comes first and decides whether an existing instance can
     * be returned.
     */
    public static User read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            // A reserved key belongs to an instance still being filled further up the call stack.
            // Reaching it again means a reference loop that this reader cannot resolve, so it
            // throws.
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (User)identityCollection.get(identity);
            }
        }
        // The empty User is registered under a reserved key before any nested read, so nested
        // objects can see it as in progress.
        User user = new User();
        int reservedKey = identityCollection.reserve();
        identityCollection.put(reservedKey, user);
        user.accountCustomerSupportEmail = parcel.readString();
        user.springboard = User$SpringBoard$$Parcelable.read(parcel, identityCollection);
        user.prizeStake = PrizeStake$$Parcelable.read(parcel, identityCollection);
        int pushTokenFlag = parcel.readInt();
        Boolean pushTokenRegistered = null;
        // a negative flag marks a null value
        if (pushTokenFlag >= 0)
        {
            // Only an exact 1 gives true, and the value int is read only when a value was written.
            boolean registered = parcel.readInt() == 1;
            pushTokenRegistered = Boolean.valueOf(registered);
        }
        user.isPushTokenRegistered = pushTokenRegistered;
        user.creditCount = parcel.readInt();
        user.discount = parcel.readInt();
        user.postcardCount = parcel.readInt();
        boolean fgExperience;
        // billingCcId is read before cart, matching the write order.
        InjectionUtil.setField(User.class, user, "billingCcId", parcel.readString());
        InjectionUtil.setField(User.class, user, "cart", Cart$$Parcelable.read(parcel, identityCollection));
        user.addressId = parcel.readString();
        // Any stored value other than 1, including corrupt data, decodes as false.
        if (parcel.readInt() == 1)
        {
            fgExperience = true;
        } else
        {
            fgExperience = false;
        }
        InjectionUtil.setField(User.class, user, "fgExperience", Boolean.valueOf(fgExperience));
        boolean linkedWithProvide;
        boolean askForAddress;
        if (parcel.readInt() == 1)
        {
            linkedWithProvide = true;
        } else
        {
            linkedWithProvide = false;
        }
        user.linkedWithProvide = linkedWithProvide;
        user.addressbookCount = parcel.readInt();
        user.id = parcel.readString();
        user.accountCustomerSupportPhone = parcel.readString();
        user.email = parcel.readString();
        user.giftBucks = GiftBucks$$Parcelable.read(parcel, identityCollection);
        if (parcel.readInt() == 1)
        {
            askForAddress = true;
        } else
        {
            askForAddress = false;
        }
        user.askForAddress = askForAddress;
        user.sessionKey = parcel.readString();
        user.profile = Profile$$Parcelable.read(parcel, identityCollection);
        user.autoLoginHash = parcel.readString();
        user.profilePhotoUrl = parcel.readString();
        user.hasBillinginfo = parcel.readInt();
        user.ccType = parcel.readString();
        user.mailingAddress = Contact$$Parcelable.read(parcel, identityCollection);
        user.lastfour = parcel.readString();
        boolean skipNux;
        if (parcel.readInt() == 1)
        {
            skipNux = true;
        } else
        {
            skipNux = false;
        }
        InjectionUtil.setField(User.class, user, "isSkipNux", Boolean.valueOf(skipNux));
        user.gateway = parcel.readString();
        user.result = parcel.readString();
        user.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, user, "threadKey", parcel.readString());
        boolean success;
        if (parcel.readInt() == 1)
        {
            success = true;
        } else
        {
            success = false;
        }
        user.success = success;
        user.errorCode = parcel.readInt();
        user.echo = parcel.readString();
        user.message = parcel.readString();
        user.title = parcel.readString();
        // Only now, with every field filled, is the User stored under the identity from the
        // parcel. Later references to that key then return this instance.
        identityCollection.put(identity, user);
        return user;
    }
}
