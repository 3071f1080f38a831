/*
 * Converts an InkCardModel to and from an Android Parcel, as the Parcelable wrapper that the
 * Parceler library uses. write emits every stored field in one fixed order, and read takes the
 * same values back in the same order. The two methods must therefore change together: a field
 * added, removed or moved on one side only shifts every later read. Nested models go through their
 * own wrappers with the same IdentityCollection, which gives each instance a number so that an
 * object met twice is written in full once and afterwards only referenced. The model's transient
 * bitmaps and flags are never written, so after a round trip they hold the values that the field
 * initializers give a new InkCardModel.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.model.CustomMessage$$Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.MapsUtil;

/**
 * Holds one InkCardModel. writeToParcel writes the model passed to the constructor, and getParcel
 * hands back either that model or the one rebuilt by CREATOR.
 */
public class InkCardModel$$Parcelable implements Parcelable, ParcelWrapper<InkCardModel> {
  private InkCardModel inkCardModel;

  /**
   * Android calls this to rebuild the wrapper. Each createFromParcel starts with a new
   * IdentityCollection, so identity numbers only mean something inside one parcel's stream.
   */
  public static final Parcelable.Creator<InkCardModel$$Parcelable> CREATOR = new Creator<InkCardModel$$Parcelable>() {
    @Override
    public InkCardModel$$Parcelable createFromParcel(Parcel parcel) {
      return new InkCardModel$$Parcelable(InkCardModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public InkCardModel$$Parcelable[] newArray(int size) {
      return new InkCardModel$$Parcelable[size];
    }
  };

  public InkCardModel$$Parcelable(InkCardModel inkCardModel) {
    this.inkCardModel = inkCardModel;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new collection for each top-level write mirrors createFromParcel. Nested writes share it
    // by calling the static write directly.
    write(inkCardModel, parcel, flags, new IdentityCollection());
  }

  public static void write(InkCardModel inkCardModel, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an instance not yet recorded in this collection. A known instance is
    // written as its number alone, with none of its fields, and read resolves that number back to
    // the object it already built. For example, a card reached twice is written in full the first
    // time and as a single int the second time.
    int identity = identityMap.getKey(inkCardModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put records the instance and returns its new key. The key goes out before any field, so
      // read sees it first.
      parcel.writeInt(identityMap.put(inkCardModel));
      // Each nullable collection is stored as its size followed by its elements, with -1 in place
      // of the size when it is null. An empty list writes only 0, so read can tell null from
      // empty. For example, ["Hi", null] writes 2, "Hi", null.
      if (inkCardModel.mFrontMessages == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mFrontMessages.size());
        for (java.lang.String string : inkCardModel.mFrontMessages) {
          parcel.writeString(string);
        }
      }
      // Booleans are stored as the int 1 or 0. read treats only 1 as true.
      parcel.writeInt(inkCardModel.mIsCheckedForDelete ? 1 : 0);
      if (inkCardModel.customMessages == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.customMessages.size());
        // HashMap iteration order is not fixed, but read puts each key and value back into a map,
        // so order does not matter here. Each value goes through CustomMessage$$Parcelable with
        // the shared identity map, so a message shared with another object is written once.
        for (Map.Entry<java.lang.String,com.pelvobex.libcommons.model.CustomMessage> entry : inkCardModel.customMessages.entrySet()) {
          parcel.writeString(entry.getKey());
          CustomMessage$$Parcelable.write(entry.getValue(), parcel, flags, identityMap);
        }
      }
      parcel.writeString(inkCardModel.previewUrl);
      if (inkCardModel.mCardInnerImageMessageSnapshotPaths == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mCardInnerImageMessageSnapshotPaths.length);
        for (java.lang.String string : inkCardModel.mCardInnerImageMessageSnapshotPaths) {
          parcel.writeString(string);
        }
      }
      parcel.writeFloat(inkCardModel.mCardViewScale);
      if (inkCardModel.mInnerPhotoPositions == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mInnerPhotoPositions.size());
        // Each inner float[] gets its own length prefix, or -1 when it is null. For example,
        // [[0.5f, 1f], null] writes 2, 2, 0.5, 1.0, -1.
        for (float[] positions : inkCardModel.mInnerPhotoPositions) {
          if (positions == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(positions.length);
            for (float position : positions) {
              parcel.writeFloat(position);
            }
          }
        }
      }
      parcel.writeString(inkCardModel.mCardBackMessageSnapshotPath);
      // Style's wrapper writes its bytes inline at this point, between the back snapshot path and
      // the photo positions. read must call Style$$Parcelable.read at the same point.
      Style$$Parcelable.write(inkCardModel.mStyle, parcel, flags, identityMap);
      if (inkCardModel.mPhotoPositions == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mPhotoPositions.size());
        for (float[] positions : inkCardModel.mPhotoPositions) {
          if (positions == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(positions.length);
            for (float position : positions) {
              parcel.writeFloat(position);
            }
          }
        }
      }
      if (inkCardModel.mInnerPhotoPaths == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mInnerPhotoPaths.size());
        for (java.lang.String string : inkCardModel.mInnerPhotoPaths) {
          parcel.writeString(string);
        }
      }
      if (inkCardModel.frontTextConfigs == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.frontTextConfigs.size());
        for (com.pelvobex.cardslib.model.InkTextConfig inkTextConfig : inkCardModel.frontTextConfigs) {
          InkTextConfig$$Parcelable.write(inkTextConfig, parcel, flags, identityMap);
        }
      }
      Template$$Parcelable.write(inkCardModel.mSelectedTemplate, parcel, flags, identityMap);
      parcel.writeString(inkCardModel.cardItemId);
      parcel.writeString(inkCardModel.mCardFrontSnapshotPath);
      parcel.writeString(inkCardModel.mBackMessage);
      parcel.writeString(inkCardModel.mCardInnerMessageSnapshotPath);
      if (inkCardModel.mInnerPhotoMessages == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mInnerPhotoMessages.size());
        for (java.lang.String string : inkCardModel.mInnerPhotoMessages) {
          parcel.writeString(string);
        }
      }
      parcel.writeInt(inkCardModel.mIsSelected ? 1 : 0);
      parcel.writeInt(inkCardModel.mIsPopulated ? 1 : 0);
      if (inkCardModel.frontPhotoIds == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.frontPhotoIds.size());
        // Nullable Integer elements use a flag int: 1 followed by the value, or -1 alone for null.
        // For example, [7, null] writes 2, 1, 7, -1. The flag keeps a real value of -1 apart from
        // null: [-1] writes 1, 1, -1.
        for (java.lang.Integer integer : inkCardModel.frontPhotoIds) {
          if (integer == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(1);
            parcel.writeInt(integer);
          }
        }
      }
      parcel.writeInt(inkCardModel.mStylePosition);
      if (inkCardModel.mFilterIdsMap == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mFilterIdsMap.size());
        for (Map.Entry<java.lang.Integer,java.lang.String> entry : inkCardModel.mFilterIdsMap.entrySet()) {
          // The map key uses the same 1 or -1 flag. The value string follows in both cases, so a
          // null key still has a value.
          if (entry.getKey() == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(1);
            parcel.writeInt(entry.getKey());
          }
          parcel.writeString(entry.getValue());
        }
      }
      parcel.writeInt(inkCardModel.mUpdateOrder ? 1 : 0);
      InkTextConfig$$Parcelable.write(inkCardModel.backTextConfig, parcel, flags, identityMap);
      parcel.writeString(inkCardModel.mTemplateTypeName);
      if (inkCardModel.mCroppedPhotoPaths == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mCroppedPhotoPaths.length);
        for (java.lang.String string : inkCardModel.mCroppedPhotoPaths) {
          parcel.writeString(string);
        }
      }
      parcel.writeInt(inkCardModel.mPackQuantity);
      parcel.writeString(inkCardModel.mId);
      if (inkCardModel.mCardFrontMessageSnapshotPaths == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mCardFrontMessageSnapshotPaths.length);
        for (java.lang.String string : inkCardModel.mCardFrontMessageSnapshotPaths) {
          parcel.writeString(string);
        }
      }
      InkProduct$$Parcelable.write(inkCardModel.mInkProduct, parcel, flags, identityMap);
      if (inkCardModel.innerPhotoIds == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.innerPhotoIds.size());
        for (java.lang.Integer integer : inkCardModel.innerPhotoIds) {
          if (integer == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(1);
            parcel.writeInt(integer);
          }
        }
      }
      parcel.writeString(inkCardModel.mMessageFontName);
      parcel.writeInt(inkCardModel.mMessageFontColor);
      if (inkCardModel.mCroppedInnerPhotoPaths == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mCroppedInnerPhotoPaths.length);
        for (java.lang.String string : inkCardModel.mCroppedInnerPhotoPaths) {
          parcel.writeString(string);
        }
      }
      if (inkCardModel.filterMap == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.filterMap.size());
        // filterMap nests two levels. Each outer entry writes its key string, then the inner map's
        // size or -1, then each inner entry as flag, key and value. For example, {"a": {3: "x"}}
        // writes 1, "a", 1, 1, 3, "x".
        for (Map.Entry<java.lang.String,java.util.HashMap<java.lang.Integer,java.lang.String>> entry : inkCardModel.filterMap.entrySet()) {
          parcel.writeString(entry.getKey());
          if (entry.getValue() == null) {
            parcel.writeInt(-1);
          } else {
            parcel.writeInt(entry.getValue().size());
            for (Map.Entry<java.lang.Integer,java.lang.String> filterEntry : entry.getValue().entrySet()) {
              if (filterEntry.getKey() == null) {
                parcel.writeInt(-1);
              } else {
                parcel.writeInt(1);
                parcel.writeInt(filterEntry.getKey());
              }
              parcel.writeString(filterEntry.getValue());
            }
          }
        }
      }
      parcel.writeFloat(inkCardModel.mMessageFontSize);
      parcel.writeString(inkCardModel.dieCutId);
      // The Date goes through Java serialization. read casts the result back to Date.
      parcel.writeSerializable(inkCardModel.mDateSaved);
      if (inkCardModel.mPhotoPaths == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mPhotoPaths.size());
        for (java.lang.String string : inkCardModel.mPhotoPaths) {
          parcel.writeString(string);
        }
      }
      if (inkCardModel.mInnerTextMessages == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(inkCardModel.mInnerTextMessages.size());
        for (java.lang.String string : inkCardModel.mInnerTextMessages) {
          parcel.writeString(string);
        }
      }
      // hasSignature is the last field on both sides. A new field has to be appended at matching
      // positions in write and read.
      parcel.writeInt(inkCardModel.hasSignature ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    // 0 tells Android that the content holds no file descriptors.
    return 0;
  }

  @Override
  public InkCardModel getParcel() {
    return inkCardModel;
  }

  public static InkCardModel read(Parcel parcel, IdentityCollection identityMap) {
    // The first int is the identity key that write put in front of the fields.
    int identity = parcel.readInt();
    // A key seen earlier in this parcel is a back-reference, answered with the instance already
    // built for it. A key still marked reserved instead makes the read throw
    // ParcelerRuntimeException.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (InkCardModel) identityMap.get(identity);
    }
    // A key is reserved and a blank model registered before any field is read, so the object
    // already sits in identityMap while the nested reads run. The constructor's random mId and
    // field initializers are overwritten by the stored values further down, including nulls.
    int uuid = identityMap.reserve();
    InkCardModel inkCardModel = new InkCardModel();
    identityMap.put(uuid, inkCardModel);
    java.util.ArrayList<java.lang.String> frontMessages = null;
    int frontMessagesSize = parcel.readInt();
    // A negative size means the list was null when written. It comes back null, not as the empty
    // list the field initializer set.
    if (frontMessagesSize < 0) {
      frontMessages = null;
    } else {
      frontMessages = new ArrayList<java.lang.String>(frontMessagesSize);
      for (int i = 0; i < frontMessagesSize; i++) {
        java.lang.String frontMessage;
        frontMessage = parcel.readString();
        frontMessages.add(frontMessage);
      }
    }
    inkCardModel.mFrontMessages = frontMessages;
    inkCardModel.mIsCheckedForDelete = parcel.readInt() == 1;
    java.util.HashMap<java.lang.String,com.pelvobex.libcommons.model.CustomMessage> customMessages = null;
    int customMessagesSize = parcel.readInt();
    if (customMessagesSize < 0) {
      customMessages = null;
    } else {
      // MapsUtil sizes the map from the stored entry count before the entries are put.
      customMessages = new HashMap<java.lang.String,com.pelvobex.libcommons.model.CustomMessage>(MapsUtil.initialHashMapCapacity(customMessagesSize));
      for (int i = 0; i < customMessagesSize; i++) {
        java.lang.String customMessageKey;
        com.pelvobex.libcommons.model.CustomMessage customMessage;
        customMessageKey = parcel.readString();
        customMessage = CustomMessage$$Parcelable.read(parcel, identityMap);
        customMessages.put(customMessageKey, customMessage);
      }
    }
    inkCardModel.customMessages = customMessages;
    inkCardModel.previewUrl = parcel.readString();
    java.lang.String[] innerImageMessageSnapshotPaths = null;
    int innerImageMessageSnapshotPathsSize = parcel.readInt();
    if (innerImageMessageSnapshotPathsSize < 0) {
      innerImageMessageSnapshotPaths = null;
    } else {
      innerImageMessageSnapshotPaths = new java.lang.String[innerImageMessageSnapshotPathsSize];
      for (int i = 0; i < innerImageMessageSnapshotPathsSize; i++) {
        java.lang.String innerImageMessageSnapshotPath;
        innerImageMessageSnapshotPath = parcel.readString();
        innerImageMessageSnapshotPaths[i] = innerImageMessageSnapshotPath;
      }
    }
    inkCardModel.mCardInnerImageMessageSnapshotPaths = innerImageMessageSnapshotPaths;
    inkCardModel.mCardViewScale = parcel.readFloat();
    java.util.ArrayList<float[]> innerPhotoPositions = null;
    int innerPhotoPositionsSize = parcel.readInt();
    if (innerPhotoPositionsSize < 0) {
      innerPhotoPositions = null;
    } else {
      innerPhotoPositions = new ArrayList<float[]>(innerPhotoPositionsSize);
      for (int i = 0; i < innerPhotoPositionsSize; i++) {
        float[] innerPhotoPosition = null;
        // Inner arrays follow the same rule as lists: a negative length gives a null element in
        // the outer list.
        int innerPhotoPositionSize = parcel.readInt();
        if (innerPhotoPositionSize < 0) {
          innerPhotoPosition = null;
        } else {
          innerPhotoPosition = new float[innerPhotoPositionSize];
          for (int j = 0; j < innerPhotoPositionSize; j++) {
            float coordinate;
            coordinate = parcel.readFloat();
            innerPhotoPosition[j] = coordinate;
          }
        }
        innerPhotoPositions.add(innerPhotoPosition);
      }
    }
    inkCardModel.mInnerPhotoPositions = innerPhotoPositions;
    inkCardModel.mCardBackMessageSnapshotPath = parcel.readString();
    inkCardModel.mStyle = Style$$Parcelable.read(parcel, identityMap);
    java.util.ArrayList<float[]> photoPositions = null;
    int photoPositionsSize = parcel.readInt();
    if (photoPositionsSize < 0) {
      photoPositions = null;
    } else {
      photoPositions = new ArrayList<float[]>(photoPositionsSize);
      for (int i = 0; i < photoPositionsSize; i++) {
        float[] photoPosition = null;
        int photoPositionSize = parcel.readInt();
        if (photoPositionSize < 0) {
          photoPosition = null;
        } else {
          photoPosition = new float[photoPositionSize];
          for (int j = 0; j < photoPositionSize; j++) {
            float coordinate;
            coordinate = parcel.readFloat();
            photoPosition[j] = coordinate;
          }
        }
        photoPositions.add(photoPosition);
      }
    }
    inkCardModel.mPhotoPositions = photoPositions;
    java.util.ArrayList<java.lang.String> innerPhotoPaths = null;
    int innerPhotoPathsSize = parcel.readInt();
    if (innerPhotoPathsSize < 0) {
      innerPhotoPaths = null;
    } else {
      innerPhotoPaths = new ArrayList<java.lang.String>(innerPhotoPathsSize);
      for (int i = 0; i < innerPhotoPathsSize; i++) {
        java.lang.String innerPhotoPath;
        innerPhotoPath = parcel.readString();
        innerPhotoPaths.add(innerPhotoPath);
      }
    }
    inkCardModel.mInnerPhotoPaths = innerPhotoPaths;
    java.util.ArrayList<com.pelvobex.cardslib.model.InkTextConfig> frontTextConfigs = null;
    int frontTextConfigsSize = parcel.readInt();
    if (frontTextConfigsSize < 0) {
      frontTextConfigs = null;
    } else {
      frontTextConfigs = new ArrayList<com.pelvobex.cardslib.model.InkTextConfig>(frontTextConfigsSize);
      for (int i = 0; i < frontTextConfigsSize; i++) {
        com.pelvobex.cardslib.model.InkTextConfig frontTextConfig;
        frontTextConfig = InkTextConfig$$Parcelable.read(parcel, identityMap);
        frontTextConfigs.add(frontTextConfig);
      }
    }
    inkCardModel.frontTextConfigs = frontTextConfigs;
    inkCardModel.mSelectedTemplate = Template$$Parcelable.read(parcel, identityMap);
    inkCardModel.cardItemId = parcel.readString();
    inkCardModel.mCardFrontSnapshotPath = parcel.readString();
    inkCardModel.mBackMessage = parcel.readString();
    inkCardModel.mCardInnerMessageSnapshotPath = parcel.readString();
    java.util.ArrayList<java.lang.String> innerPhotoMessages = null;
    int innerPhotoMessagesSize = parcel.readInt();
    if (innerPhotoMessagesSize < 0) {
      innerPhotoMessages = null;
    } else {
      innerPhotoMessages = new ArrayList<java.lang.String>(innerPhotoMessagesSize);
      for (int i = 0; i < innerPhotoMessagesSize; i++) {
        java.lang.String innerPhotoMessage;
        innerPhotoMessage = parcel.readString();
        innerPhotoMessages.add(innerPhotoMessage);
      }
    }
    inkCardModel.mInnerPhotoMessages = innerPhotoMessages;
    inkCardModel.mIsSelected = parcel.readInt() == 1;
    inkCardModel.mIsPopulated = parcel.readInt() == 1;
    java.util.ArrayList<java.lang.Integer> frontPhotoIds = null;
    int frontPhotoIdsSize = parcel.readInt();
    if (frontPhotoIdsSize < 0) {
      frontPhotoIds = null;
    } else {
      frontPhotoIds = new ArrayList<java.lang.Integer>(frontPhotoIdsSize);
      for (int i = 0; i < frontPhotoIdsSize; i++) {
        java.lang.Integer frontPhotoId;
        // This reads the flag int that write put before each Integer. A negative flag means null
        // with no value following; otherwise the next int is the value.
        if (parcel.readInt() < 0) {
          frontPhotoId = null;
        } else {
          frontPhotoId = parcel.readInt();
        }
        frontPhotoIds.add(frontPhotoId);
      }
    }
    inkCardModel.frontPhotoIds = frontPhotoIds;
    inkCardModel.mStylePosition = parcel.readInt();
    java.util.HashMap<java.lang.Integer,java.lang.String> filterIdsMap = null;
    int filterIdsMapSize = parcel.readInt();
    if (filterIdsMapSize < 0) {
      filterIdsMap = null;
    } else {
      filterIdsMap = new HashMap<java.lang.Integer,java.lang.String>(MapsUtil.initialHashMapCapacity(filterIdsMapSize));
      for (int i = 0; i < filterIdsMapSize; i++) {
        java.lang.Integer filterKey;
        // The map key is decoded the same way. The value string is read in both cases, keeping the
        // stream aligned with write.
        if (parcel.readInt() < 0) {
          filterKey = null;
        } else {
          filterKey = parcel.readInt();
        }
        java.lang.String filterId;
        filterId = parcel.readString();
        filterIdsMap.put(filterKey, filterId);
      }
    }
    inkCardModel.mFilterIdsMap = filterIdsMap;
    inkCardModel.mUpdateOrder = parcel.readInt() == 1;
    inkCardModel.backTextConfig = InkTextConfig$$Parcelable.read(parcel, identityMap);
    inkCardModel.mTemplateTypeName = parcel.readString();
    java.lang.String[] croppedPhotoPaths = null;
    int croppedPhotoPathsSize = parcel.readInt();
    if (croppedPhotoPathsSize < 0) {
      croppedPhotoPaths = null;
    } else {
      croppedPhotoPaths = new java.lang.String[croppedPhotoPathsSize];
      for (int i = 0; i < croppedPhotoPathsSize; i++) {
        java.lang.String croppedPhotoPath;
        croppedPhotoPath = parcel.readString();
        croppedPhotoPaths[i] = croppedPhotoPath;
      }
    }
    inkCardModel.mCroppedPhotoPaths = croppedPhotoPaths;
    inkCardModel.mPackQuantity = parcel.readInt();
    inkCardModel.mId = parcel.readString();
    java.lang.String[] frontMessageSnapshotPaths = null;
    int frontMessageSnapshotPathsSize = parcel.readInt();
    if (frontMessageSnapshotPathsSize < 0) {
      frontMessageSnapshotPaths = null;
    } else {
      frontMessageSnapshotPaths = new java.lang.String[frontMessageSnapshotPathsSize];
      for (int i = 0; i < frontMessageSnapshotPathsSize; i++) {
        java.lang.String frontMessageSnapshotPath;
        frontMessageSnapshotPath = parcel.readString();
        frontMessageSnapshotPaths[i] = frontMessageSnapshotPath;
      }
    }
    inkCardModel.mCardFrontMessageSnapshotPaths = frontMessageSnapshotPaths;
    inkCardModel.mInkProduct = InkProduct$$Parcelable.read(parcel, identityMap);
    java.util.ArrayList<java.lang.Integer> innerPhotoIds = null;
    int innerPhotoIdsSize = parcel.readInt();
    if (innerPhotoIdsSize < 0) {
      innerPhotoIds = null;
    } else {
      innerPhotoIds = new ArrayList<java.lang.Integer>(innerPhotoIdsSize);
      for (int i = 0; i < innerPhotoIdsSize; i++) {
        java.lang.Integer innerPhotoId;
        if (parcel.readInt() < 0) {
          innerPhotoId = null;
        } else {
          innerPhotoId = parcel.readInt();
        }
        innerPhotoIds.add(innerPhotoId);
      }
    }
    inkCardModel.innerPhotoIds = innerPhotoIds;
    inkCardModel.mMessageFontName = parcel.readString();
    inkCardModel.mMessageFontColor = parcel.readInt();
    java.lang.String[] croppedInnerPhotoPaths = null;
    int croppedInnerPhotoPathsSize = parcel.readInt();
    if (croppedInnerPhotoPathsSize < 0) {
      croppedInnerPhotoPaths = null;
    } else {
      croppedInnerPhotoPaths = new java.lang.String[croppedInnerPhotoPathsSize];
      for (int i = 0; i < croppedInnerPhotoPathsSize; i++) {
        java.lang.String croppedInnerPhotoPath;
        croppedInnerPhotoPath = parcel.readString();
        croppedInnerPhotoPaths[i] = croppedInnerPhotoPath;
      }
    }
    inkCardModel.mCroppedInnerPhotoPaths = croppedInnerPhotoPaths;
    java.util.HashMap<java.lang.String,java.util.HashMap<java.lang.Integer,java.lang.String>> filterMap = null;
    int filterMapSize = parcel.readInt();
    if (filterMapSize < 0) {
      filterMap = null;
    } else {
      filterMap = new HashMap<java.lang.String,java.util.HashMap<java.lang.Integer,java.lang.String>>(MapsUtil.initialHashMapCapacity(filterMapSize));
      for (int i = 0; i < filterMapSize; i++) {
        java.lang.String filterMapKey;
        java.util.HashMap<java.lang.Integer,java.lang.String> filterIds = null;
        filterMapKey = parcel.readString();
        // The inner map's own size or -1 follows each outer key. A null inner map is stored as a
        // null value under that key.
        int filterIdsSize = parcel.readInt();
        if (filterIdsSize < 0) {
          filterIds = null;
        } else {
          filterIds = new HashMap<java.lang.Integer,java.lang.String>(MapsUtil.initialHashMapCapacity(filterIdsSize));
          for (int j = 0; j < filterIdsSize; j++) {
            java.lang.Integer filterKey;
            if (parcel.readInt() < 0) {
              filterKey = null;
            } else {
              filterKey = parcel.readInt();
            }
            java.lang.String filterId;
            filterId = parcel.readString();
            filterIds.put(filterKey, filterId);
          }
        }
        filterMap.put(filterMapKey, filterIds);
      }
    }
    inkCardModel.filterMap = filterMap;
    inkCardModel.mMessageFontSize = parcel.readFloat();
    inkCardModel.dieCutId = parcel.readString();
    // The cast matches the writeSerializable of the Date field in write.
    inkCardModel.mDateSaved = (java.util.Date) parcel.readSerializable();
    java.util.ArrayList<java.lang.String> photoPaths = null;
    int photoPathsSize = parcel.readInt();
    if (photoPathsSize < 0) {
      photoPaths = null;
    } else {
      photoPaths = new ArrayList<java.lang.String>(photoPathsSize);
      for (int i = 0; i < photoPathsSize; i++) {
        java.lang.String photoPath;
        photoPath = parcel.readString();
        photoPaths.add(photoPath);
      }
    }
    inkCardModel.mPhotoPaths = photoPaths;
    java.util.ArrayList<java.lang.String> innerTextMessages = null;
    int innerTextMessagesSize = parcel.readInt();
    if (innerTextMessagesSize < 0) {
      innerTextMessages = null;
    } else {
      innerTextMessages = new ArrayList<java.lang.String>(innerTextMessagesSize);
      for (int i = 0; i < innerTextMessagesSize; i++) {
        java.lang.String innerTextMessage;
        innerTextMessage = parcel.readString();
        innerTextMessages.add(innerTextMessage);
      }
    }
    inkCardModel.mInnerTextMessages = innerTextMessages;
    inkCardModel.hasSignature = parcel.readInt() == 1;
    // The finished model is also recorded under the identity read from the parcel, so a later
    // back-reference with that number in the same read returns this instance.
    identityMap.put(identity, inkCardModel);
    return inkCardModel;
  }
}
