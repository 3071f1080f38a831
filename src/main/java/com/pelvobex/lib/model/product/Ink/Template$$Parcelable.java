/*
 * Carries a Template through an Android Parcel as an identity key, then templateType, front canvas
 * dimensions, message back dimensions, name, the styles list, back canvas dimensions and the
 * message back fonts list. Nested objects go through their own Parcelable classes with the same
 * IdentityCollection, so a Style, Font or FontSize reached twice within one Template is written
 * once and read back as one shared instance. Each list is a count (-1 for null) followed by its
 * entries. read consumes values in exactly the write order; moving one write without its read
 * shifts every later value.
 */
package com.pelvobex.lib.model.product.Ink;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Template$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.Ink.Template>
{

    private com.pelvobex.lib.model.product.Ink.Template template;

    /**
     * Android uses this static field to rebuild the wrapper, starting a fresh IdentityCollection
     * for the whole Template graph.
     */
    public static final Template$$Parcelable.Creator<Template$$Parcelable> CREATOR = new Template$$Parcelable.Creator<Template$$Parcelable>() {


        public Template$$Parcelable createFromParcel(Parcel parcel) {
            return new Template$$Parcelable(com.pelvobex.lib.model.product.Ink.Template$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Template$$Parcelable[] newArray(int size) {
            return new Template$$Parcelable[size] ;
        }
    }
    ;

    public Template$$Parcelable(com.pelvobex.lib.model.product.Ink.Template template$$4) {
        template = template$$4;
    }

    public void writeToParcel(Parcel parcel$$3, int flags) {
        com.pelvobex.lib.model.product.Ink.Template$$Parcelable.write(template, parcel$$3, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.Ink.Template template$$2, Parcel parcel$$0, int flags$$1, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(template$$2);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(template$$2));
            parcel$$0 .writeString(template$$2 .templateType);
            // The three CanvasDimensions are not adjacent. Front and message back precede name and
            // styles, canvas back follows styles, and read mirrors that interleaving.
            com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable.write(template$$2 .canvasFrontDimensions, parcel$$0, flags$$1, identityMap$$0);
            com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable.write(template$$2 .messageBackDimensions, parcel$$0, flags$$1, identityMap$$0);
            parcel$$0 .writeString(template$$2 .name);
            if (template$$2 .styles == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(template$$2 .styles.size());
                // Example: styles [a, b, a] writes 3, then a in full, b in full, and a as its key
                // only. read rebuilds a list whose first and third entries are the same Style
                // object.
                for (com.pelvobex.lib.model.product.Ink.Style style$$1 : template$$2 .styles) {
                    com.pelvobex.lib.model.product.Ink.Style$$Parcelable.write(style$$1, parcel$$0, flags$$1, identityMap$$0);
                }
            }
            com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable.write(template$$2 .canvasBackDimensions, parcel$$0, flags$$1, identityMap$$0);
            // -1 keeps a null messageBackFonts distinct from an empty list, although
            // getMessageBackFont returns null for both.
            if (template$$2 .messageBackFonts == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(template$$2 .messageBackFonts.size());
                for (com.pelvobex.lib.model.product.Ink.Font font$$1 : template$$2 .messageBackFonts) {
                    com.pelvobex.lib.model.product.Ink.Font$$Parcelable.write(font$$1, parcel$$0, flags$$1, identityMap$$0);
                }
            }
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.pelvobex.lib.model.product.Ink.Template getParcel() {
        return template;
    }

    public static com.pelvobex.lib.model.product.Ink.Template read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.pelvobex.lib.model.product.Ink.Template) identityMap$$1 .get(identity$$1));
            }
        } else {
            // The Template is held under a reserved key while its nested objects are read. A
            // nested reference back to it therefore hits the reserved check instead of receiving a
            // half-built object.
            int reservation$$0 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.product.Ink.Template template$$3 = new com.pelvobex.lib.model.product.Ink.Template();
            identityMap$$1 .put(reservation$$0, template$$3);
            template$$3 .templateType = parcel$$1 .readString();
            com.pelvobex.lib.model.product.Ink.CanvasDimensions canvasdimensions$$0 = com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable.read(parcel$$1, identityMap$$1);
            template$$3 .canvasFrontDimensions = canvasdimensions$$0;
            com.pelvobex.lib.model.product.Ink.CanvasDimensions canvasdimensions$$1 = com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable.read(parcel$$1, identityMap$$1);
            template$$3 .messageBackDimensions = canvasdimensions$$1;
            template$$3 .name = parcel$$1 .readString();
            java.util.List<com.pelvobex.lib.model.product.Ink.Style> list$$1;
            int size$$1 = parcel$$1 .readInt();
            // A negative count restores null; a non-negative count sizes the ArrayList up front
            // before that many Style records are read.
            if (size$$1 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new java.util.ArrayList<com.pelvobex.lib.model.product.Ink.Style>(size$$1);
                for (int i$$1 = 0; i$$1 < size$$1; i$$1 = i$$1 + 1) {
                    com.pelvobex.lib.model.product.Ink.Style style$$2 = com.pelvobex.lib.model.product.Ink.Style$$Parcelable.read(parcel$$1, identityMap$$1);
                    list$$1 .add(style$$2);
                }
            }
            template$$3 .styles = list$$1;
            com.pelvobex.lib.model.product.Ink.CanvasDimensions canvasdimensions$$2 = com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable.read(parcel$$1, identityMap$$1);
            template$$3 .canvasBackDimensions = canvasdimensions$$2;
            java.util.List<com.pelvobex.lib.model.product.Ink.Font> list$$2;
            int size$$2 = parcel$$1 .readInt();
            if (size$$2 < 0) {
                list$$2 = null;
            } else {
                list$$2 = new java.util.ArrayList<com.pelvobex.lib.model.product.Ink.Font>(size$$2);
                for (int i$$2 = 0; i$$2 < size$$2; i$$2 = i$$2 + 1) {
                    com.pelvobex.lib.model.product.Ink.Font font$$2 = com.pelvobex.lib.model.product.Ink.Font$$Parcelable.read(parcel$$1, identityMap$$1);
                    list$$2 .add(font$$2);
                }
            }
            template$$3 .messageBackFonts = list$$2;
            // Only now is the Template stored under the key read at the start, after every nested
            // object has been resolved.
            identityMap$$1 .put(identity$$1, template$$3);
            return template$$3;
        }
    }
}
