/*
 * Serialises a PostagramCardModel to an Android Parcel and rebuilds it, as a Parceler wrapper.
 * writeToParcel and the CREATOR start a fresh IdentityCollection, and write and read pass that
 * same map on to PostagramProduct$$Parcelable for the nested product. The model's transient
 * bitmaps are not written, so a rebuilt model carries paths, colours, positions, text and ids but
 * no bitmaps. read takes values in exactly the sequence write puts them, which is not the field
 * declaration order. Adding or moving a field in only one of the two methods shifts every value
 * after it.
 */
package com.pelvobex.cardslib.model.postagram;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PostagramCardModel$$Parcelable implements Parcelable, ParcelWrapper<PostagramCardModel> {

    public static final Parcelable.Creator<PostagramCardModel$$Parcelable> CREATOR = new Parcelable.Creator<PostagramCardModel$$Parcelable>() {
        @Override
        public PostagramCardModel$$Parcelable createFromParcel(Parcel in) {
            return new PostagramCardModel$$Parcelable(PostagramCardModel$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public PostagramCardModel$$Parcelable[] newArray(int size) {
            return new PostagramCardModel$$Parcelable[size];
        }
    };
    private PostagramCardModel wrappedModel;

    public PostagramCardModel$$Parcelable(PostagramCardModel model) {
        this.wrappedModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.wrappedModel, parcel, flags, new IdentityCollection());
    }

    public static void write(PostagramCardModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already in the map is written only as its index; a new one is registered and
        // followed by its full record.
        int identity = identityMap.getKey(model);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            int index = identityMap.put(model);
            parcel.writeInt(index);
            Iterator iterator;
            // Lists and arrays all use the same framing: -1 for null, otherwise the size and then
            // each element, so null and empty survive as distinct values.
            if(model.mLayerColors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.mLayerColors.size());
                iterator = model.mLayerColors.iterator();

                while(iterator.hasNext()) {
                    String layerColor = (String)iterator.next();
                    parcel.writeString(layerColor);
                }
            }

            if(model.mFrontTextBitmapPath == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.mFrontTextBitmapPath.length);
                String[] frontTextPaths = model.mFrontTextBitmapPath;
                int frontTextCount = frontTextPaths.length;

                for(int i = 0; i < frontTextCount; ++i) {
                    String string = frontTextPaths[i];
                    parcel.writeString(string);
                }
            }

            parcel.writeFloat(model.mCardViewScale);
            // The nested product is written inline at this point with the same identity map, so
            // read must call PostagramProduct$$Parcelable.read at the same position.
            PostagramProduct$$Parcelable.write(model.mPostagramProduct, parcel, flags, identityMap);
            if(model.mPhotoPositions == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.mPhotoPositions.length);
                float[] positions = model.mPhotoPositions;
                int positionCount = positions.length;

                for(int i = 0; i < positionCount; ++i) {
                    float position = positions[i];
                    parcel.writeFloat(position);
                }
            }

            // Single strings go out without a count; Parcel writeString keeps null, so these
            // fields may be null after read.
            parcel.writeString(model.mBackTextBitmapPath);
            parcel.writeString(model.mTemplateName);
            parcel.writeString(model.mProductId);
            parcel.writeString(model.mMessage);
            // The boolean is stored as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(model.mIsUpdateOrder?1:0);
            if(model.frontPhotoUrls == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.frontPhotoUrls.size());
                iterator = model.frontPhotoUrls.iterator();

                while(iterator.hasNext()) {
                    String photoUrl = (String)iterator.next();
                    parcel.writeString(photoUrl);
                }
            }

            if(model.mCroppedPhotoPath == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.mCroppedPhotoPath.length);
                String[] croppedPaths = model.mCroppedPhotoPath;
                int croppedCount = croppedPaths.length;

                for(int i = 0; i < croppedCount; ++i) {
                    String string = croppedPaths[i];
                    parcel.writeString(string);
                }
            }

            if(model.frontPhotoIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.frontPhotoIds.size());
                iterator = model.frontPhotoIds.iterator();

                while(iterator.hasNext()) {
                    Integer photoId = (Integer)iterator.next();
                    // Each id gets a marker first: -1 for a null element, or 1 followed by the
                    // value. A list of [7, null] writes 2, 1, 7, -1.
                    if(photoId == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(photoId.intValue());
                    }
                }
            }

        }
    }

    @Override
    public PostagramCardModel getParcel() {
        return this.wrappedModel;
    }

    public static PostagramCardModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known index returns the model built earlier; an index the map still marks as reserved
        // raises the loop exception.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (PostagramCardModel)identityMap.get(identity);
            }
        } else {
            // The new model is stored under a reserved index before any field is read, so it is
            // already in the map when the nested product read uses the same map.
            int index = identityMap.reserve();
            PostagramCardModel model = new PostagramCardModel();
            identityMap.put(index, model);
            ArrayList<String> layerColors;
            int count = parcel.readInt();
            if(count < 0) {
                layerColors = null;
            } else {
                layerColors = new ArrayList<String>(count);

                for(int i = 0; i < count; ++i) {
                    layerColors.add(parcel.readString());
                }
            }

            model.mLayerColors = layerColors;
            // The front text path array uses the -1 framing; a length of 0 yields an empty array
            // rather than null.
            int length = parcel.readInt();
            String[] paths;
            if(length < 0) {
                paths = null;
            } else {
                paths = new String[length];

                for(int i = 0; i < length; ++i) {
                    String path = parcel.readString();
                    paths[i] = path;
                }
            }

            model.mFrontTextBitmapPath = paths;
            // Scale and then the product follow the front text paths, mirroring the write order.
            model.mCardViewScale = parcel.readFloat();
            model.mPostagramProduct = PostagramProduct$$Parcelable.read(parcel, identityMap);
            // Photo positions are floats under the same framing; three written values come back as
            // a float[3] in the order written.
            int positionCount = parcel.readInt();
            float[] positions;
            if(positionCount < 0) {
                positions = null;
            } else {
                positions = new float[positionCount];

                for(int i = 0; i < positionCount; ++i) {
                    float position = parcel.readFloat();
                    positions[i] = position;
                }
            }

            model.mPhotoPositions = positions;
            model.mBackTextBitmapPath = parcel.readString();
            model.mTemplateName = parcel.readString();
            model.mProductId = parcel.readString();
            model.mMessage = parcel.readString();
            model.mIsUpdateOrder = parcel.readInt()==1;
            int urlCount = parcel.readInt();
            ArrayList<String> photoUrls;
            if(urlCount < 0) {
                photoUrls = null;
            } else {
                photoUrls = new ArrayList<String>(urlCount);

                for(int i = 0; i < urlCount; ++i) {
                    photoUrls.add(parcel.readString());
                }
            }

            model.frontPhotoUrls = photoUrls;
            // length and paths are reused for the cropped photo paths. The front text array is
            // already stored in the model, so overwriting the local variable does not touch it.
            length = parcel.readInt();
            if(length < 0) {
                paths = null;
            } else {
                paths = new String[length];

                for(int i = 0; i < length; ++i) {
                    String path = parcel.readString();
                    paths[i] = path;
                }
            }

            model.mCroppedPhotoPath = paths;
            int idCount = parcel.readInt();
            ArrayList<Integer> photoIds;
            if(idCount < 0) {
                photoIds = null;
            } else {
                photoIds = new ArrayList<Integer>(idCount);

                for(int i = 0; i < idCount; ++i) {
                    // The first readInt is the marker, and the second, read only when the marker
                    // is not negative, is the id; the parcel 2, 1, 7, -1 yields [7, null].
                    Integer photoId = parcel.readInt() < 0?null:Integer.valueOf(parcel.readInt());
                    photoIds.add(photoId);
                }
            }

            // Replaces the empty list the field starts with, and sets null when write saw a null
            // list.
            model.frontPhotoIds = photoIds;
            identityMap.put(identity, model);
            return model;
        }
    }
}
