/*
 * Flattens a GiftBillingInfoResponse into an Android Parcel and rebuilds it, using the
 * org.parceler runtime and a fixed field order. writeToParcel and CREATOR.createFromParcel each
 * start a fresh IdentityCollection. They then hand off to the static write and read, which pass
 * that same collection and the flags down into the nested DeliveryInfo, DeliveryDate, Price,
 * ShippingOption and Billing wrappers. The collection maps each object to an int key, so an
 * instance met twice in one pass is written once and read back as one shared instance. read must
 * consume values in exactly the order write produces them; moving, adding or dropping a field on
 * only one side shifts every later read.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.Billing$$Parcelable;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDate$$Parcelable;
import com.pelvobex.lib.model.checkout.DeliveryInfo;
import com.pelvobex.lib.model.checkout.DeliveryInfo$$Parcelable;
import com.pelvobex.lib.model.checkout.Price$$Parcelable;
import com.pelvobex.lib.model.checkout.ShippingOption;
import com.pelvobex.lib.model.checkout.ShippingOption$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftBillingInfoResponse$$Parcelable
implements Parcelable, ParcelWrapper<GiftBillingInfoResponse>
{

    /**
     * The wrapped response: set by the constructor, returned by getParcel, and the object that
     * writeToParcel serializes.
     */
    private GiftBillingInfoResponse giftBillingInfoResponse$$0;
    /**
     * Android uses this to rebuild the wrapper from a Parcel; each call decodes with its own empty
     * IdentityCollection, so shared-instance tracking covers one parcel only.
     */
    public static final Parcelable.Creator<GiftBillingInfoResponse$$Parcelable> CREATOR = new Creator<GiftBillingInfoResponse$$Parcelable>() {


        public GiftBillingInfoResponse$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new GiftBillingInfoResponse$$Parcelable(GiftBillingInfoResponse$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public GiftBillingInfoResponse$$Parcelable[] newArray(int size) {
            return new GiftBillingInfoResponse$$Parcelable[size] ;
        }

    }
    ;

    public GiftBillingInfoResponse$$Parcelable(GiftBillingInfoResponse giftBillingInfoResponse$$2) {
        giftBillingInfoResponse$$0 = giftBillingInfoResponse$$2;
    }

    public int describeContents() {
        return  0 ;
    }

    /**
     * flags pass unchanged to every nested write, and the new IdentityCollection means keys start
     * over for each call.
     */
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(giftBillingInfoResponse$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Writes an int key first. If the key is already in identityMap, the object was written
     * earlier in this pass, so only that key is emitted and its fields are skipped. Otherwise put
     * assigns a new key, which is written before the fields.
     */
    public static void write(GiftBillingInfoResponse giftBillingInfoResponse$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not yet seen in this pass.
        int key$$0$$ = identityMap$$0 .getKey(giftBillingInfoResponse$$1);
        if (key$$0$$  != -1) {
            parcel$$2 .writeInt(key$$0$$);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(giftBillingInfoResponse$$1));
            // Primitive ints go out as-is; the order from here down is the layout that read
            // mirrors.
            parcel$$2 .writeInt(giftBillingInfoResponse$$1.defaultDeliveryDateIndex);
            parcel$$2 .writeInt(giftBillingInfoResponse$$1.baseShippingPrice);
            // Lists are length-prefixed: -1 stands for null, otherwise the size is followed by
            // each element, so an empty list writes just 0 and reads back as an empty list rather
            // than null.
            if (giftBillingInfoResponse$$1.deliveryDateInfo == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(giftBillingInfoResponse$$1.deliveryDateInfo.size());
                for (DeliveryInfo deliveryInfo$$1 : giftBillingInfoResponse$$1.deliveryDateInfo) {
                    DeliveryInfo$$Parcelable.write(deliveryInfo$$1, parcel$$2, flags , identityMap$$0);
                }
            }
            // A single nested object is delegated to its own wrapper, which writes its own key and
            // fields into the same stream.
            DeliveryDate$$Parcelable.write(giftBillingInfoResponse$$1.selectedDeliveryDate, parcel$$2, flags , identityMap$$0);
            Price$$Parcelable.write(giftBillingInfoResponse$$1.price, parcel$$2, flags , identityMap$$0);
            // The nullable Boolean takes a presence int, then a value: null writes -1, false
            // writes 1 then 0, and true writes 1 then 1.
            if (giftBillingInfoResponse$$1.gift_code_success == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeInt(giftBillingInfoResponse$$1.gift_code_success.booleanValue()?1:0);
            }
            parcel$$2 .writeInt(giftBillingInfoResponse$$1.totalConfirm);
            parcel$$2 .writeInt(giftBillingInfoResponse$$1.selectedShippingOptionId);
            if (giftBillingInfoResponse$$1.shippingOptions == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(giftBillingInfoResponse$$1.shippingOptions.size());
                for (ShippingOption shippingOption$$0 : giftBillingInfoResponse$$1.shippingOptions) {
                    ShippingOption$$Parcelable.write(shippingOption$$0, parcel$$2, flags , identityMap$$0);
                }
            }
            // writeString accepts null, so null strings survive the round trip without a separate
            // marker.
            parcel$$2 .writeString(giftBillingInfoResponse$$1.transactionHash);
            if (giftBillingInfoResponse$$1.deliveryDates == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(giftBillingInfoResponse$$1.deliveryDates.size());
                for (DeliveryDate deliveryDate$$2 : giftBillingInfoResponse$$1.deliveryDates) {
                    DeliveryDate$$Parcelable.write(deliveryDate$$2, parcel$$2, flags , identityMap$$0);
                }
            }
            Billing$$Parcelable.write(giftBillingInfoResponse$$1.billing, parcel$$2, flags , identityMap$$0);
            // reference, success, echo and message are not declared in GiftBillingInfoResponse;
            // they come from its superclass and are written last.
            parcel$$2 .writeString(giftBillingInfoResponse$$1.reference);
            // The primitive success flag is stored as 1 or 0 and is read back as true only for 1.
            parcel$$2 .writeInt(giftBillingInfoResponse$$1.success?1:0);
            parcel$$2 .writeString(giftBillingInfoResponse$$1.echo);
            parcel$$2 .writeString(giftBillingInfoResponse$$1.message);
        }
    }

    public GiftBillingInfoResponse getParcel() {
        return giftBillingInfoResponse$$0;
    }

    /**
     * Reads the leading key; if that key is already in identityMap, the instance decoded earlier
     * is returned, so two references to one object in a pass come back as one object.
     */
    public static GiftBillingInfoResponse read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        GiftBillingInfoResponse giftBillingInfoResponse$$4;
        int int$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(int$$0)) {
            // A key that is still only reserved means its object is mid-build and something inside
            // it points back to it; read cannot hand out a half-filled instance, so it throws.
            if (identityMap$$1 .isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            giftBillingInfoResponse$$4 = ((GiftBillingInfoResponse) identityMap$$1 .get(int$$0));
        } else {
            // The new instance is put into the map under a reserved slot before any field is read.
            int key$$8$$ = identityMap$$1 .reserve();
            giftBillingInfoResponse$$4 = new GiftBillingInfoResponse();
            identityMap$$1 .put(key$$8$$, giftBillingInfoResponse$$4);
            giftBillingInfoResponse$$4.defaultDeliveryDateIndex = parcel$$3 .readInt();
            giftBillingInfoResponse$$4.baseShippingPrice = parcel$$3 .readInt();
            int int$$6$$ = parcel$$3 .readInt();
            java.util.ArrayList<com.pelvobex.lib.model.checkout.DeliveryInfo> list$$0$$;
            // Any negative count, not just -1, is taken as a null list; a count of n reads exactly
            // n elements through DeliveryInfo$$Parcelable.read, so 2 reads two entries.
            if (int$$6$$ < 0) {
                list$$0$$ = null;
            } else {
                list$$0$$ = new java.util.ArrayList<DeliveryInfo>(int$$6$$);
                for (int int$$7$$ = 0; int$$7$$ < int$$6$$; int$$7$$++) {
                    com.pelvobex.lib.model.checkout.DeliveryInfo com$sincerely$lib$model$checkout$DeliveryInfo$$4$$;
                    com$sincerely$lib$model$checkout$DeliveryInfo$$4$$ = DeliveryInfo$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0$$ .add(com$sincerely$lib$model$checkout$DeliveryInfo$$4$$);
                }
            }
            giftBillingInfoResponse$$4.deliveryDateInfo = list$$0$$;
            com.pelvobex.lib.model.checkout.DeliveryDate com$sincerely$lib$model$checkout$DeliveryDate$$0$$;
            com$sincerely$lib$model$checkout$DeliveryDate$$0$$ = DeliveryDate$$Parcelable.read(parcel$$3, identityMap$$1);
            giftBillingInfoResponse$$4.selectedDeliveryDate = com$sincerely$lib$model$checkout$DeliveryDate$$0$$;
            com.pelvobex.lib.model.checkout.Price com$sincerely$lib$model$checkout$Price$$0$$;
            com$sincerely$lib$model$checkout$Price$$0$$ = Price$$Parcelable.read(parcel$$3, identityMap$$1);
            giftBillingInfoResponse$$4.price = com$sincerely$lib$model$checkout$Price$$0$$;
            int int$$8$$ = parcel$$3 .readInt();
            Boolean boolean$$0$$;
            // Mirrors the Boolean marker: a negative value means null, otherwise the next int is
            // read and only 1 gives true, so a stream of 1 then 0 yields false.
            if (int$$8$$ < 0) {
                boolean$$0$$ = null;
            } else {
                boolean$$0$$ = (parcel$$3 .readInt() == 1);
            }
            giftBillingInfoResponse$$4.gift_code_success = boolean$$0$$;
            giftBillingInfoResponse$$4.totalConfirm = parcel$$3 .readInt();
            giftBillingInfoResponse$$4.selectedShippingOptionId = parcel$$3 .readInt();
            int int$$9$$ = parcel$$3 .readInt();
            java.util.ArrayList<com.pelvobex.lib.model.checkout.ShippingOption> list$$1$$;
            if (int$$9$$ < 0) {
                list$$1$$ = null;
            } else {
                list$$1$$ = new java.util.ArrayList<ShippingOption>(int$$9$$);
                for (int int$$10$$ = 0; int$$10$$ < int$$9$$; int$$10$$++) {
                    com.pelvobex.lib.model.checkout.ShippingOption com$sincerely$lib$model$checkout$ShippingOption$$0$$;
                    com$sincerely$lib$model$checkout$ShippingOption$$0$$ = ShippingOption$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$1$$ .add(com$sincerely$lib$model$checkout$ShippingOption$$0$$);
                }
            }
            giftBillingInfoResponse$$4.shippingOptions = list$$1$$;
            giftBillingInfoResponse$$4.transactionHash = parcel$$3 .readString();
            int int$$11$$ = parcel$$3 .readInt();
            java.util.ArrayList<com.pelvobex.lib.model.checkout.DeliveryDate> list$$2$$;
            if (int$$11$$ < 0) {
                list$$2$$ = null;
            } else {
                list$$2$$ = new java.util.ArrayList<DeliveryDate>(int$$11$$);
                for (int int$$12$$ = 0; int$$12$$ < int$$11$$; int$$12$$++) {
                    com.pelvobex.lib.model.checkout.DeliveryDate com$sincerely$lib$model$checkout$DeliveryDate$$1$$;
                    com$sincerely$lib$model$checkout$DeliveryDate$$1$$ = DeliveryDate$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$2$$ .add(com$sincerely$lib$model$checkout$DeliveryDate$$1$$);
                }
            }
            giftBillingInfoResponse$$4.deliveryDates = list$$2$$;
            com.pelvobex.lib.model.checkout.Billing com$sincerely$lib$model$checkout$Billing$$0$$;
            com$sincerely$lib$model$checkout$Billing$$0$$ = Billing$$Parcelable.read(parcel$$3, identityMap$$1);
            giftBillingInfoResponse$$4.billing = com$sincerely$lib$model$checkout$Billing$$0$$;
            giftBillingInfoResponse$$4.reference = parcel$$3 .readString();
            giftBillingInfoResponse$$4.success = (parcel$$3 .readInt() == 1);
            giftBillingInfoResponse$$4.echo = parcel$$3 .readString();
            giftBillingInfoResponse$$4.message = parcel$$3 .readString();
            // Stores the finished object under the key taken from the stream, so later occurrences
            // of int$$0 in this parcel resolve to it.
            identityMap$$1 .put(int$$0, giftBillingInfoResponse$$4);
        }
        return giftBillingInfoResponse$$4;
    }

}
