/*
 * Converts a Subproduct to and from an Android Parcel field by field, and wraps one instance so it
 * can be passed as a Parcelable. writeToParcel and CREATOR each start a fresh IdentityCollection
 * and hand off to the static write and read. Nested writers and readers receive the same table, so
 * all objects in one parcel share one identity table. write emits an identity int and, the first
 * time an object is seen, every field in a fixed order. read must consume exactly that order, so
 * adding, removing or reordering a field means changing both methods together.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.util.ProductHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subproduct$$Parcelable
    implements Parcelable, ParcelWrapper<Subproduct>
{
    /**
     * Instance set once by the constructor, returned by getParcel and written by writeToParcel.
     */
    private Subproduct subproduct;
    public static final Parcelable.Creator<Subproduct$$Parcelable> CREATOR = new Parcelable.Creator<Subproduct$$Parcelable>() {

        @Override
        public Subproduct$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets its own identity table, so identity numbers from another
            // parcel are never looked up here.
            return new Subproduct$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Subproduct$$Parcelable[] newArray(int size) {
            return new Subproduct$$Parcelable[size];
        }
    };

    public Subproduct$$Parcelable(Subproduct subproduct) {
        this.subproduct = subproduct;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.subproduct, parcel, flags, new IdentityCollection());
    }

    public static void write(Subproduct subproduct, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this object has not yet been written into this parcel; any other
        // value is the identity it already received.
        int identity = identityMap.getKey(subproduct);
        if (identity != -1) {
            // Back-reference: only the identity is written, and read returns the instance it
            // already built for that number, so shared references stay shared instead of being
            // duplicated.
            parcel.writeInt(identity);
        } else {
            // put assigns the new identity, which goes out before the fields so the reader can
            // register the instance before it reads nested objects.
            parcel.writeInt(identityMap.put(subproduct));
            // Collections use a length prefix with -1 meaning null, so null and empty lists come
            // back as different values. Private fields are fetched by their declared name, so
            // renaming one in Subproduct breaks this lookup at runtime.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Subproduct.class, subproduct, "subproductsLinked") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Subproduct.class, subproduct, "subproductsLinked").size());
                Iterator linkedIterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Subproduct.class, subproduct, "subproductsLinked").iterator();

                while(linkedIterator.hasNext()) {
                    String linkedSubproductId = (String)linkedIterator.next();
                    parcel.writeString(linkedSubproductId);
                }
            }

            parcel.writeString(subproduct.previewUrl);
            // MAX_WIDTH and MAX_HEIGHT are written at two separate positions, and read expects
            // them at exactly those positions.
            parcel.writeInt(InjectionUtil.getField(int.class, Subproduct.class, subproduct, "MAX_WIDTH").intValue());
            parcel.writeString(subproduct.subproductTitle);
            parcel.writeInt(subproduct.supportChangeLayout);
            // Orientations are written inline by their own writer, with the shared identity table.
            SubproductOrientation$$Parcelable.write(subproduct.orientations, parcel, flags, identityMap);
            // Booleans go out as int 1 or 0; read treats only 1 as true.
            byte booleanValue;
            if (subproduct.showStyle) {
                booleanValue = 1;
            } else {
                booleanValue = 0;
            }

            parcel.writeInt(booleanValue);
            parcel.writeString(subproduct.subproductId);
            Iterator iterator;
            Entry entry;
            // The cached index maps filled by getImageMediaAreas and getTextMediaAreas are written
            // too, so an instance whose lists were already built arrives with them filled.
            if (subproduct.textArrayIndexSlotNameMap == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subproduct.textArrayIndexSlotNameMap.size());
                iterator = subproduct.textArrayIndexSlotNameMap.entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Entry)iterator.next();
                    // Each key is preceded by a marker: -1 for a null key with no key int after
                    // it, or 1 followed by the key, so key 3 writes 1 then 3.
                    if (entry.getKey() == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt((Integer)entry.getKey());
                    }

                    MediaArea$$Parcelable.write((MediaArea)entry.getValue(), parcel, flags, identityMap);
                }
            }

            parcel.writeInt(InjectionUtil.getField(int.class, Subproduct.class, subproduct, "MAX_HEIGHT").intValue());
            if (subproduct.imageArrayIndexSlotNameMap == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subproduct.imageArrayIndexSlotNameMap.size());
                iterator = subproduct.imageArrayIndexSlotNameMap.entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Entry)iterator.next();
                    if (entry.getKey() == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt((Integer)entry.getKey());
                    }

                    MediaArea$$Parcelable.write((MediaArea)entry.getValue(), parcel, flags, identityMap);
                }
            }

            parcel.writeString(subproduct.defaultVariantIdentifier);
            parcel.writeString(subproduct.parentSubproductId);
            parcel.writeString(subproduct.thumbnailUrl);
            parcel.writeInt(subproduct.supportDraggable);
            parcel.writeInt(InjectionUtil.getField(int.class, Subproduct.class, subproduct, "mediaAreaAlwaysLink").intValue());
            if (subproduct.portrait) {
                booleanValue = 1;
            } else {
                booleanValue = 0;
            }

            parcel.writeInt(booleanValue);
            // The derived image and text lists are written in addition to mediaAreas, each element
            // through the MediaArea writer with the shared identity table.
            if (subproduct.imageMediaAreas == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subproduct.imageMediaAreas.size());
                iterator = subproduct.imageMediaAreas.iterator();

                while(iterator.hasNext()) {
                    MediaArea imageArea = (MediaArea)iterator.next();
                    MediaArea$$Parcelable.write(imageArea, parcel, flags, identityMap);
                }
            }

            if (subproduct.textMediaAreas == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subproduct.textMediaAreas.size());
                iterator = subproduct.textMediaAreas.iterator();

                while(iterator.hasNext()) {
                    MediaArea textArea = (MediaArea)iterator.next();
                    MediaArea$$Parcelable.write(textArea, parcel, flags, identityMap);
                }
            }

            parcel.writeString(subproduct.defaultVariantId);
            // The enum goes out as its name, or a null string for null; read restores it with
            // Enum.valueOf, so the name must match a constant of ProductHelper.ProductType.
            ProductHelper.ProductType productType = (ProductHelper.ProductType)InjectionUtil.getField(ProductHelper.ProductType.class, Subproduct.class, subproduct, "PCUProductType");
            String productTypeName;
            if (productType == null) {
                productTypeName = null;
            } else {
                productTypeName = productType.name();
            }

            parcel.writeString(productTypeName);
            parcel.writeInt(subproduct.mSelectStyleIndex);
            Iterator listIterator;
            // Nested lists: first the outer length, then for each inner list its length or -1,
            // then for each element a null marker and the value. For [[1, 2]] the ints are 1, 2,
            // 1, 1, 1, 2.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<List<Integer>>>(), Subproduct.class, subproduct, "mediaAreasLinked") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<List<Integer>>>(), Subproduct.class, subproduct, "mediaAreasLinked").size());
                listIterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<List<Integer>>>(), Subproduct.class, subproduct, "mediaAreasLinked").iterator();

                while(listIterator.hasNext()) {
                    List linkedIds = (List)listIterator.next();
                    if (linkedIds == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(linkedIds.size());
                        Iterator idIterator = linkedIds.iterator();

                        while(idIterator.hasNext()) {
                            Integer linkedId = (Integer)idIterator.next();
                            if (linkedId == null) {
                                parcel.writeInt(-1);
                            } else {
                                parcel.writeInt(1);
                                parcel.writeInt(linkedId);
                            }
                        }
                    }
                }
            }

            parcel.writeString(subproduct.thumbnaiSmalllUrl);
            parcel.writeString(subproduct.mPreviewOverlayUrl);
            if (subproduct.mediaAreas == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subproduct.mediaAreas.size());
                listIterator = subproduct.mediaAreas.iterator();

                while(listIterator.hasNext()) {
                    MediaArea mediaArea = (MediaArea)listIterator.next();
                    MediaArea$$Parcelable.write(mediaArea, parcel, flags, identityMap);
                }
            }

            // Styles are written last, so they are also the last thing read.
            if (subproduct.styles == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(subproduct.styles.size());
                listIterator = subproduct.styles.iterator();

                while(listIterator.hasNext()) {
                    GiftsStyle style = (GiftsStyle)listIterator.next();
                    GiftsStyle$$Parcelable.write(style, parcel, flags, identityMap);
                }
            }

        }
    }

    @Override
    public Subproduct getParcel() {
        return this.subproduct;
    }

    /**
     * Reads one Subproduct in the layout produced by write, starting with its identity int.
     */
    public static Subproduct read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Object result;
        // A known identity means the object was already read from this parcel, so the existing
        // instance is returned and no further data is consumed.
        if (identityMap.containsKey(identity)) {
            // An identity that is present but still reserved belongs to an instance that is not
            // finished yet, and reading cannot continue.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            result = (Subproduct)identityMap.get(identity);
        } else {
            // The empty Subproduct is registered before any field is read, so nested reads that
            // refer back to it receive this same instance.
            int reservation = identityMap.reserve();
            // The no-arg constructor runs the field initialisers, so showStyle starts true and the
            // area lists and maps start empty. Every one of these fields is then overwritten from
            // the parcel, including with null.
            Subproduct subproduct = new Subproduct();
            identityMap.put(reservation, subproduct);
            int linkedSize = parcel.readInt();
            Object subproductsLinked;
            // Any negative length means null, matching the -1 written by write; a non-negative
            // length also sizes the ArrayList up front.
            if (linkedSize < 0) {
                subproductsLinked = null;
            } else {
                subproductsLinked = new ArrayList(linkedSize);

                for(int i = 0; i < linkedSize; ++i) {
                    ((List)subproductsLinked).add(parcel.readString());
                }
            }

            InjectionUtil.setField(Subproduct.class, subproduct, "subproductsLinked", subproductsLinked);
            subproduct.previewUrl = parcel.readString();
            // Private fields are set by name through InjectionUtil, here with a boxed Integer for
            // an int field.
            InjectionUtil.setField(Subproduct.class, subproduct, "MAX_WIDTH", Integer.valueOf(parcel.readInt()));
            subproduct.subproductTitle = parcel.readString();
            subproduct.supportChangeLayout = parcel.readInt();
            subproduct.orientations = SubproductOrientation$$Parcelable.read(parcel, identityMap);
            int showStyleValue = parcel.readInt();
            boolean showStyle = false;
            // Only 1 decodes as true; any other int reads as false.
            if (showStyleValue == 1) {
                showStyle = true;
            }

            subproduct.showStyle = showStyle;
            subproduct.subproductId = parcel.readString();
            int textMapSize = parcel.readInt();
            Object textMap;
            if (textMapSize < 0) {
                textMap = null;
            } else {
                textMap = new HashMap(MapsUtil.initialHashMapCapacity(textMapSize));

                for(int i = 0; i < textMapSize; ++i) {
                    Integer key;
                    // The marker int is read first; a negative marker means a null key with no key
                    // int following, otherwise the next int is the key.
                    if (parcel.readInt() < 0) {
                        key = null;
                    } else {
                        key = parcel.readInt();
                    }

                    MediaArea value = MediaArea$$Parcelable.read(parcel, identityMap);
                    ((HashMap)textMap).put(key, value);
                }
            }

            subproduct.textArrayIndexSlotNameMap = (HashMap)textMap;
            InjectionUtil.setField(Subproduct.class, subproduct, "MAX_HEIGHT", Integer.valueOf(parcel.readInt()));
            int imageMapSize = parcel.readInt();
            Object imageMap;
            if (imageMapSize < 0) {
                imageMap = null;
            } else {
                imageMap = new HashMap(MapsUtil.initialHashMapCapacity(imageMapSize));

                for(int i = 0; i < imageMapSize; ++i) {
                    Integer key;
                    if (parcel.readInt() < 0) {
                        key = null;
                    } else {
                        key = parcel.readInt();
                    }

                    MediaArea value = MediaArea$$Parcelable.read(parcel, identityMap);
                    ((HashMap)imageMap).put(key, value);
                }
            }

            subproduct.imageArrayIndexSlotNameMap = (HashMap)imageMap;
            subproduct.defaultVariantIdentifier = parcel.readString();
            subproduct.parentSubproductId = parcel.readString();
            subproduct.thumbnailUrl = parcel.readString();
            subproduct.supportDraggable = parcel.readInt();
            InjectionUtil.setField(Subproduct.class, subproduct, "mediaAreaAlwaysLink", Integer.valueOf(parcel.readInt()));
            boolean portrait;
            // Same boolean decoding as showStyle: only 1 is true.
            if (parcel.readInt() == 1) {
                portrait = true;
            } else {
                portrait = false;
            }

            subproduct.portrait = portrait;
            int imageAreasSize = parcel.readInt();
            Object imageAreas;
            if (imageAreasSize < 0) {
                imageAreas = null;
            } else {
                imageAreas = new ArrayList(imageAreasSize);

                for(int i = 0; i < imageAreasSize; ++i) {
                    MediaArea imageArea = MediaArea$$Parcelable.read(parcel, identityMap);
                    ((List)imageAreas).add(imageArea);
                }
            }

            // The cached image and text lists are restored directly. Afterwards getImageMediaAreas
            // returns them without rebuilding unless they are empty, and a list written as null
            // comes back null.
            subproduct.imageMediaAreas = (ArrayList)imageAreas;
            int textAreasSize = parcel.readInt();
            Object textAreas;
            if (textAreasSize < 0) {
                textAreas = null;
            } else {
                textAreas = new ArrayList(textAreasSize);

                for(int i = 0; i < textAreasSize; ++i) {
                    MediaArea textArea = MediaArea$$Parcelable.read(parcel, identityMap);
                    ((List)textAreas).add(textArea);
                }
            }

            subproduct.textMediaAreas = (ArrayList)textAreas;
            subproduct.defaultVariantId = parcel.readString();
            String productTypeName = parcel.readString();
            Object productType;
            if (productTypeName == null) {
                productType = null;
            } else {
                // Enum.valueOf throws IllegalArgumentException when the name matches no
                // ProductHelper.ProductType constant.
                productType = Enum.valueOf(ProductHelper.ProductType.class, productTypeName);
            }

            InjectionUtil.setField(Subproduct.class, subproduct, "PCUProductType", productType);
            subproduct.mSelectStyleIndex = parcel.readInt();
            int linkedListsSize = parcel.readInt();
            Object mediaAreasLinked;
            if (linkedListsSize < 0) {
                mediaAreasLinked = null;
            } else {
                mediaAreasLinked = new ArrayList(linkedListsSize);

                for(int i = 0; i < linkedListsSize; ++i) {
                    // Each inner list has its own length prefix and each element its own null
                    // marker, mirroring the nested loop in write.
                    int linkedIdsSize = parcel.readInt();
                    Object linkedIds;
                    if (linkedIdsSize < 0) {
                        linkedIds = null;
                    } else {
                        linkedIds = new ArrayList(linkedIdsSize);

                        for(int j = 0; j < linkedIdsSize; ++j) {
                            Object linkedId;
                            if (parcel.readInt() < 0) {
                                linkedId = null;
                            } else {
                                linkedId = parcel.readInt();
                            }

                            ((List)linkedIds).add(linkedId);
                        }
                    }

                    ((List)mediaAreasLinked).add((List<Integer>)linkedIds);
                }
            }

            InjectionUtil.setField(Subproduct.class, subproduct, "mediaAreasLinked", mediaAreasLinked);
            subproduct.thumbnaiSmalllUrl = parcel.readString();
            subproduct.mPreviewOverlayUrl = parcel.readString();
            int mediaAreasSize = parcel.readInt();
            Object mediaAreas;
            if (mediaAreasSize < 0) {
                mediaAreas = null;
            } else {
                mediaAreas = new ArrayList(mediaAreasSize);

                for(int i = 0; i < mediaAreasSize; ++i) {
                    MediaArea mediaArea = MediaArea$$Parcelable.read(parcel, identityMap);
                    ((List)mediaAreas).add(mediaArea);
                }
            }

            subproduct.mediaAreas = (List)mediaAreas;
            int stylesSize = parcel.readInt();
            Object styles;
            if (stylesSize < 0) {
                styles = null;
            } else {
                styles = new ArrayList(stylesSize);

                for(int i = 0; i < stylesSize; ++i) {
                    GiftsStyle style = GiftsStyle$$Parcelable.read(parcel, identityMap);
                    ((List)styles).add(style);
                }
            }

            subproduct.styles = (List)styles;
            // The instance is now also stored under the identity number read from the parcel,
            // which later back-references in the same parcel look up.
            identityMap.put(identity, subproduct);
            result = subproduct;
        }

        return (Subproduct)result;
    }
}
