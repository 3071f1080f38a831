/*
 * Serializes a PostagramCardModel into an Android Parcel and rebuilds it, reaching its private
 * fields by name through InjectionUtil, so renaming a field in PostagramCardModel breaks both
 * directions. write and read must handle the fields in exactly the same order: identity, back text
 * bitmap, layer colors, front text bitmap, template name, cropped bitmap, product id, message,
 * nested PostagramProduct, update flag, photo positions and raw photo. The IdentityCollection is
 * passed down to PostagramProduct$$Parcelable, so a product shared by several objects in one
 * parcel is written once and read back as one instance. writeToParcel and CREATOR each start from
 * a fresh collection.
 */
package com.pelvobex.lib.model.product;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class PostagramCardModel$$Parcelable
        implements Parcelable, ParcelWrapper<PostagramCardModel>
{

    private PostagramCardModel postagramCardModel$$0;
    public static final Parcelable.Creator<PostagramCardModel$$Parcelable> CREATOR = new Parcelable.Creator<PostagramCardModel$$Parcelable>() {


        public PostagramCardModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new PostagramCardModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public PostagramCardModel$$Parcelable[] newArray(int size) {
            return new PostagramCardModel$$Parcelable[size] ;
        }

    }
    ;

    public PostagramCardModel$$Parcelable(PostagramCardModel postagramCardModel$$2) {
        postagramCardModel$$0 = postagramCardModel$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(postagramCardModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PostagramCardModel postagramCardModel$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        // A key other than -1 means this model was already written to this parcel, so only the key
        // is written and no fields follow.
        int identity = identity$$0 .getKey(postagramCardModel$$1);
        if (identity != -1) {
            parcel$$1 .writeInt(identity);
        } else {
            // put assigns the key that read later uses to map this instance, and it is written
            // before the fields.
            parcel$$1 .writeInt(identity$$0 .put(postagramCardModel$$1));
            parcel$$1 .writeParcelable(((Bitmap) InjectionUtil.getField(Bitmap.class, PostagramCardModel.class, postagramCardModel$$1, "mBackTextBitmap")), flags);
            // A null list is written as count -1 and an empty list as count 0, so read can tell
            // them apart. For example, ["red", "blue"] becomes 2, "red", "blue".
            if (((List<String> ) InjectionUtil.getField(List.class, PostagramCardModel.class, postagramCardModel$$1, "mLayerColors")) == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(((List<String> ) InjectionUtil.getField(List.class, PostagramCardModel.class, postagramCardModel$$1, "mLayerColors")).size());
                for (String cell$$0 : ((List<String> ) InjectionUtil.getField(List.class, PostagramCardModel.class, postagramCardModel$$1, "mLayerColors"))) {
                    parcel$$1 .writeString(cell$$0);
                }
            }
            parcel$$1 .writeParcelable(((Bitmap) InjectionUtil.getField(Bitmap.class, PostagramCardModel.class, postagramCardModel$$1, "mFrontTextBitmap")), flags);
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, PostagramCardModel.class, postagramCardModel$$1, "mTemplateName")));
            parcel$$1 .writeParcelable(((Bitmap) InjectionUtil.getField(Bitmap.class, PostagramCardModel.class, postagramCardModel$$1, "mCroppedBitmap")), flags);
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, PostagramCardModel.class, postagramCardModel$$1, "mProductId")));
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, PostagramCardModel.class, postagramCardModel$$1, "mMessage")));
            // The nested product uses the same identity collection, so a product already written
            // in this parcel is emitted only as its key.
            PostagramProduct$$Parcelable.write(((PostagramProduct) InjectionUtil.getField(PostagramProduct.class, PostagramCardModel.class, postagramCardModel$$1, "mPostagramProduct")), parcel$$1, flags, identity$$0);
            // The boolean is stored as 1 or 0, and read treats only 1 as true.
            parcel$$1 .writeInt((((boolean) InjectionUtil.getField(boolean.class, PostagramCardModel.class, postagramCardModel$$1, "mIsUpdateOrder"))? 1 : 0));
            // Same length prefix as the layer colors: null gives -1, and {1.5f, 2f} gives 2, 1.5,
            // 2.0.
            if (((float[]) InjectionUtil.getField(float[].class, PostagramCardModel.class, postagramCardModel$$1, "mPhotoPositions")) == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(((float[]) InjectionUtil.getField(float[].class, PostagramCardModel.class, postagramCardModel$$1, "mPhotoPositions")).length);
                float[] arr$$0 = ((float[]) InjectionUtil.getField(float[].class, PostagramCardModel.class, postagramCardModel$$1, "mPhotoPositions"));
                for (float cell$$1 : arr$$0) {
                    parcel$$1 .writeFloat(cell$$1);
                }
            }
            parcel$$1 .writeParcelable(((Bitmap) InjectionUtil.getField(Bitmap.class, PostagramCardModel.class, postagramCardModel$$1, "mRawPhoto")), flags);
        }
    }

    public int describeContents() {
        return 0;
    }

    public PostagramCardModel getParcel() {
        return postagramCardModel$$0;
    }

    public static PostagramCardModel read(Parcel parcel$$2, IdentityCollection identity$$1) {
        int identity$$2 = parcel$$2 .readInt();
        if (identity$$1 .containsKey(identity$$2)) {
            // A reserved key marks a model whose fields are still being read; reaching it again
            // means a reference cycle that cannot be resolved.
            if (identity$$1 .isReserved(identity$$2)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PostagramCardModel) identity$$1 .get(identity$$2));
        } else {
            // The empty instance is registered under a reserved slot before any field is read, so
            // a nested read that loops back to it is caught.
            int assignedIdentity$$0 = identity$$1 .reserve();
            PostagramCardModel postagramCardModel$$3 = new PostagramCardModel();
            identity$$1 .put(assignedIdentity$$0, postagramCardModel$$3);
            // Bitmaps are read with this class's class loader and cast back, mirroring
            // writeParcelable in write.
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mBackTextBitmap", ((Bitmap) parcel$$2 .readParcelable(PostagramCardModel$$Parcelable.class.getClassLoader())));
            int count$$0 = parcel$$2 .readInt();
            List<String> list$$0;
            // A negative count restores null rather than an empty list, matching the -1 written
            // for a null field.
            if (count$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<String> ();
                int i$$0 = 0;
                for ( ; (i$$0 < count$$0) ; i$$0++) {
                    list$$0 .add(parcel$$2 .readString());
                }
            }
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mLayerColors", list$$0);
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mFrontTextBitmap", ((Bitmap) parcel$$2 .readParcelable(PostagramCardModel$$Parcelable.class.getClassLoader())));
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mTemplateName", parcel$$2 .readString());
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mCroppedBitmap", ((Bitmap) parcel$$2 .readParcelable(PostagramCardModel$$Parcelable.class.getClassLoader())));
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mProductId", parcel$$2 .readString());
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mMessage", parcel$$2 .readString());
            Class<PostagramCardModel> generatedClass$$4 = PostagramCardModel.class;
            // The product is read with the shared collection, so a back-reference written by
            // PostagramProduct$$Parcelable.write resolves to the same instance.
            PostagramProduct generatedField$$0 = PostagramProduct$$Parcelable.read(parcel$$2, identity$$1);
            InjectionUtil.setField(generatedClass$$4, postagramCardModel$$3, "mPostagramProduct", generatedField$$0);
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mIsUpdateOrder", (parcel$$2 .readInt() == 1));
            // The count variable is reused for the photo-position length, which is read only after
            // the update flag, as write orders it.
            count$$0 = parcel$$2 .readInt();
            float[] arr$$1;
            if (count$$0 < 0) {
                arr$$1 = null;
            } else {
                arr$$1 = new float[count$$0];
                int i$$1 = 0;
                for ( ; (i$$1 < count$$0) ; i$$1++) {
                    arr$$1[i$$1] = parcel$$2 .readFloat();
                }
            }
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mPhotoPositions", arr$$1);
            InjectionUtil.setField(PostagramCardModel.class, postagramCardModel$$3, "mRawPhoto", ((Bitmap) parcel$$2 .readParcelable(PostagramCardModel$$Parcelable.class.getClassLoader())));
            // Maps the parcel's own key to the finished model, so later back-references in this
            // parcel return it.
            identity$$1 .put(identity$$2, postagramCardModel$$3);
            return postagramCardModel$$3;
        }
    }

}
