/*
 * Moves a ReviewsData through an Android Parcel together with the RatingCounts and Rating objects
 * it holds. write puts the total first, then the counts through RatingCounts$$Parcelable, then a
 * length-prefixed review list through Rating$$Parcelable, then the average string. read walks the
 * same sequence. One IdentityCollection is passed down to the nested writers and readers, so an
 * object repeated anywhere in the tree is written once and rebuilt as one shared instance.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class ReviewsData$$Parcelable
        implements Parcelable, ParcelWrapper<ReviewsData> {
    private ReviewsData reviewsData$$0;

    public static final Parcelable.Creator<ReviewsData$$Parcelable> CREATOR
            = new Parcelable.Creator<ReviewsData$$Parcelable>() {
        @Override
        public ReviewsData$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new ReviewsData$$Parcelable(ReviewsData$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public ReviewsData$$Parcelable[] newArray(int size) {
            return new ReviewsData$$Parcelable[size];
        }
    };

    public ReviewsData$$Parcelable(ReviewsData reviewsData$$2) {
        reviewsData$$0 = reviewsData$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(reviewsData$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ReviewsData reviewsData$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0.getKey(reviewsData$$1);
        if (identity != -1) {
            parcel$$2.writeInt(identity);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(reviewsData$$1));
            parcel$$2.writeInt(reviewsData$$1.totalReviews);
            // The counts go through their own wrapper with the same identityMap and flags, so
            // their data sits between totalReviews and the review list; read must call
            // RatingCounts$$Parcelable.read at the same point.
            RatingCounts$$Parcelable.write(reviewsData$$1.ratingsCounts, parcel$$2, flags, identityMap$$0);
            if (reviewsData$$1.reviews == null) {
                // -1 marks a null list, while a non-null empty list writes 0, so read can tell the
                // two cases apart.
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(reviewsData$$1.reviews.size());
                for (Rating rating : reviewsData$$1.reviews) {
                    // Each review passes through Rating$$Parcelable with the shared map, so a
                    // Rating that appears twice in the list is written in full the first time and
                    // as a handle the second time.
                    Rating$$Parcelable.write(rating, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2.writeString(reviewsData$$1.averageRating);
        }
    }

    @Override
    public ReviewsData getParcel() {
        return reviewsData$$0;
    }

    public static ReviewsData read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int handle$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(handle$$0)) {
            if (identityMap$$1.isReserved(handle$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot " +
                        "continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ReviewsData) identityMap$$1.get(handle$$0);
            }
        } else {
            ReviewsData reviewsData$$3 = new ReviewsData();
            int id = identityMap$$1.reserve();
            identityMap$$1.put(id, reviewsData$$3);
            reviewsData$$3.totalReviews = parcel$$3.readInt();
            reviewsData$$3.ratingsCounts = RatingCounts$$Parcelable.read(parcel$$3, identityMap$$1);
            // Any negative count restores a null list; a count of 3 reads three Ratings, and 0
            // yields an empty ArrayList.
            int count = parcel$$3.readInt();
            ArrayList<Rating> list0;
            if (count < 0) {
                list0 = null;
            } else {
                list0 = new ArrayList<Rating>();
                for (int i = 0; i < count; i++) {
                    // A back-reference handle returns the Rating already built earlier in this
                    // read, so the rebuilt list can hold the same instance twice.
                    Rating rating$$1 = Rating$$Parcelable.read(parcel$$3, identityMap$$1);
                    list0.add(rating$$1);
                }
            }
            reviewsData$$3.reviews = list0;
            // averageRating is read last because write puts it after the review list.
            reviewsData$$3.averageRating = parcel$$3.readString();
            identityMap$$1.put(handle$$0, reviewsData$$3);
            return reviewsData$$3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
